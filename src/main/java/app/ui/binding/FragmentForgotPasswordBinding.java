/*
 * Inflates or binds the forgot-password layout and exposes its e-mail field and that field's
 * wrapper, the error text, the progress bar and the send button as final fields. Both inflate
 * overloads end in bind, which looks up the five ids under the root and throws if one is missing.
 * The one-argument inflate passes no parent, so the layout is inflated detached.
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
 * Binds the forgot-password screen.
 */
public final class FragmentForgotPasswordBinding {
  /**
   * The root given to bind, kept private and returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText emailEdit;

  @NonNull
  public final TextInputLayout emailInput;

  @NonNull
  public final TextView forgotPasswordError;

  @NonNull
  public final ProgressBar forgotPasswordProgress;

  @NonNull
  public final Button sendResetButton;

  private FragmentForgotPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText emailEdit,
      @NonNull TextInputLayout emailInput,
      @NonNull TextView forgotPasswordError,
      @NonNull ProgressBar forgotPasswordProgress,
      @NonNull Button sendResetButton) {
    this.rootView = rootView;
    this.emailEdit = emailEdit;
    this.emailInput = emailInput;
    this.forgotPasswordError = forgotPasswordError;
    this.forgotPasswordProgress = forgotPasswordProgress;
    this.sendResetButton = sendResetButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build LayoutParams from, so the root's layout_
   * attributes are not applied until the view is added somewhere.
   */
  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true; the parent is still
    // passed so the inflater can build LayoutParams for the root from it, and attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.fragment_forgot_password, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // Binding happens after attaching, so a missing view throws with the root already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentForgotPasswordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    // Only a full pass reaches the return; any break leaves the block with id still set to the
    // lookup that failed.
    missingId: {
      id = R.id.email_edit;
      TextInputEditText emailEdit = ViewBindings.findChildViewById(rootView, id);
      if (emailEdit == null) {
        break missingId;
      }

      id = R.id.email_input;
      TextInputLayout emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.forgot_password_error;
      TextView forgotPasswordError = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordError == null) {
        break missingId;
      }

      id = R.id.forgot_password_progress;
      ProgressBar forgotPasswordProgress = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordProgress == null) {
        break missingId;
      }

      id = R.id.send_reset_button;
      Button sendResetButton = ViewBindings.findChildViewById(rootView, id);
      if (sendResetButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new FragmentForgotPasswordBinding((LinearLayout) rootView, emailEdit, emailInput, forgotPasswordError, forgotPasswordProgress, sendResetButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
