/*
 * Binds the onboarding screen's animation view, text switcher and start button from a root that is
 * already inflated. bind requires a guideline, the animation, the switcher and the button, checked
 * in that order, and throws for the first one that is absent. The root must be a ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import app.gohere.tanzania.R;

import com.airbnb.lottie.LottieAnimationView;

public final class FragmentOnboardingBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView onboardingAnimationView;

  /**
   * A TextSwitcher animates between two child text views when its text changes, so callers set
   * text on the switcher rather than on a TextView.
   */
  @NonNull
  public final TextSwitcher onboardingTextSwitcher;

  @NonNull
  public final Button startButton;

  private FragmentOnboardingBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull LottieAnimationView onboardingAnimationView,
      @NonNull TextSwitcher onboardingTextSwitcher, @NonNull Button startButton) {
    this.rootView = rootView;
    this.onboardingAnimationView = onboardingAnimationView;
    this.onboardingTextSwitcher = onboardingTextSwitcher;
    this.startButton = startButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // The guideline is looked up first, so a layout missing it reports guideline even if every
      // other view is also absent.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.onboarding_animation_view;
      LottieAnimationView onboardingAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (onboardingAnimationView == null) {
        break missingId;
      }

      id = R.id.onboarding_text_switcher;
      TextSwitcher onboardingTextSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (onboardingTextSwitcher == null) {
        break missingId;
      }

      id = R.id.start_button;
      Button startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      // Casting to ConstraintLayout here throws a ClassCastException if the layout root is any
      // other type.
      return new FragmentOnboardingBinding((ConstraintLayout) rootView, guideline, onboardingAnimationView,
          onboardingTextSwitcher, startButton);
    }
    // Example: if only start_button is absent, three lookups succeed, id ends as
    // R.id.start_button, and the exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
