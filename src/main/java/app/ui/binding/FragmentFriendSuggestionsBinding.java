/*
 * Binds a friend search and suggestion screen: a search text field, two RecyclerViews and an
 * embedded no-results view. The error child is wrapped in its own NoResultsBinding before the
 * remaining IDs are checked. A missing view at either level ends the bind with a
 * NullPointerException that names the absent ID.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.gohere.tanzania.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;

public final class FragmentFriendSuggestionsBinding {
  @NonNull
  public final NoResultsBinding noResults;

  @NonNull
  public final TextInputEditText searchFriendEditText;

  @NonNull
  public final RecyclerView searchResultRecycler;

  @NonNull
  public final RecyclerView suggestionRecycler;

  /**
   * Called only after every lookup in bind has succeeded, with noResults already bound from the
   * error child.
   */
  private FragmentFriendSuggestionsBinding(@NonNull ConstraintLayout rootView, @NonNull NoResultsBinding noResults,
      @NonNull TextInputEditText searchFriendEditText,
      @NonNull TextInputLayout searchInputContainer,
      @NonNull RecyclerView searchResultRecycler, @NonNull RecyclerView suggestionRecycler) {
    this.noResults = noResults;
    this.searchFriendEditText = searchFriendEditText;
    this.searchResultRecycler = searchResultRecycler;
    this.suggestionRecycler = suggestionRecycler;
  }

  @NonNull
  public static FragmentFriendSuggestionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The view with ID error is bound as a NoResultsBinding; the field holds that nested
      // binding, not the bare view.
      id = R.id.error;
      View error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }
      // The nested bind runs before the later lookups, so a no-results layout that lacks one of
      // its own children throws from NoResultsBinding.bind with that inner ID, even if the outer
      // IDs are all present.
      NoResultsBinding noResults = NoResultsBinding.bind(error);

      id = R.id.search_friend_edit_text;
      TextInputEditText searchFriendEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (searchFriendEditText == null) {
        break missingId;
      }

      // search_input_container must exist or bind fails, though only the edit text inside it is
      // exposed as a field.
      id = R.id.search_input_container;
      TextInputLayout searchInputContainer = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchInputContainer == null) {
        break missingId;
      }

      id = R.id.search_result_recycler;
      RecyclerView searchResultRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (searchResultRecycler == null) {
        break missingId;
      }

      id = R.id.suggestion_recycler;
      RecyclerView suggestionRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (suggestionRecycler == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; any other root type throws ClassCastException
      // here.
      return new FragmentFriendSuggestionsBinding((ConstraintLayout) rootView, noResults, searchFriendEditText,
          searchInputContainer, searchResultRecycler, suggestionRecycler);
    }
    // id holds the last ID tried by this method, so the message names an outer view. Failures
    // inside the nested binding report their own ID instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
