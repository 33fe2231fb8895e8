/*
 * Binds a small import options layout with two buttons under a LinearLayout root. inflate creates
 * the layout from its resource, optionally adds it to the parent, and then calls bind. bind checks
 * both IDs and throws on the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.gohere.tanzania.R;

import androidx.viewbinding.ViewBindings;

public final class InviteFriendsImportBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addressBook;

  @NonNull
  public final Button facebook;

  private InviteFriendsImportBinding(@NonNull LinearLayout rootView, @NonNull Button addressBook,
      @NonNull Button facebook) {
    this.rootView = rootView;
    this.addressBook = addressBook;
    this.facebook = facebook;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null even when attachToParent is false, because it is used both for
   * inflation and, when requested, for addView.
   */
  @NonNull
  public static InviteFriendsImportBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from the
    // parent without adding the view; adding is left to the next step.
    View root = inflater.inflate(R.layout.invite_friends_import_layout, parent, false);
    // The view is added before bind runs, so it is already in the parent if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InviteFriendsImportBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If address_book is missing, the break leaves id set to it and facebook is never looked up.
      id = R.id.address_book;
      Button addressBook = (Button) ViewBindings.findChildViewById(rootView, id);
      if (addressBook == null) {
        break missingId;
      }

      id = R.id.facebook;
      Button facebook = (Button) ViewBindings.findChildViewById(rootView, id);
      if (facebook == null) {
        break missingId;
      }

      // The root from inflate or from a caller must be a LinearLayout for this cast to succeed.
      return new InviteFriendsImportBinding((LinearLayout) rootView, addressBook, facebook);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
