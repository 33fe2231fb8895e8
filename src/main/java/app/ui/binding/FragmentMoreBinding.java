/*
 * Binds a screen rooted in a CoordinatorLayout and exposes its app bar, toolbar and a
 * FragmentContainerView. bind checks four views in order: app bar, fragment container, loading
 * indicator, then toolbar. It builds the binding only if all four are found, and otherwise throws
 * naming the first missing id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import app.gohere.tanzania.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import androidx.viewbinding.ViewBindings;

public final class FragmentMoreBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentMoreBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull FragmentContainerView fragmentContainerView,
      @NonNull CircularProgressIndicator loadingIndicator, @NonNull CoordinatorLayout root,
      @NonNull MaterialToolbar toolbar) {
    this.appbar = appbar;
    this.fragmentContainerView = fragmentContainerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentMoreBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      // loading_indicator must be present as a CircularProgressIndicator, or bind stops here.
      id = R.id.loading_indicator;
      CircularProgressIndicator loadingIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // The root is cast here, before the toolbar check. A root that is not a CoordinatorLayout
      // throws ClassCastException even if toolbar is also missing.
      CoordinatorLayout root = (CoordinatorLayout) rootView;

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // root and the first argument are the same object, both casts of rootView.
      return new FragmentMoreBinding((CoordinatorLayout) rootView, appbar, fragmentContainerView,
          loadingIndicator, root, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
