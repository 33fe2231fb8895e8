/*
 * Binds the new-list dialog: a list-name text field inside its input layout, cancel, close and
 * proceed buttons, a title, a progress indicator and a content Group, all under a ConstraintLayout
 * root. bind looks up nine child IDs in a fixed order. It throws at the first one that is absent
 * and otherwise returns a binding whose eight public fields are all non-null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import app.gohere.tanzania.R;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Each public field refers to a view inside the layout that was passed to bind; the binding does
 * not expose its root.
 */
public final class NewListDialogBinding {
  @NonNull
  public final Button cancel;

  @NonNull
  public final ImageButton close;

  /**
   * A ConstraintLayout Group, which refers to other views by ID instead of containing them.
   */
  @NonNull
  public final Group content;

  /**
   * Both this binding and the bucket-list settings binding look up list_name, but here the view
   * must be a TextInputEditText, while there it is read as a TextView.
   */
  @NonNull
  public final TextInputEditText listName;

  @NonNull
  public final TextInputLayout listNameInputLayout;

  @NonNull
  public final Button proceed;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, and only after all nine lookups succeed.
   */
  private NewListDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button cancel,
      @NonNull ImageButton close, @NonNull Group content, @NonNull TextInputEditText listName,
      @NonNull TextInputLayout listNameInputLayout, @NonNull ImageView newListImage,
      @NonNull Button proceed, @NonNull CircularProgressIndicator progress,
      @NonNull TextView title) {
    this.cancel = cancel;
    this.close = close;
    this.content = content;
    this.listName = listName;
    this.listNameInputLayout = listNameInputLayout;
    this.proceed = proceed;
    this.progress = progress;
    this.title = title;
  }

  @NonNull
  public static NewListDialogBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the ID being looked up, so a break leaves it naming the missing child. If proceed
    // is absent, for example, cancel through new_list_image resolve, id equals R.id.proceed, and
    // the message names that resource.
    missingId: {
      id = R.id.cancel;
      Button cancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.close;
      ImageButton close = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.content;
      Group content = (Group) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.list_name;
      TextInputEditText listName = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (listName == null) {
        break missingId;
      }

      id = R.id.list_name_input_layout;
      TextInputLayout listNameInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (listNameInputLayout == null) {
        break missingId;
      }

      // new_list_image must exist for bind to succeed, though no field exposes it.
      id = R.id.new_list_image;
      ImageView newListImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (newListImage == null) {
        break missingId;
      }

      id = R.id.proceed;
      Button proceed = (Button) ViewBindings.findChildViewById(rootView, id);
      if (proceed == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new NewListDialogBinding((ConstraintLayout) rootView, cancel, close, content, listName,
          listNameInputLayout, newListImage, proceed, progress, title);
    }
    // This is reached only by a break, so the message always names the one ID whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
