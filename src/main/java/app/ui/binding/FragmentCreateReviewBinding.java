/*
 * Binds the review form from a view the caller has already inflated: toolbar and app bar, heading,
 * profile image, a RatingView inside the binding alongside a rating group, the text field, a
 * gallery recycler, a loading indicator and the addReview button. bind looks up all ten children
 * in alphabetical order of their field names. It builds the binding only if every child is
 * present; the first missing one aborts with a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import app.gohere.tanzania.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import nl.selsaren.gohere.ui.common.widgets.RatingView;

/**
 * Binding for the form that writes or edits a review.
 */
public final class FragmentCreateReviewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addReview;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final RecyclerView gallery;

  @NonNull
  public final TextView heading;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final ImageView profileImage;

  /**
   * RatingView is a custom widget. The layout must use that class under R.id.ratingBar, or the
   * typed lookup throws ClassCastException instead of returning null.
   */
  @NonNull
  public final RatingView ratingBar;

  @NonNull
  public final FrameLayout ratingGroup;

  @NonNull
  public final EditText reviewContentEditText;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentCreateReviewBinding(@NonNull LinearLayout rootView, @NonNull Button addReview, @NonNull AppBarLayout appbarLayout, @NonNull RecyclerView gallery, @NonNull TextView heading, @NonNull ProgressBar loadingIndicator, @NonNull ImageView profileImage, @NonNull RatingView ratingBar, @NonNull FrameLayout ratingGroup, @NonNull EditText reviewContentEditText, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.addReview = addReview;
    this.appbarLayout = appbarLayout;
    this.gallery = gallery;
    this.heading = heading;
    this.loadingIndicator = loadingIndicator;
    this.profileImage = profileImage;
    this.ratingBar = ratingBar;
    this.ratingGroup = ratingGroup;
    this.reviewContentEditText = reviewContentEditText;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateReviewBinding bind(@NonNull View rootView) {
    // The ids looked up here match the camelCase field names exactly. An id renamed in the layout
    // shows up as a missing view at the first lookup that uses it.
    int id;
    missingId: {
      id = R.id.addReview;
      Button addReview = ViewBindings.findChildViewById(rootView, id);
      if (addReview == null) {
        break missingId;
      }

      id = R.id.appbarLayout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.gallery;
      RecyclerView gallery = ViewBindings.findChildViewById(rootView, id);
      if (gallery == null) {
        break missingId;
      }

      id = R.id.heading;
      TextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.profileImage;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      // Example: with every view present except ratingBar, the six earlier lookups succeed and id
      // is left at R.id.ratingBar. ratingGroup, reviewContentEditText and toolbar are then never
      // looked up.
      id = R.id.ratingBar;
      RatingView ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.ratingGroup;
      FrameLayout ratingGroup = ViewBindings.findChildViewById(rootView, id);
      if (ratingGroup == null) {
        break missingId;
      }

      id = R.id.reviewContentEditText;
      EditText reviewContentEditText = ViewBindings.findChildViewById(rootView, id);
      if (reviewContentEditText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Ten children plus the root go to the private constructor; the root must be a LinearLayout
      // or the cast throws.
      return new FragmentCreateReviewBinding((LinearLayout) rootView, addReview, appbarLayout, gallery, heading, loadingIndicator, profileImage, ratingBar, ratingGroup, reviewContentEditText, toolbar);
    }
    // Converts the stored integer id into its resource name so the message is readable; in the
    // case above it would end in id/ratingBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
