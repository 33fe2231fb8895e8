/*
 * Binds the dialog_review_picture_options layout, a LinearLayout holding a cancel button and a
 * delete button. The one-argument inflate delegates with a null parent and no attaching. The full
 * form inflates, optionally attaches, then binds. bind returns the binding only when both buttons
 * are found.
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

public final class ReviewPictureOptionsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button deleteButton;

  private ReviewPictureOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelButton, @NonNull Button deleteButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.deleteButton = deleteButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewPictureOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_ attributes are not turned into layout params. false is
    // required, because addView would be called on the null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewPictureOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_review_picture_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * cancel_button is searched first, so a layout lacking both buttons reports cancel_button. A
   * root that is not a LinearLayout fails the final cast with ClassCastException.
   */
  @NonNull
  public static ReviewPictureOptionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.delete_button;
      Button deleteButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      return new ReviewPictureOptionsBinding((LinearLayout) rootView, cancelButton, deleteButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
