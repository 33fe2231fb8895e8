/*
 * Binds an image crop screen made of a CropIwaView and two floating action buttons under a
 * ConstraintLayout root. bind looks up three IDs in order and throws on the first one absent.
 * Otherwise it returns a binding with all three fields set.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.gohere.tanzania.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.steelkiwi.cropiwa.CropIwaView;

import androidx.viewbinding.ViewBindings;

public final class FragmentImageCropResizeBinding {
  @NonNull
  public final FloatingActionButton back;

  @NonNull
  public final CropIwaView cropView;

  @NonNull
  public final FloatingActionButton done;

  /**
   * Reached only from bind after all three lookups succeed; the root is checked by the cast but
   * not stored.
   */
  private FragmentImageCropResizeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton back, @NonNull CropIwaView cropView,
      @NonNull FloatingActionButton done) {
    this.back = back;
    this.cropView = cropView;
    this.done = done;
  }

  @NonNull
  public static FragmentImageCropResizeBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id naming that child. If cropView is absent, for example, back
    // resolves first and the message names cropView.
    missingId: {
      id = R.id.back;
      FloatingActionButton back = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.cropView;
      CropIwaView cropView = (CropIwaView) ViewBindings.findChildViewById(rootView, id);
      if (cropView == null) {
        break missingId;
      }

      id = R.id.done;
      FloatingActionButton done = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new FragmentImageCropResizeBinding((ConstraintLayout) rootView, back, cropView, done);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
