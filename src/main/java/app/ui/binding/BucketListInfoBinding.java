/*
 * Holds typed references to the five child views of a bucket list row layout. inflate creates the
 * row from R.layout.bucket_list_info and hands it to bind, which looks each child up by id and
 * stops at the first one that is absent. Callers then fill the row through the public final
 * fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import app.gohere.tanzania.R;
import nl.selsaren.gohere.ui.common.widgets.SocialMediaGrid;

/**
 * Binds a bucket list row.
 */
public final class BucketListInfoBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SocialMediaGrid mediaGrid;

  @NonNull
  public final View mediaGridPlaceholder;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView placeCount;

  private BucketListInfoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon, @NonNull SocialMediaGrid mediaGrid, @NonNull View mediaGridPlaceholder, @NonNull TextView nameText, @NonNull TextView placeCount) {
    this.rootView = rootView;
    this.icon = icon;
    this.mediaGrid = mediaGrid;
    this.mediaGridPlaceholder = mediaGridPlaceholder;
    this.nameText = nameText;
    this.placeCount = placeCount;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent goes to the inflater only so the root gets layout params from it. The view is attached
   * by hand afterwards, so parent must be non-null whenever attachToParent is true, or addView
   * throws a NullPointerException.
   */
  @NonNull
  public static BucketListInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bucket_list_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BucketListInfoBinding bind(@NonNull View rootView) {
    // Each step writes the id it is about to look up before searching. When a lookup returns null,
    // the break leaves id pointing at the first missing view, and lookups after it are never
    // tried.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.media_grid;
      SocialMediaGrid mediaGrid = ViewBindings.findChildViewById(rootView, id);
      if (mediaGrid == null) {
        break missingId;
      }

      id = R.id.media_grid_placeholder;
      View mediaGridPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (mediaGridPlaceholder == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.place_count;
      TextView placeCount = ViewBindings.findChildViewById(rootView, id);
      if (placeCount == null) {
        break missingId;
      }

      return new BucketListInfoBinding((ConstraintLayout) rootView, icon, mediaGrid, mediaGridPlaceholder, nameText, placeCount);
    }
    // Example: if icon is found but media_grid is not, id holds R.id.media_grid and the message
    // ends in id/media_grid.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
