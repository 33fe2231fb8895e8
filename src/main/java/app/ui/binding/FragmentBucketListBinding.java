/*
 * Binds the bucket list overview from a view the caller has already inflated. bind finds the
 * add-list button, progress indicator and recycler, and wraps the included empty-state view in its
 * own BucketListEmptyStateBinding. The caller therefore reaches the empty-state title as
 * emptyState.title.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import app.gohere.tanzania.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Binds the overview of bucket lists: the lists, their empty state, progress and the add-list button.
 */
public final class FragmentBucketListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addList;

  /**
   * This is a nested binding rather than a view: its root is the view with id empty_state, and its
   * own child lookups run inside that view.
   */
  @NonNull
  public final BucketListEmptyStateBinding emptyState;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final RecyclerView recycler;

  private FragmentBucketListBinding(@NonNull LinearLayout rootView, @NonNull Button addList, @NonNull BucketListEmptyStateBinding emptyState, @NonNull CircularProgressIndicator progress, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.addList = addList;
    this.emptyState = emptyState;
    this.progress = progress;
    this.recycler = recycler;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBucketListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_list;
      Button addList = ViewBindings.findChildViewById(rootView, id);
      if (addList == null) {
        break missingId;
      }

      id = R.id.empty_state;
      View emptyStateView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateView == null) {
        break missingId;
      }
      // The nested bind runs before progress and recycler are checked. If the empty state lacks
      // title, it throws its own exception, and that error names title, not an id of this layout.
      BucketListEmptyStateBinding emptyState = BucketListEmptyStateBinding.bind(emptyStateView);

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // Returned only when all four lookups and the nested bind succeeded.
      return new FragmentBucketListBinding((LinearLayout) rootView, addList, emptyState, progress, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
