/*
 * Gives typed access to the feed layout's app bar, list, progress indicator, pull-to-refresh
 * container and an included no-results layout. bind checks five ids in a fixed order under the
 * root, stops at the first one missing and throws with its resource name; otherwise it passes
 * every found view to the private constructor. The no-results view is kept as a NoResultsBinding
 * rather than a plain View.
 */
package app.ui.binding;

import android.view.View;
import androidx.annotation.NonNull;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;
import app.gohere.tanzania.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Binds the feed screen: app bar, the pulled-to-refresh list, progress and the no results view.
 */
public final class FragmentFeedBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final RecyclerView feedRecyclerView;

  @NonNull
  public final NoResultsBinding noResults;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private FragmentFeedBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appbarLayout, @NonNull RecyclerView feedRecyclerView, @NonNull NoResultsBinding noResults, @NonNull CircularProgressIndicator progress, @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.feedRecyclerView = feedRecyclerView;
    this.noResults = noResults;
    this.progress = progress;
    this.swipeContainer = swipeContainer;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so on a break it names the failed view.
    int id;
    missingId: {
      id = R.id.appbarLayout;
      // Uses the generic form of findChildViewById, so the result type is inferred from the
      // variable and no explicit cast is written; a view of the wrong type still fails with
      // ClassCastException.
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.feed_recycler_view;
      RecyclerView feedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (feedRecyclerView == null) {
        break missingId;
      }

      id = R.id.no_results;
      // Checked as a plain View before NoResultsBinding.bind is called on it.
      View noResultsView = ViewBindings.findChildViewById(rootView, id);
      if (noResultsView == null) {
        break missingId;
      }
      NoResultsBinding noResults = NoResultsBinding.bind(noResultsView);

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only after all five lookups succeed.
      return new FragmentFeedBinding((CoordinatorLayout) rootView, appbarLayout, feedRecyclerView, noResults, progress, swipeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
