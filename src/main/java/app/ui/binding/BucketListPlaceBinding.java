/*
 * Gives typed access to a place row inside a bucket list: address, name, two images and a bookmark
 * button. inflate builds the row from R.layout.bucket_list_place and calls bind, which resolves
 * the five children by id in a fixed order and throws if one is missing. The resulting fields are
 * final and set once.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import app.gohere.tanzania.R;

/**
 * Binds a place row inside a bucket list.
 */
public final class BucketListPlaceBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView placeAddress;

  @NonNull
  public final ImageButton placeBookmark;

  @NonNull
  public final ImageView placeCategoryImage;

  @NonNull
  public final ImageView placeImage;

  @NonNull
  public final TextView placeName;

  /**
   * Only bind calls this constructor, and only after every child has been found, so no field is
   * ever null.
   */
  private BucketListPlaceBinding(@NonNull ConstraintLayout rootView, @NonNull TextView placeAddress, @NonNull ImageButton placeBookmark, @NonNull ImageView placeCategoryImage, @NonNull ImageView placeImage, @NonNull TextView placeName) {
    this.rootView = rootView;
    this.placeAddress = placeAddress;
    this.placeBookmark = placeBookmark;
    this.placeCategoryImage = placeCategoryImage;
    this.placeImage = placeImage;
    this.placeName = placeName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BucketListPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching still gives the root the parent's layout params.
    // Attaching is then done here, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bucket_list_place, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BucketListPlaceBinding bind(@NonNull View rootView) {
    // Lookups run in the order address, bookmark, category image, image, name. id always holds the
    // one being tried, and that is what the error reports.
    int id;
    missingId: {
      id = R.id.place_address;
      TextView placeAddress = ViewBindings.findChildViewById(rootView, id);
      if (placeAddress == null) {
        break missingId;
      }

      id = R.id.place_bookmark;
      ImageButton placeBookmark = ViewBindings.findChildViewById(rootView, id);
      if (placeBookmark == null) {
        break missingId;
      }

      id = R.id.place_category_image;
      ImageView placeCategoryImage = ViewBindings.findChildViewById(rootView, id);
      if (placeCategoryImage == null) {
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

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new BucketListPlaceBinding((ConstraintLayout) rootView, placeAddress, placeBookmark, placeCategoryImage, placeImage, placeName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
