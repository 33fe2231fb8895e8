/*
 * Binds the sign-up details layout, inflated from R.layout.fragment_user_details with a
 * LinearLayout root. It holds three text inputs, an error text, a progress bar and the
 * create-account button as final fields. inflate builds the tree and passes the root to bind. bind
 * looks up the nine children in a fixed order and either builds the binding or throws with the
 * first missing resource name. Only bind calls the private constructor, so no instance ever has a
 * null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gohere.tanzania.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Binds the sign-up details screen: names, password and create account.
 */
public final class FragmentUserDetailsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button createAccountButton;

  /**
   * Each input comes as two fields, the TextInputEditText and its TextInputLayout, each found by
   * its own id. The same pairing repeats for last name and password, giving six lookups in all.
   */
  @NonNull
  public final TextInputEditText firstNameEdit;

  @NonNull
  public final TextInputLayout firstNameInput;

  @NonNull
  public final TextInputEditText lastNameEdit;

  @NonNull
  public final TextInputLayout lastNameInput;

  @NonNull
  public final TextInputEditText passwordEdit;

  @NonNull
  public final TextInputLayout passwordInput;

  @NonNull
  public final TextView userDetailsError;

  @NonNull
  public final ProgressBar userDetailsProgress;

  /**
   * Private; bind is the only caller and calls it only after every lookup has succeeded.
   */
  private FragmentUserDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull Button createAccountButton,
      @NonNull TextInputEditText firstNameEdit,
      @NonNull TextInputLayout firstNameInput,
      @NonNull TextInputEditText lastNameEdit,
      @NonNull TextInputLayout lastNameInput,
      @NonNull TextInputEditText passwordEdit,
      @NonNull TextInputLayout passwordInput,
      @NonNull TextView userDetailsError,
      @NonNull ProgressBar userDetailsProgress) {
    this.rootView = rootView;
    this.createAccountButton = createAccountButton;
    this.firstNameEdit = firstNameEdit;
    this.firstNameInput = firstNameInput;
    this.lastNameEdit = lastNameEdit;
    this.lastNameInput = lastNameInput;
    this.passwordEdit = passwordEdit;
    this.passwordInput = passwordInput;
    this.userDetailsError = userDetailsError;
    this.userDetailsProgress = userDetailsProgress;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, layout_ attributes on the root are not turned into layout params, and the view
   * is returned unattached.
   */
  @NonNull
  public static FragmentUserDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false in every case, so the parent only provides layout params;
    // addView below does any attaching.
    View root = inflater.inflate(R.layout.fragment_user_details, parent, false);
    // Precondition: when attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserDetailsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      // create_account_button is checked first and user_details_progress last, so if both are
      // missing the exception names create_account_button.
      id = R.id.create_account_button;
      Button createAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (createAccountButton == null) {
        break missingId;
      }

      id = R.id.first_name_edit;
      // Being generic, this lookup throws ClassCastException on assignment if the view with this
      // id is not a TextInputEditText.
      TextInputEditText firstNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (firstNameEdit == null) {
        break missingId;
      }

      id = R.id.first_name_input;
      TextInputLayout firstNameInput = ViewBindings.findChildViewById(rootView, id);
      if (firstNameInput == null) {
        break missingId;
      }

      id = R.id.last_name_edit;
      TextInputEditText lastNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (lastNameEdit == null) {
        break missingId;
      }

      id = R.id.last_name_input;
      TextInputLayout lastNameInput = ViewBindings.findChildViewById(rootView, id);
      if (lastNameInput == null) {
        break missingId;
      }

      id = R.id.password_edit;
      TextInputEditText passwordEdit = ViewBindings.findChildViewById(rootView, id);
      if (passwordEdit == null) {
        break missingId;
      }

      id = R.id.password_input;
      TextInputLayout passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.user_details_error;
      TextView userDetailsError = ViewBindings.findChildViewById(rootView, id);
      if (userDetailsError == null) {
        break missingId;
      }

      id = R.id.user_details_progress;
      ProgressBar userDetailsProgress = ViewBindings.findChildViewById(rootView, id);
      if (userDetailsProgress == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout with another root type fails here with
      // ClassCastException.
      return new FragmentUserDetailsBinding((LinearLayout) rootView, createAccountButton, firstNameEdit, firstNameInput, lastNameEdit, lastNameInput, passwordEdit, passwordInput, userDetailsError, userDetailsProgress);
    }
    // Converts the failing id into its resource name for a readable exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
