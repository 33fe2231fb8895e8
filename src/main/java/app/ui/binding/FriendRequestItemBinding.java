/*
 * Binds a friend-request row with a LinearLayout root and holds typed references to an accept
 * button, an avatar, the more_button ImageButton and a name text. inflate builds
 * item_friend_request and hands the view to bind. bind looks up the four children in field order
 * and throws naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gohere.tanzania.R;

import androidx.viewbinding.ViewBindings;

public final class FriendRequestItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button acceptButton;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final TextView name;

  private FriendRequestItemBinding(@NonNull LinearLayout rootView, @NonNull Button acceptButton,
      @NonNull ImageView avatar, @NonNull ImageButton moreButton, @NonNull TextView name) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.avatar = avatar;
    this.moreButton = moreButton;
    this.name = name;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FriendRequestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is then called on it directly.
    View root = inflater.inflate(R.layout.item_friend_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FriendRequestItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.accept_button;
      Button acceptButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // more_button is cast to ImageButton, so a view with that id of another type fails the cast
      // rather than the missing-view check.
      id = R.id.more_button;
      ImageButton moreButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new FriendRequestItemBinding((LinearLayout) rootView, acceptButton, avatar, moreButton,
          name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
