/*
 * Wraps an already inflated LinearLayout in a binding that keeps no child references, with bind as
 * its only factory.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/**
 * Binds a plain LinearLayout with no child views kept (the private-profile notice).
 */
public final class LinearLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  private LinearLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearLayoutBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at run time, so this explicit check makes a null
    // root fail with a message naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LinearLayoutBinding((LinearLayout) rootView);
  }
}
