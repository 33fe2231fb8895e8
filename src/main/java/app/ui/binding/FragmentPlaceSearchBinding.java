/*
 * Gives typed access to the place search layout: a result list, an included no-results layout and
 * a progress bar. bind checks the three ids in order and throws NullPointerException naming the
 * first missing one; otherwise it returns the binding with the root cast to FrameLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import app.gohere.tanzania.R;

/**
 * Binding for the place search screen: the result list, the no-results view and the progress.
 */
public final class FragmentPlaceSearchBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView placeSearchList;

  @NonNull
  public final NoResultsBinding placeSearchNoResults;

  @NonNull
  public final ProgressBar progress;

  private FragmentPlaceSearchBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView placeSearchList, @NonNull NoResultsBinding placeSearchNoResults, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.placeSearchList = placeSearchList;
    this.placeSearchNoResults = placeSearchNoResults;
    this.progress = progress;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlaceSearchBinding bind(@NonNull View rootView) {
    // Holds the id being checked, so a break leaves the failing one for the message.
    int id;
    missingId: {
      id = R.id.placeSearchList;
      RecyclerView placeSearchList = ViewBindings.findChildViewById(rootView, id);
      if (placeSearchList == null) {
        break missingId;
      }

      id = R.id.placeSearchNoResults;
      // This local is the raw included view; the field gets the NoResultsBinding built from it in
      // the next step, not this View.
      View placeSearchNoResults = ViewBindings.findChildViewById(rootView, id);
      if (placeSearchNoResults == null) {
        break missingId;
      }
      NoResultsBinding binding_placeSearchNoResults = NoResultsBinding.bind(placeSearchNoResults);

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Passes the wrapped binding, not the raw view, as placeSearchNoResults.
      return new FragmentPlaceSearchBinding((FrameLayout) rootView, placeSearchList, binding_placeSearchNoResults, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
