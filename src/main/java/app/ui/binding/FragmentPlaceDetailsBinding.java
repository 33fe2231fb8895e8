/*
 * Gives typed access to the place details layout: two lists, one of images and one of items, plus
 * a progress bar and a toolbar. bind looks up these four ids below the root and throws
 * NullPointerException with the resource name of the first one missing; otherwise it builds the
 * binding around the root cast to CoordinatorLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import app.gohere.tanzania.R;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Binding for the place details screen.
 */
public final class FragmentPlaceDetailsBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView imagesRecyclerView;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentPlaceDetailsBinding(@NonNull CoordinatorLayout rootView, @NonNull RecyclerView imagesRecyclerView, @NonNull RecyclerView itemList, @NonNull ProgressBar loadingIndicator, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.imagesRecyclerView = imagesRecyclerView;
    this.itemList = itemList;
    this.loadingIndicator = loadingIndicator;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlaceDetailsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.imagesRecyclerView;
      RecyclerView imagesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (imagesRecyclerView == null) {
        break missingId;
      }

      id = R.id.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      // Typed as ProgressBar, so the view with this id must be a ProgressBar or a subclass, or the
      // inferred cast throws ClassCastException.
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast to CoordinatorLayout throws ClassCastException for a root of another type.
      return new FragmentPlaceDetailsBinding((CoordinatorLayout) rootView, imagesRecyclerView, itemList, loadingIndicator, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
