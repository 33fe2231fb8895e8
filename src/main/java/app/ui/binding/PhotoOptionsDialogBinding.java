/*
 * Binds the dialog_photo_options layout, a LinearLayout holding a camera button and a gallery
 * button. The one-argument inflate delegates with no parent and no attaching. The three-argument
 * form inflates, optionally attaches, then calls bind, which requires both buttons.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gohere.tanzania.R;

import androidx.viewbinding.ViewBindings;

public final class PhotoOptionsDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cameraButton;

  @NonNull
  public final Button galleryButton;

  private PhotoOptionsDialogBinding(@NonNull LinearLayout rootView, @NonNull Button cameraButton,
      @NonNull Button galleryButton) {
    this.rootView = rootView;
    this.cameraButton = cameraButton;
    this.galleryButton = galleryButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoOptionsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, so the root's own
    // layout_ attributes are not applied. Attaching must stay false, since addView on a null
    // parent would throw.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoOptionsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_photo_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * cameraButton is checked before galleryButton, so a layout missing both reports cameraButton.
   */
  @NonNull
  public static PhotoOptionsDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.cameraButton;
      Button cameraButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.galleryButton;
      Button galleryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (galleryButton == null) {
        break missingId;
      }

      return new PhotoOptionsDialogBinding((LinearLayout) rootView, cameraButton, galleryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
