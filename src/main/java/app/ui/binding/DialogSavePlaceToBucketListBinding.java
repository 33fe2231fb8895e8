/*
 * Binds a dialog layout with a LinearLayout root and exposes its app bar, toolbar, create-new-list
 * text, fragment container, circular progress indicator and save button. Only bind is offered, so
 * callers inflate the layout themselves and pass the root in. bind checks six ids in a fixed order
 * and builds the binding only when every one is found. Each bind call repeats the lookups, since
 * nothing is held beyond the final fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;

import app.gohere.tanzania.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import androidx.viewbinding.ViewBindings;

public final class DialogSavePlaceToBucketListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final TextView createNewList;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final Button save;

  @NonNull
  public final MaterialToolbar toolbar;

  private DialogSavePlaceToBucketListBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appbarLayout,
      @NonNull TextView createNewList, @NonNull FragmentContainerView fragmentContainer,
      @NonNull CircularProgressIndicator progress, @NonNull Button save,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.createNewList = createNewList;
    this.fragmentContainer = fragmentContainer;
    this.progress = progress;
    this.save = save;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Each lookup searches the root's descendants, not the root itself. For example, if
   * create_new_list and save are both absent, the chain stops at the second lookup with id =
   * R.id.create_new_list. The message names only that view, and save is never searched.
   */
  @NonNull
  public static DialogSavePlaceToBucketListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    // The labeled block lets any failed lookup jump to the single error path below, with id still
    // holding the id that failed.
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.create_new_list;
      TextView createNewList = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (createNewList == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = (Button) ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This line is reached only when all six views were found, and the cast requires the root to
      // be a LinearLayout.
      return new DialogSavePlaceToBucketListBinding((LinearLayout) rootView, appbarLayout, createNewList,
          fragmentContainer, progress, save, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
