/*
 * Gives typed access to the views of a social post card: the avatar, the expandable text, the
 * media grid and the two profile labels. inflate creates the card from its layout and passes it to
 * bind. bind resolves each required child by id in a fixed sequence, then either returns a holder
 * rooted at the card or throws for the first absent id.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import app.gohere.tanzania.R;

import nl.selsaren.gohere.ui.common.widgets.SeeMoreTextView;
import nl.selsaren.gohere.ui.common.widgets.SocialMediaGrid;

public final class FeedInstagramItemBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView avatarImageView;

  @NonNull
  public final SeeMoreTextView content;

  @NonNull
  public final SocialMediaGrid mediaGrid;

  @NonNull
  public final TextView profileFullname;

  @NonNull
  public final TextView profileHandle;

  private FeedInstagramItemBinding(@NonNull CardView rootView,
      @NonNull ImageView avatarImageView, @NonNull SeeMoreTextView content,
      @NonNull Guideline guideEnd, @NonNull Guideline guideStart, @NonNull ImageView logo,
      @NonNull SocialMediaGrid mediaGrid, @NonNull TextView profileFullname,
      @NonNull TextView profileHandle) {
    this.rootView = rootView;
    this.avatarImageView = avatarImageView;
    this.content = content;
    this.mediaGrid = mediaGrid;
    this.profileFullname = profileFullname;
    this.profileHandle = profileHandle;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedInstagramItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the inflater uses parent only for layout params. addView then
    // attaches on request, and it throws a NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.feed_instagram_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedInstagramItemBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // A break leaves this block with id set to the last id tried. The statements after the block
    // turn that id into the error message.
    missingId: {
      id = R.id.avatar_image_view;
      ImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.content;
      SeeMoreTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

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

      // logo must exist for bind to succeed, like the two guidelines before it.
      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.media_grid;
      SocialMediaGrid mediaGrid = ViewBindings.findChildViewById(rootView, id);
      if (mediaGrid == null) {
        break missingId;
      }

      id = R.id.profile_fullname;
      TextView profileFullname = ViewBindings.findChildViewById(rootView, id);
      if (profileFullname == null) {
        break missingId;
      }

      id = R.id.profile_handle;
      TextView profileHandle = ViewBindings.findChildViewById(rootView, id);
      if (profileHandle == null) {
        break missingId;
      }

      // Casting to CardView requires the layout root to be a card. With any other root, a
      // ClassCastException escapes instead of the missing-view error.
      return new FeedInstagramItemBinding((CardView) rootView, avatarImageView, content,
          guideEnd, guideStart, logo, mediaGrid, profileFullname, profileHandle);
    }
    // Example: if media_grid is absent but every earlier view is found, the exception names
    // media_grid, and later views such as profile_handle are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
