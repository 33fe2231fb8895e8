/*
 * Wraps the onboarding layout, whose root is the fragment container itself, so there are no child
 * views to look up; inflate builds activity_onboarding and bind casts its root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import app.gohere.tanzania.R;

/**
 * Binds the onboarding activity (layout activity_onboarding): a container that hosts the
 * onboarding fragment.
 */
public final class ActivityOnboardingBinding {
  @NonNull
  private final FragmentContainerView rootView;

  private ActivityOnboardingBinding(@NonNull FragmentContainerView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against the parent without attaching, so the parent only provides
    // layout parameters.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    // Null is rejected explicitly because the annotation is not enforced at runtime; the
    // NullPointerException is named after the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any type other than FragmentContainerView makes this cast throw.
    return new ActivityOnboardingBinding((FragmentContainerView) rootView);
  }
}
