/*
 * Binds one place entry laid out under a ConstraintLayout root. The entry holds images, name,
 * summary, opening status, a RatingView, a bookmark button and an included last-review layout. The
 * only inflate overload takes a parent and an attach flag, so the caller always decides whether
 * the row is attached. bind resolves every child in a fixed order, building the nested last-review
 * binding along the way, and returns a complete binding or throws with the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import nl.selsaren.gohere.ui.common.widgets.RatingView;

import app.gohere.tanzania.R;

/**
 * Binds the item_place layout.
 */
public final class ItemPlaceBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton bookmarkButton;

  @NonNull
  public final ImageView categoryImage;

  /**
   * A nested binding for the included layout; its inner views are reached through it rather than
   * through fields here.
   */
  @NonNull
  public final PlaceLastReviewBinding lastReview;

  @NonNull
  public final TextView openStatus;

  @NonNull
  public final ImageView placeImage;

  @NonNull
  public final TextView placeName;

  @NonNull
  public final RatingView ratingBar;

  @NonNull
  public final TextView summary;

  /**
   * Private; only bind calls it, after all lookups and the nested bind have succeeded.
   */
  private ItemPlaceBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton bookmarkButton, @NonNull ImageView categoryImage, @NonNull PlaceLastReviewBinding lastReview, @NonNull TextView openStatus, @NonNull ImageView placeImage, @NonNull TextView placeName, @NonNull RatingView ratingBar, @NonNull TextView summary) {
    this.rootView = rootView;
    this.bookmarkButton = bookmarkButton;
    this.categoryImage = categoryImage;
    this.lastReview = lastReview;
    this.openStatus = openStatus;
    this.placeImage = placeImage;
    this.placeName = placeName;
    this.ratingBar = ratingBar;
    this.summary = summary;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent only supplies layout params; with attachToParent
    // false the caller gets a detached row sized for that parent.
    View root = inflater.inflate(R.layout.item_place, parent, false);
    // Precondition: attachToParent true with a null parent makes addView throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlaceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // bookmark_button is checked first and summary last, so a layout missing both reports
      // bookmark_button.
      id = R.id.bookmark_button;
      MaterialButton bookmarkButton = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkButton == null) {
        break missingId;
      }

      id = R.id.category_image;
      ImageView categoryImage = ViewBindings.findChildViewById(rootView, id);
      if (categoryImage == null) {
        break missingId;
      }

      id = R.id.last_review;
      // Looked up as a plain View so the null check runs before the nested binding is created.
      View lastReviewView = ViewBindings.findChildViewById(rootView, id);
      if (lastReviewView == null) {
        break missingId;
      }
      // Only reached when the include's root was found; its children are resolved by
      // PlaceLastReviewBinding.bind.
      PlaceLastReviewBinding lastReview = PlaceLastReviewBinding.bind(lastReviewView);

      id = R.id.open_status;
      TextView openStatus = ViewBindings.findChildViewById(rootView, id);
      if (openStatus == null) {
        break missingId;
      }

      id = R.id.place_image;
      ImageView placeImage = ViewBindings.findChildViewById(rootView, id);
      if (placeImage == null) {
        break missingId;
      }

      id = R.id.place_name;
      TextView placeName = ViewBindings.findChildViewById(rootView, id);
      if (placeName == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      // Generic lookup: if the view with this id is not a RatingView, the assignment throws
      // ClassCastException instead of breaking out.
      RatingView ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all
      // children were found.
      return new ItemPlaceBinding((ConstraintLayout) rootView, bookmarkButton, categoryImage, lastReview, openStatus, placeImage, placeName, ratingBar, summary);
    }
    // Turns the failing integer id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
