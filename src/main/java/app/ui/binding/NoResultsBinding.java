/*
 * Binds a reusable no-results view: an image, a subtitle, a description and two buttons under a
 * ConstraintLayout root. The friend suggestions and friend profile bindings call its bind on a
 * child of their own layouts. bind checks five IDs in order and throws on the first absent one, so
 * a broken inner layout fails the enclosing bind as well.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.gohere.tanzania.R;

import androidx.viewbinding.ViewBindings;

public final class NoResultsBinding {
  /**
   * Kept so that getRoot can return the container view, such as the error child that an enclosing
   * binding passed in.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button noResultsButton;

  @NonNull
  public final Button noResultsButtonPrimary;

  @NonNull
  public final TextView noResultsDescription;

  @NonNull
  public final ImageView noResultsImage;

  @NonNull
  public final TextView noResultsSubtitle;

  private NoResultsBinding(@NonNull ConstraintLayout rootView, @NonNull Button noResultsButton,
      @NonNull Button noResultsButtonPrimary, @NonNull TextView noResultsDescription,
      @NonNull ImageView noResultsImage, @NonNull TextView noResultsSubtitle) {
    this.rootView = rootView;
    this.noResultsButton = noResultsButton;
    this.noResultsButtonPrimary = noResultsButtonPrimary;
    this.noResultsDescription = noResultsDescription;
    this.noResultsImage = noResultsImage;
    this.noResultsSubtitle = noResultsSubtitle;
  }

  /**
   * Returns the view this binding was created from; for a nested use, that is the enclosing
   * layout's child, not a new view.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoResultsBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id naming that view. If noResultsImage is missing, for
    // example, the two buttons and the description resolve and the message names noResultsImage.
    missingId: {
      id = R.id.noResultsButton;
      Button noResultsButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (noResultsButton == null) {
        break missingId;
      }

      id = R.id.noResultsButtonPrimary;
      Button noResultsButtonPrimary = (Button) ViewBindings.findChildViewById(rootView, id);
      if (noResultsButtonPrimary == null) {
        break missingId;
      }

      id = R.id.noResultsDescription;
      TextView noResultsDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noResultsDescription == null) {
        break missingId;
      }

      id = R.id.noResultsImage;
      ImageView noResultsImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (noResultsImage == null) {
        break missingId;
      }

      // This ID is written as no_results_subtitle, while the other four use noResults camel case;
      // the layout must use these exact spellings.
      id = R.id.no_results_subtitle;
      TextView noResultsSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noResultsSubtitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; a nested container of any other type throws
      // ClassCastException here.
      return new NoResultsBinding((ConstraintLayout) rootView, noResultsButton,
          noResultsButtonPrimary, noResultsDescription, noResultsImage, noResultsSubtitle);
    }
    // The resources come from the view that was passed in, so a failure during a nested bind names
    // the inner ID rather than the outer container's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
