/*
 * Gives typed access to an already inflated review list layout with a FrameLayout root. That
 * layout holds a swipe refresh container, the RecyclerView, a circular progress indicator and an
 * included no-results layout. There is no inflate helper, so the caller inflates the layout and
 * then calls bind. bind either returns a binding with all fields set or throws, naming the first
 * missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.gohere.tanzania.R;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import androidx.viewbinding.ViewBindings;

/**
 * Binds a user's review list: the refreshable list, a loading indicator and the no-results view.
 */
public final class FragmentReviewsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircularProgressIndicator loadingIndicator;

  /**
   * A nested binding for the included layout rather than a plain view; that layout's own children
   * are reached through it.
   */
  @NonNull
  public final NoResultsBinding noResults;

  @NonNull
  public final RecyclerView reviewsRecyclerview;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentReviewsBinding(@NonNull FrameLayout rootView, @NonNull CircularProgressIndicator loadingIndicator, @NonNull NoResultsBinding noResults, @NonNull RecyclerView reviewsRecyclerview, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.loadingIndicator = loadingIndicator;
    this.noResults = noResults;
    this.reviewsRecyclerview = reviewsRecyclerview;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReviewsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loading_indicator;
      // The explicit cast means a view with this id but of another class fails with
      // ClassCastException before the null check runs.
      CircularProgressIndicator loadingIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.no_results;
      // Looked up as a plain View first, because the null check must pass before the nested
      // binding is built from it.
      View noResultsView = ViewBindings.findChildViewById(rootView, id);
      if (noResultsView == null) {
        break missingId;
      }
      // Only reached when the included root exists; its inner views are resolved by
      // NoResultsBinding.bind, not by this method.
      NoResultsBinding noResults = NoResultsBinding.bind(noResultsView);

      id = R.id.reviews_recyclerview;
      RecyclerView reviewsRecyclerview = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (reviewsRecyclerview == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other type throws ClassCastException here.
      return new FragmentReviewsBinding((FrameLayout) rootView, loadingIndicator, noResults, reviewsRecyclerview, swipeRefresh);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
