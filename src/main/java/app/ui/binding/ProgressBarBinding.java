/*
 * Gives typed access to a layout whose root view is itself a ProgressBar; bind only checks the
 * view for null and casts it, and getRoot hands the same object back.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

/**
 * Binds the included progress bar layout, whose root is the ProgressBar itself.
 */
public final class ProgressBarBinding {
  @NonNull
  private final ProgressBar rootView;

  private ProgressBarBinding(@NonNull ProgressBar rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException when the view passed in is not a ProgressBar.
    return new ProgressBarBinding((ProgressBar) rootView);
  }
}
