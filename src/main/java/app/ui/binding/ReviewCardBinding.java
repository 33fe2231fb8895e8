/*
 * Binds the review_card layout, whose root must be a CardView, and keeps eleven children found by
 * id as typed public fields. inflate builds the view tree and hands its root to bind. bind checks
 * the children in the order of the fields and throws a NullPointerException naming the first id it
 * cannot find. A binding therefore never holds a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;
import app.gohere.tanzania.R;
import com.google.android.material.button.MaterialButton;
import nl.selsaren.gohere.ui.common.widgets.RatingView;

/**
 * Binds a review card of the feed.
 */
public final class ReviewCardBinding {
  @NonNull
  private final CardView rootView;

  /**
   * avatarImageView and avatarImageViewSmall are separate required views, and each must exist in
   * the layout or bind throws.
   */
  @NonNull
  public final ImageView avatarImageView;

  @NonNull
  public final ImageView avatarImageViewSmall;

  /**
   * Found as a MaterialButton, so the view carrying this id must be one.
   */
  @NonNull
  public final MaterialButton bookmarkButton;

  @NonNull
  public final ImageView categoryIcon;

  @NonNull
  public final TextView cityCountry;

  @NonNull
  public final ImageView placeImage;

  @NonNull
  public final TextView placeName;

  @NonNull
  public final RatingView placeRating;

  /**
   * A ConstraintLayout Group is a helper that applies its visibility to the views it references,
   * so toggling it shows or hides those views together.
   */
  @NonNull
  public final Group profileGroup;

  @NonNull
  public final TextView reviewContent;

  @NonNull
  public final TextView userName;

  private ReviewCardBinding(@NonNull CardView rootView, @NonNull ImageView avatarImageView, @NonNull ImageView avatarImageViewSmall, @NonNull MaterialButton bookmarkButton, @NonNull ImageView categoryIcon, @NonNull TextView cityCountry, @NonNull ImageView placeImage, @NonNull TextView placeName, @NonNull RatingView placeRating, @NonNull Group profileGroup, @NonNull TextView reviewContent, @NonNull TextView userName) {
    this.rootView = rootView;
    this.avatarImageView = avatarImageView;
    this.avatarImageViewSmall = avatarImageViewSmall;
    this.bookmarkButton = bookmarkButton;
    this.categoryIcon = categoryIcon;
    this.cityCountry = cityCountry;
    this.placeImage = placeImage;
    this.placeName = placeName;
    this.placeRating = placeRating;
    this.profileGroup = profileGroup;
    this.reviewContent = reviewContent;
    this.userName = userName;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes the result the card itself, not the parent. When attachToParent is
    // true the card is added afterwards, and parent must not be null.
    View root = inflater.inflate(R.layout.review_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewCardBinding bind(@NonNull View rootView) {
    int id;
    // The generic lookup result is cast on assignment. A view with the right id but another type
    // therefore throws ClassCastException rather than reaching the missing-view message.
    missingId: {
      id = R.id.avatar_image_view;
      ImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.avatar_image_view_small;
      ImageView avatarImageViewSmall = ViewBindings.findChildViewById(rootView, id);
      if (avatarImageViewSmall == null) {
        break missingId;
      }

      id = R.id.bookmark_button;
      MaterialButton bookmarkButton = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkButton == null) {
        break missingId;
      }

      id = R.id.category_icon;
      ImageView categoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (categoryIcon == null) {
        break missingId;
      }

      id = R.id.city_country;
      TextView cityCountry = ViewBindings.findChildViewById(rootView, id);
      if (cityCountry == null) {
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

      id = R.id.place_rating;
      RatingView placeRating = ViewBindings.findChildViewById(rootView, id);
      if (placeRating == null) {
        break missingId;
      }

      id = R.id.profile_group;
      Group profileGroup = ViewBindings.findChildViewById(rootView, id);
      if (profileGroup == null) {
        break missingId;
      }

      id = R.id.review_content;
      TextView reviewContent = ViewBindings.findChildViewById(rootView, id);
      if (reviewContent == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Reached only when all eleven views were found; the cast requires the layout root to be a
      // CardView.
      return new ReviewCardBinding((CardView) rootView, avatarImageView, avatarImageViewSmall, bookmarkButton, categoryIcon, cityCountry, placeImage, placeName, placeRating, profileGroup, reviewContent, userName);
    }
    // Turns the numeric id into its package:type/name resource name, so a card without the
    // user_name view reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
