/*
 * Holds typed references to the views of one review row, so callers reach the avatar, image grid,
 * rating, texts and translation button without searching for them. Both inflate methods build the
 * tree from the reviews_review_item layout and pass it to bind. bind looks up each required child
 * by id and builds the binding, or throws an exception naming the first id it could not find.
 * After construction the binding only stores these references and never reassigns them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import app.gohere.tanzania.R;
import nl.selsaren.gohere.ui.common.widgets.ImageGrid;
import nl.selsaren.gohere.ui.common.widgets.RatingView;

/**
 * Binding for one review of a place.
 */
public final class ItemReviewBinding {
  /**
   * Private and returned through getRoot, typed as the LinearLayout that bind cast the root to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageGrid imageGrid;

  @NonNull
  public final RatingView rating;

  @NonNull
  public final TextView reviewContent;

  @NonNull
  public final TextView reviewContentTranslated;

  @NonNull
  public final TextView reviewDate;

  @NonNull
  public final Button toggleTranslation;

  @NonNull
  public final TextView translateFrom;

  @NonNull
  public final TextView userName;

  /**
   * Private, so instances come only from bind, which reaches this call only after every argument
   * was found non-null.
   */
  private ItemReviewBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar, @NonNull ImageGrid imageGrid, @NonNull RatingView rating, @NonNull TextView reviewContent, @NonNull TextView reviewContentTranslated, @NonNull TextView reviewDate, @NonNull Button toggleTranslation, @NonNull TextView translateFrom, @NonNull TextView userName) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.imageGrid = imageGrid;
    this.rating = rating;
    this.reviewContent = reviewContent;
    this.reviewContentTranslated = reviewContentTranslated;
    this.reviewDate = reviewDate;
    this.toggleTranslation = toggleTranslation;
    this.translateFrom = translateFrom;
    this.userName = userName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the inflater has no parent layout params to apply to the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the view afterwards, so root is the layout's own
    // root and never the parent; passing parent still lets the inflater use its layout params.
    View root = inflater.inflate(R.layout.reviews_review_item, parent, false);
    // With attachToParent true and a null parent, this throws a NullPointerException, so a parent
    // must be given whenever attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReviewBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id of the view that was not
    // found.
    int id;
    // Each null lookup breaks out of this labeled block and skips the return; control reaches the
    // constructor only if all nine views are found.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.imageGrid;
      ImageGrid imageGrid = ViewBindings.findChildViewById(rootView, id);
      if (imageGrid == null) {
        break missingId;
      }

      id = R.id.rating;
      RatingView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.reviewContent;
      TextView reviewContent = ViewBindings.findChildViewById(rootView, id);
      if (reviewContent == null) {
        break missingId;
      }

      id = R.id.reviewContentTranslated;
      TextView reviewContentTranslated = ViewBindings.findChildViewById(rootView, id);
      if (reviewContentTranslated == null) {
        break missingId;
      }

      id = R.id.reviewDate;
      TextView reviewDate = ViewBindings.findChildViewById(rootView, id);
      if (reviewDate == null) {
        break missingId;
      }

      id = R.id.toggleTranslation;
      Button toggleTranslation = ViewBindings.findChildViewById(rootView, id);
      if (toggleTranslation == null) {
        break missingId;
      }

      id = R.id.translateFrom;
      TextView translateFrom = ViewBindings.findChildViewById(rootView, id);
      if (translateFrom == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ItemReviewBinding((LinearLayout) rootView, avatar, imageGrid, rating, reviewContent, reviewContentTranslated, reviewDate, toggleTranslation, translateFrom, userName);
    }
    // Reached only by a break; for example, if reviewDate is absent, id is R.id.reviewDate and the
    // message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
