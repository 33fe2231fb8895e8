/*
 * Binds a filter dialog layout whose root is a CoordinatorLayout, holding an app bar, a toolbar, a
 * RecyclerView list and a submit button inside a FrameLayout. bind checks the five child IDs in
 * order and fails on the first one that is absent. Otherwise it returns an instance that also
 * keeps the root so that getRoot can hand it back.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.gohere.tanzania.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.viewbinding.ViewBindings;

public final class DialogFragmentFilterBinding {
  /**
   * The same view that was passed to bind, kept after the cast so that getRoot needs no lookup or
   * cast.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final FrameLayout buttonContainer;

  @NonNull
  public final RecyclerView filterList;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final MaterialToolbar toolbar;

  private DialogFragmentFilterBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull FrameLayout buttonContainer,
      @NonNull RecyclerView filterList, @NonNull Button submitButton,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.buttonContainer = buttonContainer;
    this.filterList = filterList;
    this.submitButton = submitButton;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root view given to bind, not a new view, so adding it to a hierarchy moves the one
   * instance these fields point into.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentFilterBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so when a lookup returns null the break leaves id naming
    // that child. If submit_button is missing, for example, the first three lookups succeed and
    // the message names submit_button.
    missingId: {
      // The ID used here is appbar_layout, while the bucket-list settings binding looks up
      // appbarLayout; each must match its own layout file.
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.button_container;
      FrameLayout buttonContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.filter_list;
      RecyclerView filterList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (filterList == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This is reached only when all five lookups succeeded; the root cast throws
      // ClassCastException if the layout's root is not a CoordinatorLayout.
      return new DialogFragmentFilterBinding((CoordinatorLayout) rootView, appbarLayout, buttonContainer,
          filterList, submitButton, toolbar);
    }
    // This runs only after a break, and the message is built from the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
