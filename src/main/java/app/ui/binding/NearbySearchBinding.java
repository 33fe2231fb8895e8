/*
 * Resolves the nearby search header from an existing root. It covers the cancel and search
 * buttons, the content frame, the filter button and its indicator, the location text, the input
 * card, the header row, the map and list toggle, and the text input pair. bind checks each id in a
 * fixed sequence and casts the root itself for rootLayout. It also hands the
 * recommendation_progress child to ProgressBarBinding.bind before continuing. The first missing
 * child ends bind with an exception naming it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.gohere.tanzania.R;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import nl.selsaren.gohere.ui.common.widgets.MapListToggle;

public final class NearbySearchBinding {
  @NonNull
  public final Button cancelSearch;

  @NonNull
  public final FrameLayout content;

  /**
   * Holds the root view itself; bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView filterActiveIndicator;

  @NonNull
  public final ImageButton filterButton;

  @NonNull
  public final TextView locationIndication;

  @NonNull
  public final MaterialCardView nearbyCardInput;

  @NonNull
  public final LinearLayout nearbyHeader;

  @NonNull
  public final MapListToggle nearbyMaplistToggle;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final TextInputLayout searchInputContainer;

  @NonNull
  public final TextInputEditText searchSuggestionsEditText;

  /**
   * Parameter names differ from field names: cancelSearchButton, contentFrame and rootLayout1 feed
   * cancelSearch, content and rootLayout.
   */
  private NearbySearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelSearchButton, @NonNull FrameLayout contentFrame,
      @NonNull ConstraintLayout rootLayout1, @NonNull ImageView filterActiveIndicator,
      @NonNull ImageButton filterButton, @NonNull TextView locationIndication,
      @NonNull MaterialCardView nearbyCardInput, @NonNull LinearLayout nearbyHeader,
      @NonNull MapListToggle nearbyMaplistToggle, @NonNull ProgressBarBinding recommendationProgress,
      @NonNull ImageButton searchButton, @NonNull TextInputLayout searchInputContainer,
      @NonNull TextInputEditText searchSuggestionsEditText) {
    this.searchButton = searchButton;
    this.cancelSearch = cancelSearchButton;
    this.content = contentFrame;
    this.rootLayout = rootLayout1;
    this.filterActiveIndicator = filterActiveIndicator;
    this.filterButton = filterButton;
    this.locationIndication = locationIndication;
    this.nearbyCardInput = nearbyCardInput;
    this.nearbyHeader = nearbyHeader;
    this.nearbyMaplistToggle = nearbyMaplistToggle;
    this.searchInputContainer = searchInputContainer;
    this.searchSuggestionsEditText = searchSuggestionsEditText;
  }

  @NonNull
  public static NearbySearchBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.cancel_search;
      Button cancelSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelSearchButton == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // The root is cast between the content and filter_active_indicator lookups. A root that is
      // not a ConstraintLayout throws a ClassCastException once cancel_search and content have
      // been found.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.filter_active_indicator;
      ImageView filterActiveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (filterActiveIndicator == null) {
        break missingId;
      }

      id = R.id.filter_button;
      ImageButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.location_indication;
      TextView locationIndication = ViewBindings.findChildViewById(rootView, id);
      if (locationIndication == null) {
        break missingId;
      }

      id = R.id.nearby_card_input;
      MaterialCardView nearbyCardInput = ViewBindings.findChildViewById(rootView, id);
      if (nearbyCardInput == null) {
        break missingId;
      }

      id = R.id.nearby_header;
      LinearLayout nearbyHeader = ViewBindings.findChildViewById(rootView, id);
      if (nearbyHeader == null) {
        break missingId;
      }

      id = R.id.nearby_maplist_toggle;
      MapListToggle nearbyMaplistToggle = ViewBindings.findChildViewById(rootView, id);
      if (nearbyMaplistToggle == null) {
        break missingId;
      }

      // This child is fetched as a plain View and handed to ProgressBarBinding.bind as that
      // binding's root. Only a null result here breaks to the missing-view error.
      id = R.id.recommendation_progress;
      View recommendationProgress = ViewBindings.findChildViewById(rootView, id);
      if (recommendationProgress == null) {
        break missingId;
      }
      // This call runs before search_button is checked. Anything ProgressBarBinding.bind throws
      // therefore surfaces first, ahead of any missing search field.
      ProgressBarBinding binding_recommendationProgress = ProgressBarBinding.bind(recommendationProgress);

      id = R.id.search_button;
      ImageButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_input_container;
      TextInputLayout searchInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchInputContainer == null) {
        break missingId;
      }

      id = R.id.search_suggestions_edit_text;
      TextInputEditText searchSuggestionsEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchSuggestionsEditText == null) {
        break missingId;
      }

      // The root is cast a second time for the first constructor argument. It is the same view
      // already held as rootLayout.
      return new NearbySearchBinding((ConstraintLayout) rootView, cancelSearchButton, contentFrame,
          rootLayout, filterActiveIndicator, filterButton, locationIndication, nearbyCardInput,
          nearbyHeader, nearbyMaplistToggle, binding_recommendationProgress, searchButton, searchInputContainer,
          searchSuggestionsEditText);
    }
    // Example: if filter_button is absent, id holds R.id.filter_button, the lookups from
    // location_indication onward never run, and the message names filter_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
