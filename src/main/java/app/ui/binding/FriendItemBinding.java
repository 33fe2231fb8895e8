/*
 * Binds a friend row with a LinearLayout root and exposes an avatar image, a name text, a follow
 * button and an unfollow button. inflate creates the item_friend layout, and bind then finds the
 * four children in order. bind returns the binding, or throws with the first missing id, so both
 * buttons must exist in the layout.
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

import app.gohere.tanzania.R;

import androidx.viewbinding.ViewBindings;

public final class FriendItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final Button followButton;

  @NonNull
  public final TextView name;

  @NonNull
  public final Button unfollowButton;

  private FriendItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull Button followButton, @NonNull TextView name, @NonNull Button unfollowButton) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.followButton = followButton;
    this.name = name;
    this.unfollowButton = unfollowButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FriendItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching stays off so the inflater returns the row's own root for bind. The parent is still
    // passed so layout params come from it.
    View root = inflater.inflate(R.layout.item_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, a layout with avatar and name but no follow_button stops at the second lookup and
   * reports follow_button. name and unfollow_button are never checked.
   */
  @NonNull
  public static FriendItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.avatar;
      ImageView avatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.follow_button;
      Button followButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.unfollow_button;
      Button unfollowButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (unfollowButton == null) {
        break missingId;
      }

      return new FriendItemBinding((LinearLayout) rootView, avatar, followButton, name,
          unfollowButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
