/*
 * Binds a gallery screen with a ConstraintLayout root and gives typed access to a close button, a
 * text indicator and a HackyViewPager. Only bind is provided. It finds the three children in order
 * and returns the binding with its root, or throws naming the first id it could not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.gohere.tanzania.R;

import nl.selsaren.gohere.ui.common.widgets.HackyViewPager;

import androidx.viewbinding.ViewBindings;

public final class FragmentImageGalleryBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView indicator;

  @NonNull
  public final HackyViewPager picturePager;

  private FragmentImageGalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeButton, @NonNull TextView indicator,
      @NonNull HackyViewPager picturePager) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.indicator = indicator;
    this.picturePager = picturePager;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A view found under an id but of the wrong type fails its cast with ClassCastException, not the
   * missing-view exception. For example, a picture_pager that is not a HackyViewPager fails this
   * way.
   */
  @NonNull
  public static FragmentImageGalleryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.indicator;
      TextView indicator = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.picture_pager;
      HackyViewPager picturePager = (HackyViewPager) ViewBindings.findChildViewById(rootView, id);
      if (picturePager == null) {
        break missingId;
      }

      // getRoot later returns this cast root, so the view passed in must be a ConstraintLayout.
      return new FragmentImageGalleryBinding((ConstraintLayout) rootView, closeButton, indicator,
          picturePager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
