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

import w1.a_2;

/**
 * Binds the save action screen; holds no root field.
 */
public final class SaveActionBinding {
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

  private SaveActionBinding(@NonNull CoordinatorLayout rootView,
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

  @NonNull
  public static SaveActionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      // The first missing view ends the block and its id goes into the exception.
      id = R.ViewIds.action_overlay;
      FrameLayout actionOverlay = (FrameLayout) a_2.a(rootView, id);
      if (actionOverlay == null) {
        break missingId;
      }

      id = R.ViewIds.action_save_open;
      Button actionSaveOpen = (Button) a_2.a(rootView, id);
      if (actionSaveOpen == null) {
        break missingId;
      }

      id = R.ViewIds.appbarLayout;
      AppBarLayout appbarLayout = (AppBarLayout) a_2.a(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.ViewIds.no_results;
      // no_results is bound as a plain FrameLayout here, not through a nested binding.
      FrameLayout noResults = (FrameLayout) a_2.a(rootView, id);
      if (noResults == null) {
        break missingId;
      }

      id = R.ViewIds.progress;
      CircularProgressIndicator progress = (CircularProgressIndicator) a_2.a(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.ViewIds.recycler;
      RecyclerView recycler = (RecyclerView) a_2.a(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.ViewIds.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) a_2.a(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout or the cast throws.
      return new SaveActionBinding((CoordinatorLayout) rootView, actionOverlay, actionSaveOpen,
          appbarLayout, noResults, progress, recycler, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
