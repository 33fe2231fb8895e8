/*
 * Binds one row of the place_item layout, exposing its name, address, distance text and image as
 * typed fields. inflate builds the row and hands it to bind, which finds the four children by id
 * and throws at the first one missing. The row root must be a LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import app.gohere.tanzania.R;

/**
 * Binding for one place row of the search results.
 */
public final class PlaceItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView placeDistance;

  /**
   * Private, so rows are only built by bind after all four views were found non-null.
   */
  private PlaceItemBinding(@NonNull LinearLayout rootView, @NonNull TextView address, @NonNull ImageView image, @NonNull TextView name, @NonNull TextView placeDistance) {
    this.rootView = rootView;
    this.address = address;
    this.image = image;
    this.name = name;
    this.placeDistance = placeDistance;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller supplies any layout params and attaches the row
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when a parent is given, so the returned root is the row and
    // not the parent; attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.place_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceItemBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out with id still set to the missing view, so at most one id is ever
    // reported, even when several are absent.
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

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

      id = R.id.placeDistance;
      TextView placeDistance = ViewBindings.findChildViewById(rootView, id);
      if (placeDistance == null) {
        break missingId;
      }

      // Reached only when address, image, name and placeDistance were all found; a root that is
      // not a LinearLayout throws ClassCastException here.
      return new PlaceItemBinding((LinearLayout) rootView, address, image, name, placeDistance);
    }
    // Builds the exception message from the full resource name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
