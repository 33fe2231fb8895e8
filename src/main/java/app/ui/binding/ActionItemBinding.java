/*
 * Holds the views of an action_item card (an image, a name, an address and an affiliate button) so
 * callers reach them as fields. inflate builds the layout and hands it to bind. bind looks up each
 * child by id in a fixed order and returns a binding over all of them, or throws an exception
 * naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.card.MaterialCardView;

import app.gohere.tanzania.R;

/**
 * Binds the action_item layout.
 */
public final class ActionItemBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView address;

  @NonNull
  public final Button affiliateButton;

  private ActionItemBinding(@NonNull MaterialCardView rootView, @NonNull ImageView image, @NonNull TextView name, @NonNull TextView address, @NonNull Button affiliateButton) {
    this.rootView = rootView;
    this.image = image;
    this.name = name;
    this.address = address;
    this.affiliateButton = affiliateButton;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the parent supply layout parameters for
    // the root; attaching, when asked for, happens separately afterwards.
    View root = inflater.inflate(R.layout.action_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionItemBinding bind(@NonNull View rootView) {
    int id;
    // In this labeled block, each failed lookup breaks out while id still holds that view's id, so
    // the code after the block can report it.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.affiliate_button;
      Button affiliateButton = ViewBindings.findChildViewById(rootView, id);
      if (affiliateButton == null) {
        break missingId;
      }

      // The layout's root must be a MaterialCardView for this cast to succeed.
      return new ActionItemBinding((MaterialCardView) rootView, image, name, address, affiliateButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
