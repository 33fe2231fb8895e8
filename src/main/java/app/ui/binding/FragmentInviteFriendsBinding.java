/*
 * Binds a screen rooted in a CoordinatorLayout with an app bar, toolbar, frame container, content
 * RecyclerView, progress bar and an included no-results layout. bind walks six ids in order. For
 * the included layout it finds the child view and then delegates to NoResultsBinding.bind, so the
 * result nests a second binding. The binding is built only when every lookup and the nested bind
 * succeed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.gohere.tanzania.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.viewbinding.ViewBindings;

public final class FragmentInviteFriendsBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RecyclerView contentRecycler;

  @NonNull
  public final NoResultsBinding noResults;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentInviteFriendsBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull FrameLayout container, @NonNull RecyclerView contentRecycler,
      @NonNull NoResultsBinding noResults, @NonNull ProgressBar progress,
      @NonNull MaterialToolbar toolbar) {
    this.container = container;
    this.contentRecycler = contentRecycler;
    this.noResults = noResults;
    this.progress = progress;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentInviteFriendsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      // appbar is checked first, so a layout lacking it fails here before any other id is tried.
      id = R.id.appbar;
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.content_recycler;
      RecyclerView contentRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (contentRecycler == null) {
        break missingId;
      }

      id = R.id.no_results;
      // The included layout is fetched as a plain View. Its typed children are resolved by the
      // nested binding below, not here.
      View noResults = ViewBindings.findChildViewById(rootView, id);
      if (noResults == null) {
        break missingId;
      }
      // NoResultsBinding.bind runs before progress and toolbar are checked, so any failure it
      // raises surfaces ahead of theirs.
      NoResultsBinding binding_noResults = NoResultsBinding.bind(noResults);

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentInviteFriendsBinding((CoordinatorLayout) rootView, appbar, container, contentRecycler,
          binding_noResults, progress, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
