/*
 * Wraps an inflated advertorial card so callers reach its action button, page indicator, content
 * group, texts and image through typed fields instead of repeated id lookups. inflate builds the
 * view from the layout resource and hands it to bind. bind looks up every required child in a
 * fixed order, then either builds the holder or throws naming the first absent id. The card itself
 * is kept as the root that getRoot returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import app.gohere.tanzania.R;

import me.relex.circleindicator.CircleIndicator3;

public final class FeedAdvertorialItemBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final CircleIndicator3 circleIndicator;

  /**
   * A ConstraintLayout Group: a visibility change on it applies to every view it references, so
   * the content block can be toggled as one.
   */
  @NonNull
  public final Group contentContainer;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  private FeedAdvertorialItemBinding(@NonNull CardView rootView, @NonNull Button actionButton,
      @NonNull CircleIndicator3 circleIndicator, @NonNull Group contentContainer,
      @NonNull TextView description, @NonNull Guideline guideEnd, @NonNull Guideline guideStart,
      @NonNull ImageView image, @NonNull TextView title) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.circleIndicator = circleIndicator;
    this.contentContainer = contentContainer;
    this.description = description;
    this.image = image;
    this.title = title;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedAdvertorialItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so parent is used only to build layout params. When attachToParent
    // is true the view is added afterwards, so parent must then be non-null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.feed_advertorial_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedAdvertorialItemBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id just tried, and the
    // statements after the block name that view. Lookups run in this order, so if both image and
    // title are missing, only image is reported.
    missingId: {
      id = R.id.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.circle_indicator;
      CircleIndicator3 circleIndicator = ViewBindings.findChildViewById(rootView, id);
      if (circleIndicator == null) {
        break missingId;
      }

      id = R.id.content_container;
      Group contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // Both guidelines are required: a layout lacking either one fails bind here.
      id = R.id.guide_end;
      Guideline guideEnd = ViewBindings.findChildViewById(rootView, id);
      if (guideEnd == null) {
        break missingId;
      }

      id = R.id.guide_start;
      Guideline guideStart = ViewBindings.findChildViewById(rootView, id);
      if (guideStart == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a CardView. Any other root type throws a
      // ClassCastException here, after all child lookups have passed.
      return new FeedAdvertorialItemBinding((CardView) rootView, actionButton, circleIndicator,
          contentContainer, description, guideEnd, guideStart, image, title);
    }
    // Example: if circle_indicator is absent, id holds R.id.circle_indicator and the message ends
    // with a resource name of the form package:id/circle_indicator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
