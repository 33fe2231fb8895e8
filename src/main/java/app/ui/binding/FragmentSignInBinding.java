/*
 * Connects the sign-in layout to code as final view fields under a LinearLayout root. The layout
 * is inflated from R.layout.fragment_sign_in and holds its texts, a password input, and a sign-in
 * button with progress and error views. Both inflate overloads create the view tree and pass its
 * root to bind. bind resolves every child by id in a fixed order and either returns a complete
 * binding or throws. Because the constructor is private and only bind calls it, every field of an
 * existing instance refers to a view that was found.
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
 * Binds the e-mail sign-in screen.
 */
public final class FragmentSignInBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView disclaimerTextView;

  @NonNull
  public final Button emailLoginButton;

  @NonNull
  public final TextView emailLoginError;

  @NonNull
  public final ProgressBar emailLoginProgress;

  @NonNull
  public final TextView explanationText;

  @NonNull
  public final TextView forgotPasswordTextView;

  /**
   * Bound as its own field, separate from passwordTextInputLayout; bind requires both ids to be
   * present.
   */
  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final TextInputLayout passwordTextInputLayout;

  @NonNull
  public final TextView title;

  /**
   * Private; reached only from bind once all nine lookups have succeeded.
   */
  private FragmentSignInBinding(@NonNull LinearLayout rootView,
      @NonNull TextView disclaimerTextView,
      @NonNull Button emailLoginButton,
      @NonNull TextView emailLoginError,
      @NonNull ProgressBar emailLoginProgress,
      @NonNull TextView explanationText,
      @NonNull TextView forgotPasswordTextView,
      @NonNull TextInputEditText passwordEditText,
      @NonNull TextInputLayout passwordTextInputLayout,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.disclaimerTextView = disclaimerTextView;
    this.emailLoginButton = emailLoginButton;
    this.emailLoginError = emailLoginError;
    this.emailLoginProgress = emailLoginProgress;
    this.explanationText = explanationText;
    this.forgotPasswordTextView = forgotPasswordTextView;
    this.passwordEditText = passwordEditText;
    this.passwordTextInputLayout = passwordTextInputLayout;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attaching, so layout_ attributes on the root element get no parent
   * layout params to go into.
   */
  @NonNull
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; the parent, if given, only supplies layout params, and any
    // attaching is done by addView below.
    View root = inflater.inflate(R.layout.fragment_sign_in, parent, false);
    // Precondition: attachToParent true with a null parent makes addView throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignInBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      // disclaimerTextView is checked first and title last, so a layout lacking both reports
      // disclaimerTextView.
      id = R.id.disclaimerTextView;
      TextView disclaimerTextView = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerTextView == null) {
        break missingId;
      }

      id = R.id.email_login_button;
      Button emailLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (emailLoginButton == null) {
        break missingId;
      }

      id = R.id.email_login_error;
      TextView emailLoginError = ViewBindings.findChildViewById(rootView, id);
      if (emailLoginError == null) {
        break missingId;
      }

      id = R.id.email_login_progress;
      ProgressBar emailLoginProgress = ViewBindings.findChildViewById(rootView, id);
      if (emailLoginProgress == null) {
        break missingId;
      }

      id = R.id.explanation_text;
      TextView explanationText = ViewBindings.findChildViewById(rootView, id);
      if (explanationText == null) {
        break missingId;
      }

      id = R.id.forgot_password_text_view;
      TextView forgotPasswordTextView = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordTextView == null) {
        break missingId;
      }

      id = R.id.password_edit_text;
      // The lookup is generic, so a view with this id but of a different class throws
      // ClassCastException here instead of reaching the null check.
      TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.password_text_input_layout;
      TextInputLayout passwordTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordTextInputLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException at this cast.
      return new FragmentSignInBinding((LinearLayout) rootView, disclaimerTextView, emailLoginButton, emailLoginError, emailLoginProgress, explanationText, forgotPasswordTextView, passwordEditText, passwordTextInputLayout, title);
    }
    // Maps the integer id to its resource name, so the crash message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
