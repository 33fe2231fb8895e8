/*
 * Wraps the header of a friend suggestions list and exposes its three buttons. inflate creates the
 * header and passes it to bind. bind checks the buttons and a title by id, uses the root itself as
 * the container of the social buttons, and throws for the first missing child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.gohere.tanzania.R;

public final class FriendSuggestionsHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addressBookButton;

  @NonNull
  public final Button facebookButton;

  @NonNull
  public final Button loginButton;

  private FriendSuggestionsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull Button addressBookButton, @NonNull Button facebookButton,
      @NonNull LinearLayout socialButton, @NonNull Button loginButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.addressBookButton = addressBookButton;
    this.facebookButton = facebookButton;
    this.loginButton = loginButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FriendSuggestionsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource name differs from the class name. Inflation always happens detached, and
    // a true attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_friend_suggestions_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FriendSuggestionsHeaderBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.address_book_button;
      Button addressBookButton = ViewBindings.findChildViewById(rootView, id);
      if (addressBookButton == null) {
        break missingId;
      }

      id = R.id.facebook_button;
      Button facebookButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookButton == null) {
        break missingId;
      }

      // socialButton is not looked up: it is the root cast to LinearLayout. A root of another type
      // therefore throws a ClassCastException here, after the first two buttons are found.
      LinearLayout socialButton = (LinearLayout) rootView;

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      // title is the last required view, so its absence is reported only when all three buttons
      // exist.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field; both casts refer to the same view.
      return new FriendSuggestionsHeaderBinding((LinearLayout) rootView, addressBookButton,
          facebookButton, socialButton, loginButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
