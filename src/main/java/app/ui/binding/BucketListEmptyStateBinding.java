/*
 * Wraps an already inflated empty-state view and exposes its title text view. There is no inflate
 * method, so the view comes from elsewhere, such as FragmentBucketListBinding.bind, which passes
 * in the view it found under R.id.empty_state.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;
import app.gohere.tanzania.R;

/**
 * Binds the empty state of the bucket list overview.
 */
public final class BucketListEmptyStateBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  private BucketListEmptyStateBinding(@NonNull LinearLayout rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BucketListEmptyStateBinding bind(@NonNull View rootView) {
    // id stays set to R.id.title when the lookup fails, so the thrown message names that resource
    // and ends in id/title; the root must also be a LinearLayout or the cast below throws
    // ClassCastException.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new BucketListEmptyStateBinding((LinearLayout) rootView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
