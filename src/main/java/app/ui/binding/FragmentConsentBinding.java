/*
 * Binds the consent sheet layout, exposing the agree and privacy-policy buttons and a loading
 * progress bar. Either inflate overload builds the view from R.layout.fragment_consent and passes
 * it to bind, which checks the three children in order. The one-argument form creates an
 * unattached view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gohere.tanzania.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binds the Facebook consent sheet.
 */
public final class FragmentConsentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button agreeButton;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final Button privacyPolicyButton;

  private FragmentConsentBinding(@NonNull LinearLayout rootView,
      @NonNull Button agreeButton,
      @NonNull ProgressBar loadingProgressBar,
      @NonNull Button privacyPolicyButton) {
    this.rootView = rootView;
    this.agreeButton = agreeButton;
    this.loadingProgressBar = loadingProgressBar;
    this.privacyPolicyButton = privacyPolicyButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root gets no parent-derived layout params and is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentConsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the add below happens only when asked, and parent must
    // then be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_consent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConsentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.agree_button;
      Button agreeButton = ViewBindings.findChildViewById(rootView, id);
      if (agreeButton == null) {
        break missingId;
      }

      // Reached only after agree_button was found; the progress bar is checked next, before
      // privacy_policy_button.
      id = R.id.loading_progress_bar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.privacy_policy_button;
      Button privacyPolicyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException.
      return new FragmentConsentBinding((LinearLayout) rootView, agreeButton, loadingProgressBar, privacyPolicyButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
