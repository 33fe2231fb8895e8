/*
 * Gives typed access to the own friends layout: a refreshable list with id friends_recycler, a
 * circular loading indicator and an included no-results layout. bind checks the four ids in a
 * fixed order and throws NullPointerException naming the first one missing. A full pass builds the
 * immutable binding around the root cast to FrameLayout, and getRoot hands back that same root.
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
 * Binds the own followers or following list: the refreshable list, a loading indicator and the no-results view.
 */
public final class FragmentOwnFriendsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView friendsRecycler;

  @NonNull
  public final CircularProgressIndicator loadingIndicator;

  @NonNull
  public final NoResultsBinding noResults;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentOwnFriendsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView friendsRecycler, @NonNull CircularProgressIndicator loadingIndicator, @NonNull NoResultsBinding noResults, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.friendsRecycler = friendsRecycler;
    this.loadingIndicator = loadingIndicator;
    this.noResults = noResults;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOwnFriendsBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup; after a break it still holds the failed id, which
    // getResourceName turns into the text of the message.
    int id;
    missingId: {
      id = R.id.friends_recycler;
      RecyclerView friendsRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (friendsRecycler == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      CircularProgressIndicator loadingIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.no_results;
      // The included layout is found as a plain View and wrapped in NoResultsBinding only after
      // the null check.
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

      // Every view passed here was checked for null above, which is what backs the NonNull marks
      // on the fields.
      return new FragmentOwnFriendsBinding((FrameLayout) rootView, friendsRecycler, loadingIndicator, noResults, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
