/*
 * Collects the views of the nearby map screen: the bottom sheet, button row, location fallback
 * button, map frame, floating buttons, place card, promoted title and pager. bind works on a view
 * the caller already has and checks ten child ids in a fixed order. It treats the root itself as
 * the coordinator layout, so the rootView and coordinatorLayout fields refer to the same view. An
 * absent child ends bind with an exception naming it, and a root of another type ends it with a
 * ClassCastException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.gohere.tanzania.R;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentNearbyMapBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout bottomSheet;

  @NonNull
  public final ConstraintLayout buttonContainer;

  @NonNull
  public final Button locationUnavailableButton;

  @NonNull
  public final FrameLayout mapContent;

  /**
   * Not a child view: bind fills this field with the root view, the same object that getRoot
   * returns.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ConstraintLayout mapRootLayout;

  @NonNull
  public final FloatingActionButton nearbyMapAddReview;

  @NonNull
  public final FloatingActionButton nearbyMapMyLocation;

  @NonNull
  public final MaterialCardView placeCard;

  @NonNull
  public final TextView promotedListTitle;

  @NonNull
  public final ViewPager2 viewpager;

  private FragmentNearbyMapBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout bottomSheet,
      @NonNull ConstraintLayout buttonContainer, @NonNull Button locationUnavailableButton,
      @NonNull FrameLayout mapContent, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ConstraintLayout mapRootLayout,
      @NonNull FloatingActionButton nearbyMapAddReview,
      @NonNull FloatingActionButton nearbyMapMyLocation, @NonNull MaterialCardView placeCard,
      @NonNull TextView promotedListTitle, @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.buttonContainer = buttonContainer;
    this.locationUnavailableButton = locationUnavailableButton;
    this.mapContent = mapContent;
    this.coordinatorLayout = coordinatorLayout;
    this.mapRootLayout = mapRootLayout;
    this.nearbyMapAddReview = nearbyMapAddReview;
    this.nearbyMapMyLocation = nearbyMapMyLocation;
    this.placeCard = placeCard;
    this.promotedListTitle = promotedListTitle;
    this.viewpager = viewpager;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNearbyMapBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Lookup order decides which id is reported. If place_card and viewpager are both absent, id
    // still holds R.id.place_card when the break runs, so the message names place_card.
    missingId: {
      id = R.id.bottom_sheet;
      FrameLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.button_container;
      ConstraintLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      // This id is camelCase, unlike the ids around it, so the layout must use exactly
      // locationUnavailableButton.
      id = R.id.locationUnavailableButton;
      Button locationUnavailableButton = ViewBindings.findChildViewById(rootView, id);
      if (locationUnavailableButton == null) {
        break missingId;
      }

      id = R.id.map_content;
      FrameLayout mapContent = ViewBindings.findChildViewById(rootView, id);
      if (mapContent == null) {
        break missingId;
      }

      // The root is cast here, between the map_content and map_root_layout lookups. A root of the
      // wrong type throws a ClassCastException only after the first four children are found; a gap
      // among those four still gives the missing-view error.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.map_root_layout;
      ConstraintLayout mapRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapRootLayout == null) {
        break missingId;
      }

      id = R.id.nearby_map_add_review;
      FloatingActionButton nearbyMapAddReview = ViewBindings.findChildViewById(rootView, id);
      if (nearbyMapAddReview == null) {
        break missingId;
      }

      id = R.id.nearby_map_my_location;
      FloatingActionButton nearbyMapMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (nearbyMapMyLocation == null) {
        break missingId;
      }

      id = R.id.place_card;
      MaterialCardView placeCard = ViewBindings.findChildViewById(rootView, id);
      if (placeCard == null) {
        break missingId;
      }

      id = R.id.promoted_list_title;
      TextView promotedListTitle = ViewBindings.findChildViewById(rootView, id);
      if (promotedListTitle == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The root is cast again for the rootView field. It is the same object as coordinatorLayout,
      // so both fields always agree.
      return new FragmentNearbyMapBinding((CoordinatorLayout) rootView, bottomSheet, buttonContainer,
          locationUnavailableButton, mapContent, coordinatorLayout, mapRootLayout, nearbyMapAddReview,
          nearbyMapMyLocation, placeCard, promotedListTitle, viewpager);
    }
    // getResourceName yields a name of the form package:id/entry, which is appended to the fixed
    // message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
