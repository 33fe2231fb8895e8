/*
 * Binds the place_last_review layout, exposing the reviewer's avatar and name, the rating, review
 * text, image grid and date. It has only the three-argument inflate, so callers always pass a
 * parent and an attach flag. bind finds the six views by id in declaration order and throws at the
 * first one missing. Its ids are snake_case while the fields are camelCase, so a field name alone
 * does not give the id it comes from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import nl.selsaren.gohere.ui.common.widgets.ImageGrid;
import nl.selsaren.gohere.ui.common.widgets.RatingView;

import app.gohere.tanzania.R;

/**
 * Binds the place_last_review layout.
 */
public final class PlaceLastReviewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView reviewerName;

  @NonNull
  public final RatingView rating;

  @NonNull
  public final TextView reviewContent;

  @NonNull
  public final ImageGrid imageGrid;

  @NonNull
  public final TextView reviewDate;

  /**
   * Private, so bind is the only factory and calls this only after all six lookups returned a
   * view.
   */
  private PlaceLastReviewBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar, @NonNull TextView reviewerName, @NonNull RatingView rating, @NonNull TextView reviewContent, @NonNull ImageGrid imageGrid, @NonNull TextView reviewDate) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.reviewerName = reviewerName;
    this.rating = rating;
    this.reviewContent = reviewContent;
    this.imageGrid = imageGrid;
    this.reviewDate = reviewDate;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceLastReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view afterwards, so root is always the layout's own
    // root; attachToParent true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.place_last_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceLastReviewBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so that, after a break, it names the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // The field reviewerName is read from R.id.reviewer_name; renaming that id in the layout
      // means changing it here too.
      id = R.id.reviewer_name;
      TextView reviewerName = ViewBindings.findChildViewById(rootView, id);
      if (reviewerName == null) {
        break missingId;
      }

      id = R.id.rating;
      RatingView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.review_content;
      TextView reviewContent = ViewBindings.findChildViewById(rootView, id);
      if (reviewContent == null) {
        break missingId;
      }

      // Like the other snake_case ids here, image_grid must match the layout exactly; if it is
      // absent, bind throws instead of leaving imageGrid null.
      id = R.id.image_grid;
      ImageGrid imageGrid = ViewBindings.findChildViewById(rootView, id);
      if (imageGrid == null) {
        break missingId;
      }

      id = R.id.review_date;
      TextView reviewDate = ViewBindings.findChildViewById(rootView, id);
      if (reviewDate == null) {
        break missingId;
      }

      // Reached only when all six views exist; the root must be a LinearLayout or the cast throws
      // ClassCastException.
      return new PlaceLastReviewBinding((LinearLayout) rootView, avatar, reviewerName, rating, reviewContent, imageGrid, reviewDate);
    }
    // getResourceName gives the full name of the missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
