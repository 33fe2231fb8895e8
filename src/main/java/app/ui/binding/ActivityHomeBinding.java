/*
 * Gives typed access to the home screen's content frame and tab bar. inflate builds activity_home
 * and passes it to bind. bind looks up content first and tabbar second; the first view not found
 * ends the lookup, and its id is named in the thrown exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.gohere.tanzania.R;

import nl.selsaren.gohere.ui.common.widgets.GHTabbar;

/**
 * Binds the home screen (layout activity_home): the tabs' fragment container and the tab bar.
 */
public final class ActivityHomeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final GHTabbar tabbar;

  private ActivityHomeBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout content,
      @NonNull GHTabbar tabbar) {
    this.rootView = rootView;
    this.content = content;
    this.tabbar = tabbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order, so when both views are absent the error names content.
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.tabbar;
      GHTabbar tabbar = ViewBindings.findChildViewById(rootView, id);
      if (tabbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, the type the layout's top element must have.
      return new ActivityHomeBinding((LinearLayout) rootView, content, tabbar);
    }
    // id still holds the failed lookup's id here; getResourceName turns it into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
