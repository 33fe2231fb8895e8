/*
 * Gives typed access to the views of a bucket-list settings dialog layout by looking each required
 * ID up under a root view passed in by the caller. An instance comes only from bind. It resolves
 * the IDs in a fixed order and stops at the first one that is absent, throwing with that ID's
 * resource name. So a caller either holds a binding whose six public view fields are all non-null
 * or gets an exception.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.gohere.tanzania.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.viewbinding.ViewBindings;

public final class DialogBucketListSettingsBinding {
  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final TextView deleteBucketList;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageButton editListName;

  @NonNull
  public final TextView listName;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Only bind calls this, and only after every lookup has returned a view, so no argument can be
   * null when it runs.
   */
  private DialogBucketListSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView actionsLabel, @NonNull AppBarLayout appbarLayout,
      @NonNull TextView deleteBucketList, @NonNull View divider,
      @NonNull ImageButton editListName, @NonNull TextView listName,
      @NonNull TextView listNameLabel, @NonNull MaterialToolbar toolbar) {
    this.appbarLayout = appbarLayout;
    this.deleteBucketList = deleteBucketList;
    this.divider = divider;
    this.editListName = editListName;
    this.listName = listName;
    this.toolbar = toolbar;
  }

  @NonNull
  public static DialogBucketListSettingsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the throw after it. id always
    // holds the ID tried last, so it names the absent view. For example, if divider is missing,
    // actions_label through delete_bucket_list resolve, id equals R.id.divider at the break, and
    // the exception reports that resource.
    missingId: {
      // actions_label and list_name_label must be present as well; a layout lacking either fails
      // here, even though no field exposes them.
      id = R.id.actions_label;
      TextView actionsLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionsLabel == null) {
        break missingId;
      }

      id = R.id.appbarLayout;
      AppBarLayout appbarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.delete_bucket_list;
      TextView deleteBucketList = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deleteBucketList == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.edit_list_name;
      ImageButton editListName = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (editListName == null) {
        break missingId;
      }

      id = R.id.list_name;
      TextView listName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (listName == null) {
        break missingId;
      }

      id = R.id.list_name_label;
      TextView listNameLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (listNameLabel == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast expects the root to be a CoordinatorLayout; any other root type throws
      // ClassCastException here even when every child was found.
      return new DialogBucketListSettingsBinding((CoordinatorLayout) rootView, actionsLabel, appbarLayout,
          deleteBucketList, divider, editListName, listName, listNameLabel, toolbar);
    }
    // getResourceName turns the numeric ID into its package:type/name string, so the message names
    // the layout entry instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
