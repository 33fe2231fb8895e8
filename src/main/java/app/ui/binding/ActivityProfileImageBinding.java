package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gohere.tanzania.R;


/**
 * Binds the profile photo step's screen, which holds ProfileImageFragment.
 */
public final class ActivityProfileImageBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityProfileImageBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attachment.
   */
  @NonNull
  public static ActivityProfileImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent, if given, supplies layout params; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_profile_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The cast requires the layout root to be a FrameLayout, or it throws ClassCastException.
   */
  @NonNull
  public static ActivityProfileImageBinding bind(@NonNull View rootView) {
    // The screen holds only the fragment container, so there is no child view to look up.
    return new ActivityProfileImageBinding((FrameLayout) rootView);
  }
}
