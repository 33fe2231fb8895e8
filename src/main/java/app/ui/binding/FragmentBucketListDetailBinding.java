/*
 * Binds the bucket list detail screen from an existing root view: app bar, toolbar, progress
 * indicator, recycler, and an included no-results view that is handed to NoResultsBinding.bind.
 * Lookups run in a fixed order, and the first missing id ends binding with a NullPointerException
 * naming it.
 */
package app.ui.binding;

import android.view.View;
import androidx.annotation.NonNull;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import app.gohere.tanzania.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Binds the bucket list detail screen.
 */
public final class FragmentBucketListDetailBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  /**
   * Holds the binding built from the view with id no_results, not the view itself.
   */
  @NonNull
  public final NoResultsBinding noResults;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentBucketListDetailBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appbarLayout, @NonNull NoResultsBinding noResults, @NonNull CircularProgressIndicator progress, @NonNull RecyclerView recycler, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.noResults = noResults;
    this.progress = progress;
    this.recycler = recycler;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBucketListDetailBinding bind(@NonNull View rootView) {
    // id records each lookup's target before it runs, which is how the message after the block
    // knows which view was absent.
    int id;
    missingId: {
      // The id is appbarLayout in camel case, unlike the snake-case ids below; the layout must use
      // exactly R.id.appbarLayout.
      id = R.id.appbarLayout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.no_results;
      View noResultsView = ViewBindings.findChildViewById(rootView, id);
      if (noResultsView == null) {
        break missingId;
      }
      // NoResultsBinding.bind is called before progress, recycler and toolbar are checked, so
      // anything it throws surfaces ahead of their errors.
      NoResultsBinding noResults = NoResultsBinding.bind(noResultsView);

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout; any other root type throws ClassCastException.
      return new FragmentBucketListDetailBinding((CoordinatorLayout) rootView, appbarLayout, noResults, progress, recycler, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
