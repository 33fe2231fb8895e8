/*
 * Binds a header row whose root is itself the header TextView. No child lookups are done, and both
 * the root field and headerText refer to that one view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gohere.tanzania.R;

public final class FriendHeaderBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView headerText;

  private FriendHeaderBinding(@NonNull TextView rootView, @NonNull TextView headerText) {
    this.rootView = rootView;
    this.headerText = headerText;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FriendHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_friend_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FriendHeaderBinding bind(@NonNull View rootView) {
    // This explicit check throws NullPointerException with the message rootView instead of failing
    // later. A root that is not a TextView then fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView headerText = (TextView) rootView;

    return new FriendHeaderBinding((TextView) rootView, headerText);
  }
}
