/*
 * Binds a single invite option layout: a TextView inside a FrameLayout root. inflate builds it
 * from its resource, optionally adds it to the parent, and then calls bind. bind fails only if the
 * text child is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.gohere.tanzania.R;

import androidx.viewbinding.ViewBindings;

public final class InviteOptionBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView text;

  private InviteOptionBinding(@NonNull FrameLayout rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InviteOptionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent for layout params but does not attach; the addView after it does that
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.invite_friends_invite_option_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InviteOptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, a break always reports the text ID.
      id = R.id.text;
      TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException.
      return new InviteOptionBinding((FrameLayout) rootView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
