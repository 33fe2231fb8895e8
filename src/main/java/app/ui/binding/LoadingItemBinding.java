/*
 * Wraps a loading row that has no child views to look up. inflate creates the row from its layout,
 * and bind only checks the view and casts it to FrameLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gohere.tanzania.R;

import java.util.Objects;

public final class LoadingItemBinding {
  @NonNull
  private final FrameLayout rootView;

  private LoadingItemBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingItemBinding bind(@NonNull View rootView) {
    // A null view is rejected here with a NullPointerException whose message is rootView, before
    // the cast can run. A root that is not a FrameLayout throws a ClassCastException instead.
    Objects.requireNonNull(rootView, "rootView");

    return new LoadingItemBinding((FrameLayout) rootView);
  }
}
