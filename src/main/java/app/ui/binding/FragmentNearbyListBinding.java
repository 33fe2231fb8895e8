/*
 * Resolves the views of the nearby list screen from an existing root: an extended add-review
 * button, an empty-state container and the recycler. Only bind is offered, so the caller supplies
 * a view that is already inflated. bind checks four ids in order, then either builds the holder or
 * throws naming the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.gohere.tanzania.R;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public final class FragmentNearbyListBinding {
  @NonNull
  public final ExtendedFloatingActionButton addReviewButton;

  @NonNull
  public final LinearLayout nearbyListEmptyView;

  @NonNull
  public final RecyclerView nearbyListRecyclerView;

  private FragmentNearbyListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ExtendedFloatingActionButton addReviewButton,
      @NonNull LinearLayout nearbyListEmptyView, @NonNull RecyclerView nearbyListRecyclerView,
      @NonNull ImageView noResultsImage) {
    this.addReviewButton = addReviewButton;
    this.nearbyListEmptyView = nearbyListEmptyView;
    this.nearbyListRecyclerView = nearbyListRecyclerView;
  }

  @NonNull
  public static FragmentNearbyListBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // The field is named addReviewButton, but the id looked up is add_review.
      id = R.id.add_review;
      ExtendedFloatingActionButton addReviewButton = ViewBindings.findChildViewById(rootView, id);
      if (addReviewButton == null) {
        break missingId;
      }

      id = R.id.nearbyListEmptyView;
      LinearLayout nearbyListEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (nearbyListEmptyView == null) {
        break missingId;
      }

      id = R.id.nearbyListRecyclerView;
      RecyclerView nearbyListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (nearbyListRecyclerView == null) {
        break missingId;
      }

      // noResultsImage is the last required view; a layout without it fails bind.
      id = R.id.noResultsImage;
      ImageView noResultsImage = ViewBindings.findChildViewById(rootView, id);
      if (noResultsImage == null) {
        break missingId;
      }

      // The root has to be a CoordinatorLayout. Any other type throws a ClassCastException here,
      // after all four lookups have passed.
      return new FragmentNearbyListBinding((CoordinatorLayout) rootView, addReviewButton,
          nearbyListEmptyView, nearbyListRecyclerView, noResultsImage);
    }
    // Example: if nearbyListRecyclerView is missing, the message carries that id's resource name
    // and noResultsImage is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
