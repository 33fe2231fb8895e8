/*
 * Gives typed access to a layout with a refreshable list, a circular loading indicator and an
 * included no-results layout. bind looks up four ids below the root in a fixed order and throws
 * NullPointerException with the resource name of the first one missing; otherwise it builds the
 * binding with the root cast to FrameLayout. Its lookups match those of FragmentOwnFriendsBinding,
 * except that the list id is followers_recycler.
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
 * Binds another user's followers or following list: the refreshable list, a loading indicator and the no-results view.
 */
public final class FragmentOtherUserFriendsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView followersRecycler;

  @NonNull
  public final CircularProgressIndicator loadingIndicator;

  @NonNull
  public final NoResultsBinding noResults;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentOtherUserFriendsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView followersRecycler, @NonNull CircularProgressIndicator loadingIndicator, @NonNull NoResultsBinding noResults, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.followersRecycler = followersRecycler;
    this.loadingIndicator = loadingIndicator;
    this.noResults = noResults;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOtherUserFriendsBinding bind(@NonNull View rootView) {
    // Holds the current lookup's id so the throw can name it; with followers_recycler present but
    // loading_indicator absent, the message names loading_indicator.
    int id;
    missingId: {
      id = R.id.followers_recycler;
      RecyclerView followersRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (followersRecycler == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      CircularProgressIndicator loadingIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.no_results;
      // Taken as a plain View so its presence is checked before NoResultsBinding.bind wraps it.
      View noResultsView = ViewBindings.findChildViewById(rootView, id);
      if (noResultsView == null) {
        break missingId;
      }
      NoResultsBinding noResults = NoResultsBinding.bind(noResultsView);

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Reached only when all four views exist; the FrameLayout cast can still throw
      // ClassCastException.
      return new FragmentOtherUserFriendsBinding((FrameLayout) rootView, followersRecycler, loadingIndicator, noResults, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
