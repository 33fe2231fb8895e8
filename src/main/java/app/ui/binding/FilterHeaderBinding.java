/*
 * Wraps a filter section header layout, exposing its title text and select-all button. inflate
 * creates it from R.layout.filter_header, and bind checks that both children exist before building
 * the binding.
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
import androidx.viewbinding.ViewBindings;

import app.gohere.tanzania.R;

/**
 * Binds a filter section header: its title and the select-all button.
 */
public final class FilterHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button selectAllButton;

  private FilterHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull Button selectAllButton) {
    this.rootView = rootView;
    this.title = title;
    this.selectAllButton = selectAllButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the root still gets layout params from parent. When
    // attachToParent is true it is added here, which requires a non-null parent.
    View root = inflater.inflate(R.layout.filter_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterHeaderBinding bind(@NonNull View rootView) {
    // title is looked up first, so if both views are missing the exception names title, not
    // select_all_button.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.select_all_button;
      Button selectAllButton = ViewBindings.findChildViewById(rootView, id);
      if (selectAllButton == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException.
      return new FilterHeaderBinding((LinearLayout) rootView, title, selectAllButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
