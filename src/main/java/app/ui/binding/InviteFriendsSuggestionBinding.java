/*
 * Binds a friend-suggestion row with a LinearLayout root and exposes a follow-status button, a
 * name text and a profile picture. inflate builds invite_friends_suggestion_layout and passes the
 * view to bind. bind requires all three children, checked in field order, and throws naming the
 * first one absent.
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

public final class InviteFriendsSuggestionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button friendFollowStatus;

  @NonNull
  public final TextView friendName;

  @NonNull
  public final ImageView friendProfilePic;

  private InviteFriendsSuggestionBinding(@NonNull LinearLayout rootView,
      @NonNull Button friendFollowStatus, @NonNull TextView friendName,
      @NonNull ImageView friendProfilePic) {
    this.rootView = rootView;
    this.friendFollowStatus = friendFollowStatus;
    this.friendName = friendName;
    this.friendProfilePic = friendProfilePic;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InviteFriendsSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching stays off so bind receives the layout's own root. Attaching during inflation would
    // return the parent instead.
    View root = inflater.inflate(R.layout.invite_friends_suggestion_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InviteFriendsSuggestionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      // friend_follow_status is checked first. If it is absent, friend_name and friend_profile_pic
      // are never searched.
      id = R.id.friend_follow_status;
      Button friendFollowStatus = (Button) ViewBindings.findChildViewById(rootView, id);
      if (friendFollowStatus == null) {
        break missingId;
      }

      id = R.id.friend_name;
      TextView friendName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (friendName == null) {
        break missingId;
      }

      id = R.id.friend_profile_pic;
      ImageView friendProfilePic = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (friendProfilePic == null) {
        break missingId;
      }

      return new InviteFriendsSuggestionBinding((LinearLayout) rootView, friendFollowStatus,
          friendName, friendProfilePic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
