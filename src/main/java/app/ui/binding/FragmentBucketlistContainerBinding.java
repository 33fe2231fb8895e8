/*
 * Binds the bucket lists tab from an existing root view, exposing its app bar and the
 * FragmentContainerView that hosts child fragments. bind needs both children and otherwise throws
 * with the name of the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;
import app.gohere.tanzania.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Binds the bucket lists tab: app bar and the container for the lists or the sign-in block.
 */
public final class FragmentBucketlistContainerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final FragmentContainerView container;

  private FragmentBucketlistContainerBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appbarLayout, @NonNull FragmentContainerView container) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.container = container;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBucketlistContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // appbarLayout is looked up before container, so a layout missing both reports appbarLayout.
      id = R.id.appbarLayout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.container;
      FragmentContainerView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new FragmentBucketlistContainerBinding((LinearLayout) rootView, appbarLayout, container);
    }
    // getResourceName turns the integer id into a readable name, such as one ending in
    // id/container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
