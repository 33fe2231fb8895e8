/*
 * Wraps an already inflated layout whose root is a LinearLayout and exposes its app bar, toolbar,
 * headline, search field and fragment container as final fields. The private constructor means
 * instances come only from the static bind method. bind resolves each child by id and either
 * returns a binding with every field set or throws. There is no inflate helper here, so the caller
 * inflates the layout itself and then calls bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import app.gohere.tanzania.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Binding for the screen that picks the place to review.
 */
public final class FragmentPlaceSearchForReviewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final TextView headline;

  @NonNull
  public final EditText searchSuggestionsEditText;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private so that an instance exists only after every lookup in bind has succeeded.
   */
  private FragmentPlaceSearchForReviewBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appbarLayout, @NonNull FrameLayout fragmentContainer, @NonNull TextView headline, @NonNull EditText searchSuggestionsEditText, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.fragmentContainer = fragmentContainer;
    this.headline = headline;
    this.searchSuggestionsEditText = searchSuggestionsEditText;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlaceSearchForReviewBinding bind(@NonNull View rootView) {
    // Set before each lookup, so leaving the labelled block early keeps the id that failed. For
    // example, if the headline is absent, id equals R.id.headline and the exception names that
    // resource.
    int id;
    missingId: {
      id = R.id.appbarLayout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.searchSuggestionsEditText;
      // findChildViewById is generic, so a view with this id but of another class fails with
      // ClassCastException on this assignment rather than coming back as null.
      EditText searchSuggestionsEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchSuggestionsEditText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here, after all children were found.
      return new FragmentPlaceSearchForReviewBinding((LinearLayout) rootView, appbarLayout, fragmentContainer, headline, searchSuggestionsEditText, toolbar);
    }
    // Turns the numeric id into its full resource name, so the exception message names the view
    // instead of showing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
