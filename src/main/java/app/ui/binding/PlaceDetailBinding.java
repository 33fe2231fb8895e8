/*
 * Binds the place_detail layout: the place card's title, address, distance, category, opening
 * hours, ratings and its row of action buttons. The inflate methods build the tree and pass it to
 * bind. bind looks up 22 required children by id in a fixed order and passes them in the same
 * order to the private constructor. A missing child stops bind with an exception naming that id,
 * so a binding never holds a null view. Callers then read the public final fields and the root
 * from getRoot.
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
import com.google.android.material.button.MaterialButton;
import nl.selsaren.gohere.ui.common.widgets.RatingView;

/**
 * Binding for the detail card of a place.
 */
public final class PlaceDetailBinding {
  /**
   * Private and exposed through getRoot, typed as the LinearLayout that bind cast the root to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addReview;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final MaterialButton affiliateButton;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final MaterialButton bookmarkButton;

  @NonNull
  public final MaterialButton callButton;

  @NonNull
  public final LinearLayout categoryGroup;

  @NonNull
  public final ImageView categoryIcon;

  @NonNull
  public final TextView categoryText;

  @NonNull
  public final MaterialButton directionButton;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView placeOpeningsDays;

  @NonNull
  public final LinearLayout placeOpeningsGroup;

  @NonNull
  public final TextView placeOpeningsHours;

  @NonNull
  public final MaterialButton placeOpeningsToggle;

  @NonNull
  public final RatingView placeRating;

  @NonNull
  public final TextView placeTitle;

  /**
   * A second RatingView besides placeRating; each comes from its own id, so changing either id in
   * the layout affects only its own field.
   */
  @NonNull
  public final RatingView ratingBar;

  @NonNull
  public final LinearLayout ratingGroup;

  @NonNull
  public final TextView reviewButton;

  @NonNull
  public final MaterialButton uberButton;

  @NonNull
  public final MaterialButton websiteButton;

