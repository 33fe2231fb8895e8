/*
 * Gives typed access to seven views of a landing screen: a top image, a title, a disclaimer text,
 * three buttons and a sign-in text view. bind checks the ids in a fixed order and stops at the
 * first absent one, throwing with its resource name. Otherwise it casts the root to LinearLayout
 * and fills the fields. There is no inflate method, so the caller must pass a view that is already
 * inflated.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.gohere.tanzania.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binds the landing screen; it keeps no root field, so callers hold the root view themselves.
 */
public final class FragmentLandingLoginBinding {
  @NonNull
  public final TextView disclaimerTextView;

  @NonNull
  public final Button facebookLoginButton;

  @NonNull
  public final TextView signInButton;

  @NonNull
  public final Button signUpButton;

  @NonNull
  public final Button skipLoginButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView topImage;

  private FragmentLandingLoginBinding(@NonNull LinearLayout rootView,
      @NonNull TextView disclaimerTextView, @NonNull Button facebookLoginButton,
      @NonNull TextView signInButton, @NonNull Button signUpButton,
      @NonNull Button skipLoginButton, @NonNull TextView title, @NonNull ImageView topImage) {
    this.disclaimerTextView = disclaimerTextView;
    this.facebookLoginButton = facebookLoginButton;
    this.signInButton = signInButton;
    this.signUpButton = signUpButton;
    this.skipLoginButton = skipLoginButton;
    this.title = title;
    this.topImage = topImage;
  }

  /**
   * Lookups follow field order, not screen order: the disclaimer comes first and the top image
   * last. A layout lacking both title and top_image therefore reports title.
   */
  @NonNull
  public static FragmentLandingLoginBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.disclaimerTextView;
      TextView disclaimerTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (disclaimerTextView == null) {
        break missingId;
      }

      id = R.id.facebook_login_button;
      Button facebookLoginButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (facebookLoginButton == null) {
        break missingId;
      }

      // sign_in_button is bound as a TextView while sign_up_button is a Button. Because Button
      // extends TextView, either widget type in the layout passes the sign-in cast.
      id = R.id.sign_in_button;
      TextView signInButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.sign_up_button;
      Button signUpButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      id = R.id.skip_login_button;
      Button skipLoginButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (skipLoginButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_image;
      ImageView topImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      // The LinearLayout cast comes only after every lookup has succeeded, so a root of another
      // type fails here with ClassCastException.
      return new FragmentLandingLoginBinding((LinearLayout) rootView, disclaimerTextView, facebookLoginButton,
          signInButton, signUpButton, skipLoginButton, title, topImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
