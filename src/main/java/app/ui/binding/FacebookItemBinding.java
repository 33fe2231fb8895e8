/*
 * Binds the card layout used for a social post: avatar, content text, media grid, two icons, and
 * two pairs of name and handle text views. inflate builds the card from R.layout.facebook_item and
 * passes it to bind, which looks the nine children up by id. The card is returned only when all
 * nine exist. Callers then set text and images through the public final fields.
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
import androidx.viewbinding.ViewBindings;
import app.gohere.tanzania.R;
import nl.selsaren.gohere.ui.common.widgets.SocialMediaGrid;

/**
 * Binds a social post card of the feed (Facebook posts and tweets).
 */
public final class FacebookItemBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView avatarImageView;

  @NonNull
  public final TextView content;

  @NonNull
  public final SocialMediaGrid mediaGrid;

  @NonNull
  public final ImageView platformIcon;

  @NonNull
  public final TextView profileFullname;

  @NonNull
  public final TextView profileHandle;

  @NonNull
  public final ImageView socialIcon;

  @NonNull
  public final TextView userHandle;

  @NonNull
  public final TextView userName;

  private FacebookItemBinding(@NonNull CardView rootView, @NonNull ImageView avatarImageView, @NonNull TextView content, @NonNull SocialMediaGrid mediaGrid, @NonNull ImageView platformIcon, @NonNull TextView profileFullname, @NonNull TextView profileHandle, @NonNull ImageView socialIcon, @NonNull TextView userHandle, @NonNull TextView userName) {
    this.rootView = rootView;
    this.avatarImageView = avatarImageView;
    this.content = content;
    this.mediaGrid = mediaGrid;
    this.platformIcon = platformIcon;
    this.profileFullname = profileFullname;
    this.profileHandle = profileHandle;
    this.socialIcon = socialIcon;
    this.userHandle = userHandle;
    this.userName = userName;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FacebookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false even when attachToParent is true. parent is used only for layout
    // params, and the add happens below, so bind always receives the card root itself.
    View root = inflater.inflate(R.layout.facebook_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FacebookItemBinding bind(@NonNull View rootView) {
    // A labeled block stands in for nine nested null checks: each miss breaks out with id set to
    // the view just tried.
    int id;
    missingId: {
      id = R.id.avatar_image_view;
      ImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // media_grid must resolve to a SocialMediaGrid. The generic lookup is assigned to a typed
      // local, so a different view class under this id throws ClassCastException rather than
      // returning null.
      id = R.id.media_grid;
      SocialMediaGrid mediaGrid = ViewBindings.findChildViewById(rootView, id);
      if (mediaGrid == null) {
        break missingId;
      }

      id = R.id.platform_icon;
      ImageView platformIcon = ViewBindings.findChildViewById(rootView, id);
      if (platformIcon == null) {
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

      id = R.id.social_icon;
      ImageView socialIcon = ViewBindings.findChildViewById(rootView, id);
      if (socialIcon == null) {
        break missingId;
      }

      id = R.id.user_handle;
      TextView userHandle = ViewBindings.findChildViewById(rootView, id);
      if (userHandle == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root must be a CardView or the cast throws.
      return new FacebookItemBinding((CardView) rootView, avatarImageView, content, mediaGrid, platformIcon, profileFullname, profileHandle, socialIcon, userHandle, userName);
    }
    // Example: if content is missing, id still holds R.id.content and the exception message ends
    // in id/content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
