/*
 * Binds an error row with a LinearLayout root and exposes its retry button along with the root.
 * inflate builds the error_item layout and passes it to bind. bind requires both the message text
 * view and the retry button before it builds the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gohere.tanzania.R;

import androidx.viewbinding.ViewBindings;

public final class ErrorItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button retryButton;

  private ErrorItemBinding(@NonNull LinearLayout rootView, @NonNull TextView errorMessageTextView,
      @NonNull Button retryButton) {
    this.rootView = rootView;
    this.retryButton = retryButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root instead of the parent, which bind
    // then casts. Attaching by hand afterwards keeps that true even when attachToParent is set.
    View root = inflater.inflate(R.layout.error_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    // errorMessageTextView is checked first, so a layout missing both views reports that id.
    missingId: {
      id = R.id.errorMessageTextView;
      TextView errorMessageTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorMessageTextView == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      return new ErrorItemBinding((LinearLayout) rootView, errorMessageTextView, retryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
