/*
 * Binds one review row of a profile in the profile_review_item layout: the place's image, category
 * image, name, address and rating, an options button and a bookmark button. Only the
 * three-argument inflate exists, so callers always give a parent and an attach flag. bind finds
 * the seven children in alphabetical order of their ids and throws at the first one missing. The
 * constructor stores them unchanged, and the root must be a LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gohere.tanzania.R;

import com.google.android.material.button.MaterialButton;
import nl.selsaren.gohere.ui.common.widgets.RatingView;

import androidx.viewbinding.ViewBindings;

/**
 * Binds one review row of a profile: the place, its rating, the options button and the bookmark.
 */
public final class ProfileReviewItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton options;

  @NonNull
  public final TextView placeAddress;

  @NonNull
  public final MaterialButton placeBookmark;

  @NonNull
  public final ImageView placeCategoryImage;

  @NonNull
  public final ImageView placeImage;

  @NonNull
  public final TextView placeName;

  @NonNull
  public final RatingView placeRating;

  /**
   * Private, so instances come only from bind, which passes views in the same order as these
   * parameters; two pairs share a type, ImageView and TextView, so swapping either pair would
   * compile but store the wrong views.
   */
  private ProfileReviewItemBinding(@NonNull LinearLayout rootView, @NonNull ImageButton options, @NonNull TextView placeAddress, @NonNull MaterialButton placeBookmark, @NonNull ImageView placeCategoryImage, @NonNull ImageView placeImage, @NonNull TextView placeName, @NonNull RatingView placeRating) {
    this.rootView = rootView;
    this.options = options;
    this.placeAddress = placeAddress;
    this.placeBookmark = placeBookmark;
    this.placeCategoryImage = placeCategoryImage;
    this.placeImage = placeImage;
    this.placeName = placeName;
    this.placeRating = placeRating;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileReviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view afterwards, so root is the row itself;
    // attachToParent true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.profile_review_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileReviewItemBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it names the view that was not found.
    int id;
    // Each null lookup breaks out of this labeled block; if options and place_rating were both
    // missing, the message would name options, whose lookup comes first.
    missingId: {
      id = R.id.options;
      // The cast matches the generic return type; a view of another class under this id throws
      // ClassCastException here instead of reaching the null check.
      ImageButton options = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.place_address;
      TextView placeAddress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (placeAddress == null) {
        break missingId;
      }

      id = R.id.place_bookmark;
      MaterialButton placeBookmark = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (placeBookmark == null) {
        break missingId;
      }

      id = R.id.place_category_image;
      ImageView placeCategoryImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (placeCategoryImage == null) {
        break missingId;
      }

      id = R.id.place_image;
      ImageView placeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (placeImage == null) {
        break missingId;
      }

      id = R.id.place_name;
      TextView placeName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (placeName == null) {
        break missingId;
      }

      id = R.id.place_rating;
      // RatingView is a widget class in this program; any view under place_rating that is not a
      // RatingView fails the cast.
      RatingView placeRating = (RatingView) ViewBindings.findChildViewById(rootView, id);
      if (placeRating == null) {
        break missingId;
      }

      // Reached only when all seven views were found; the LinearLayout cast throws
      // ClassCastException if the layout root is another type.
      return new ProfileReviewItemBinding((LinearLayout) rootView, options, placeAddress, placeBookmark, placeCategoryImage, placeImage, placeName, placeRating);
    }
    // getResourceName expands the saved id into its full resource name, and it throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
