/*
 * Binds the four text items of the tab_bar layout, which is merged into a given parent. The parent
 * becomes the binding's root. bind finds the items among its children by id, throwing with the
 * name of the first id that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.gohere.tanzania.R;

/**
 * Binds the four items of the tab bar (layout tab_bar, a merge layout inflated into its parent).
 */
public final class TabBarBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView firstItem;

  @NonNull
  public final TextView secondItem;

  @NonNull
  public final TextView thirdItem;

  @NonNull
  public final TextView fourthItem;

  private TabBarBinding(@NonNull View rootView, @NonNull TextView firstItem,
      @NonNull TextView secondItem, @NonNull TextView thirdItem, @NonNull TextView fourthItem) {
    this.rootView = rootView;
    this.firstItem = firstItem;
    this.secondItem = secondItem;
    this.thirdItem = thirdItem;
    this.fourthItem = fourthItem;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TabBarBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The @NonNull annotation is not checked at runtime, so a null parent from a caller fails here
    // with its name instead of inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Adds the layout's views to parent directly; the call's return value, which is parent itself,
    // is not needed.
    inflater.inflate(R.layout.tab_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static TabBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.first_item;
      TextView firstItem = ViewBindings.findChildViewById(rootView, id);
      if (firstItem == null) {
        break missingId;
      }

      id = R.id.second_item;
      TextView secondItem = ViewBindings.findChildViewById(rootView, id);
      if (secondItem == null) {
        break missingId;
      }

      id = R.id.third_item;
      TextView thirdItem = ViewBindings.findChildViewById(rootView, id);
      if (thirdItem == null) {
        break missingId;
      }

      id = R.id.fourth_item;
      TextView fourthItem = ViewBindings.findChildViewById(rootView, id);
      if (fourthItem == null) {
        break missingId;
      }

      // The root is kept as given, without casting, since any parent view can host the merged
      // items.
      return new TabBarBinding(rootView, firstItem, secondItem, thirdItem, fourthItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
