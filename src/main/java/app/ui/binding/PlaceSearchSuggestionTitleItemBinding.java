/*
 * Binds the title row above recent searches, a FrameLayout root holding one TextView. inflate
 * builds it from place_search_suggestion_title_item and passes it to bind, which finds the text
 * view by id or throws with that id's name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import app.gohere.tanzania.R;

/**
 * Binding for the title row above recent searches.
 */
public final class PlaceSearchSuggestionTitleItemBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView text;

  private PlaceSearchSuggestionTitleItemBinding(@NonNull FrameLayout rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceSearchSuggestionTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the caller attaches the row itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceSearchSuggestionTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view afterwards, so bind gets the row root;
    // attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.place_search_suggestion_title_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceSearchSuggestionTitleItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Uses the same R.id.text as the suggestion-item binding; the lookup searches only below
      // this root, so the two layouts can share the id.
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise the cast throws ClassCastException.
      return new PlaceSearchSuggestionTitleItemBinding((FrameLayout) rootView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
