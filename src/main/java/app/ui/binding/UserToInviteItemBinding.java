/*
 * Binds a row for inviting a user and exposes its avatar, invite button and name label. inflate
 * builds the row and passes it to bind, which resolves the three children in order and requires a
 * LinearLayout root. bind throws naming the first child it cannot find.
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

public final class UserToInviteItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final Button inviteButton;

  @NonNull
  public final TextView name;

  private UserToInviteItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull Button inviteButton, @NonNull TextView name) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.inviteButton = inviteButton;
    this.name = name;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserToInviteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding the view afterwards still gives it layout params from parent.
    // With attachToParent true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.item_user_to_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserToInviteItemBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Checks run in the order avatar, invite_button, name, so a row missing both avatar and name
    // reports only avatar.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.invite_button;
      Button inviteButton = ViewBindings.findChildViewById(rootView, id);
      if (inviteButton == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout throws a ClassCastException here.
      return new UserToInviteItemBinding((LinearLayout) rootView, avatar, inviteButton, name);
    }
    // getResourceName turns the stored id into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
