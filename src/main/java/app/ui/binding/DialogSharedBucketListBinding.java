/*
 * Binds a dialog layout rooted in a CoordinatorLayout and exposes an action overlay with its
 * save/open button, an app bar with toolbar, a no-results frame, a progress indicator and a
 * RecyclerView. bind is the only entry point. It locates seven children in a fixed order and
 * builds the binding only if all are present; otherwise it throws with the first missing id. The
 * binding keeps no root reference or getter, so the caller must keep the view it passed in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.gohere.tanzania.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import androidx.viewbinding.ViewBindings;

public final class DialogSharedBucketListBinding {
  @NonNull
  public final FrameLayout actionOverlay;

  @NonNull
  public final Button actionSaveOpen;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final FrameLayout noResults;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final MaterialToolbar toolbar;

  private DialogSharedBucketListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout actionOverlay, @NonNull Button actionSaveOpen,
      @NonNull AppBarLayout appbarLayout, @NonNull FrameLayout noResults,
      @NonNull CircularProgressIndicator progress, @NonNull RecyclerView recycler,
      @NonNull MaterialToolbar toolbar) {
    this.actionOverlay = actionOverlay;
    this.actionSaveOpen = actionSaveOpen;
    this.appbarLayout = appbarLayout;
    this.noResults = noResults;
    this.progress = progress;
    this.recycler = recycler;
    this.toolbar = toolbar;
  }

  /**
   * The cast to CoordinatorLayout happens only after every lookup succeeds. A root of the wrong
   * type that also lacks children therefore reports the missing id rather than a
   * ClassCastException.
   */
  @NonNull
  public static DialogSharedBucketListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.action_overlay;
      FrameLayout actionOverlay = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionOverlay == null) {
        break missingId;
      }

      id = R.id.action_save_open;
      Button actionSaveOpen = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionSaveOpen == null) {
        break missingId;
      }

      // This id is spelled appbarLayout, while the other ids here use underscores. The layout must
      // declare that exact spelling, or bind throws at this step.
      id = R.id.appbarLayout;
      AppBarLayout appbarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.no_results;
      FrameLayout noResults = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (noResults == null) {
        break missingId;
      }

      // progress is the fifth check. If it and recycler are both missing, the message names
      // progress and recycler is never searched.
      id = R.id.progress;
      CircularProgressIndicator progress = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new DialogSharedBucketListBinding((CoordinatorLayout) rootView, actionOverlay, actionSaveOpen,
          appbarLayout, noResults, progress, recycler, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
