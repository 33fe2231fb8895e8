/*
 * Binds the image_grid layout: three ImageView slots and a TextView overlay under a LinearLayout
 * root. inflate builds the tree and passes its root to bind. bind resolves the four children by id
 * in order and returns a complete binding or throws, naming the first missing id. The binding
 * holds only references, so which slot shows what and when the overlay appears is up to the
 * caller.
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
 * Binding for the three image slots and the overlay of ImageGrid.
 */
public final class ImageGridBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final ImageView image3;

  @NonNull
  public final TextView moreOverlay;

  private ImageGridBinding(@NonNull LinearLayout rootView, @NonNull ImageView image1, @NonNull ImageView image2, @NonNull ImageView image3, @NonNull TextView moreOverlay) {
    this.rootView = rootView;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.moreOverlay = moreOverlay;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; parent only shapes layout params, and addView below attaches
    // the root when asked.
    View root = inflater.inflate(R.layout.image_grid, parent, false);
    // Precondition: attachToParent true needs a non-null parent, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageGridBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the first missing view; for example,
    // a layout without image2 reports R.id.image2 even if moreOverlay is also missing.
    int id;
    missingId: {
      id = R.id.image1;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.image2;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.image3;
      ImageView image3 = ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = R.id.moreOverlay;
      TextView moreOverlay = ViewBindings.findChildViewById(rootView, id);
      if (moreOverlay == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException if the layout root has another type.
      return new ImageGridBinding((LinearLayout) rootView, image1, image2, image3, moreOverlay);
    }
    // Converts the failing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