  /**
   * The parameter order must match the argument order in bind's return; many parameters share a
   * type, so swapping two of the same type would still compile but store the wrong views.
   */
  private PlaceDetailBinding(@NonNull LinearLayout rootView, @NonNull Button addReview, @NonNull TextView addressText, @NonNull MaterialButton affiliateButton, @NonNull ImageView avatar, @NonNull MaterialButton bookmarkButton, @NonNull MaterialButton callButton, @NonNull LinearLayout categoryGroup, @NonNull ImageView categoryIcon, @NonNull TextView categoryText, @NonNull MaterialButton directionButton, @NonNull TextView distanceText, @NonNull TextView placeOpeningsDays, @NonNull LinearLayout placeOpeningsGroup, @NonNull TextView placeOpeningsHours, @NonNull MaterialButton placeOpeningsToggle, @NonNull RatingView placeRating, @NonNull TextView placeTitle, @NonNull RatingView ratingBar, @NonNull LinearLayout ratingGroup, @NonNull TextView reviewButton, @NonNull MaterialButton uberButton, @NonNull MaterialButton websiteButton) {
    this.rootView = rootView;
    this.addReview = addReview;
    this.addressText = addressText;
    this.affiliateButton = affiliateButton;
    this.avatar = avatar;
    this.bookmarkButton = bookmarkButton;
    this.callButton = callButton;
    this.categoryGroup = categoryGroup;
    this.categoryIcon = categoryIcon;
    this.categoryText = categoryText;
    this.directionButton = directionButton;
    this.distanceText = distanceText;
    this.placeOpeningsDays = placeOpeningsDays;
    this.placeOpeningsGroup = placeOpeningsGroup;
    this.placeOpeningsHours = placeOpeningsHours;
    this.placeOpeningsToggle = placeOpeningsToggle;
    this.placeRating = placeRating;
    this.placeTitle = placeTitle;
    this.ratingBar = ratingBar;
    this.ratingGroup = ratingGroup;
    this.reviewButton = reviewButton;
    this.uberButton = uberButton;
    this.websiteButton = websiteButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no parent layout params and must be
    // added to a container by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view afterwards, so bind always receives the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.place_detail, parent, false);
    // attachToParent true with a null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceDetailBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it names the child that was not found.
    int id;
    // Lookups run in alphabetical order of field name, and only the first failure is reported; if
    // callButton and websiteButton were both missing, the message would name callButton's id
    // because its lookup comes first.
    missingId: {
      id = R.id.addReview;
      // findChildViewById is generic, so the result is cast to the declared type when assigned; a
      // view of another class under this id throws ClassCastException rather than breaking out.
      Button addReview = ViewBindings.findChildViewById(rootView, id);
      if (addReview == null) {
        break missingId;
      }

      id = R.id.addressText;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.affiliateButton;
      MaterialButton affiliateButton = ViewBindings.findChildViewById(rootView, id);
      if (affiliateButton == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bookmarkButton;
      MaterialButton bookmarkButton = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkButton == null) {
        break missingId;
      }

      id = R.id.callButton;
      MaterialButton callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.categoryGroup;
      LinearLayout categoryGroup = ViewBindings.findChildViewById(rootView, id);
      if (categoryGroup == null) {
        break missingId;
      }

      id = R.id.categoryIcon;
      ImageView categoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (categoryIcon == null) {
        break missingId;
      }

      id = R.id.categoryText;
      TextView categoryText = ViewBindings.findChildViewById(rootView, id);
      if (categoryText == null) {
        break missingId;
      }

      id = R.id.directionButton;
      MaterialButton directionButton = ViewBindings.findChildViewById(rootView, id);
      if (directionButton == null) {
        break missingId;
      }

      id = R.id.distanceText;
      TextView distanceText = ViewBindings.findChildViewById(rootView, id);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.placeOpeningsDays;
      TextView placeOpeningsDays = ViewBindings.findChildViewById(rootView, id);
      if (placeOpeningsDays == null) {
        break missingId;
      }

      id = R.id.placeOpeningsGroup;
      LinearLayout placeOpeningsGroup = ViewBindings.findChildViewById(rootView, id);
      if (placeOpeningsGroup == null) {
        break missingId;
      }

      id = R.id.placeOpeningsHours;
      TextView placeOpeningsHours = ViewBindings.findChildViewById(rootView, id);
      if (placeOpeningsHours == null) {
        break missingId;
      }

      id = R.id.placeOpeningsToggle;
      MaterialButton placeOpeningsToggle = ViewBindings.findChildViewById(rootView, id);
      if (placeOpeningsToggle == null) {
        break missingId;
      }

      id = R.id.placeRating;
      RatingView placeRating = ViewBindings.findChildViewById(rootView, id);
      if (placeRating == null) {
        break missingId;
      }

      id = R.id.placeTitle;
      TextView placeTitle = ViewBindings.findChildViewById(rootView, id);
      if (placeTitle == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingView ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.ratingGroup;
      LinearLayout ratingGroup = ViewBindings.findChildViewById(rootView, id);
      if (ratingGroup == null) {
        break missingId;
      }

      id = R.id.reviewButton;
      // Taken as a TextView, so any TextView subclass under this id, a Button included, satisfies
      // the lookup.
      TextView reviewButton = ViewBindings.findChildViewById(rootView, id);
      if (reviewButton == null) {
        break missingId;
      }

      id = R.id.uberButton;
      MaterialButton uberButton = ViewBindings.findChildViewById(rootView, id);
      if (uberButton == null) {
        break missingId;
      }

      id = R.id.websiteButton;
      MaterialButton websiteButton = ViewBindings.findChildViewById(rootView, id);
      if (websiteButton == null) {
        break missingId;
      }

      // Reached only when all 22 lookups succeeded; the cast requires the layout root to be a
      // LinearLayout.
      return new PlaceDetailBinding((LinearLayout) rootView, addReview, addressText, affiliateButton, avatar, bookmarkButton, callButton, categoryGroup, categoryIcon, categoryText, directionButton, distanceText, placeOpeningsDays, placeOpeningsGroup, placeOpeningsHours, placeOpeningsToggle, placeRating, placeTitle, ratingBar, ratingGroup, reviewButton, uberButton, websiteButton);
    }
    // Reached only by a break; getResourceName expands the saved id into its full resource name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
