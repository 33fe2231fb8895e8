/*
 * Wraps a list item with a LinearLayout root and holds typed references to its name text, owner
 * image and owner title, so callers need not repeat view lookups. inflate builds the
 * item_bucket_list_profile layout and hands the new view to bind. bind finds each child by id and
 * either returns a filled binding or throws, naming the first view it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gohere.tanzania.R;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBindings;

public final class BucketListProfileItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bucketListName;

  @NonNull
  public final ShapeableImageView bucketListOwnerImage;

  @NonNull
  public final TextView bucketListOwnerTitle;

  private BucketListProfileItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bucketListName, @NonNull ShapeableImageView bucketListOwnerImage,
      @NonNull TextView bucketListOwnerTitle) {
    this.rootView = rootView;
    this.bucketListName = bucketListName;
    this.bucketListOwnerImage = bucketListOwnerImage;
    this.bucketListOwnerTitle = bucketListOwnerTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BucketListProfileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it, while attaching stays off so
    // inflate returns the layout's own root rather than the parent; bind needs that root.
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_bucket_list_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declared order, and id is set before each one. If both the owner image and the
   * title are missing, the exception names only the image. A root that is not a LinearLayout
   * passes every lookup and then fails the cast with ClassCastException.
   */
  @NonNull
  public static BucketListProfileItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.bucketListName;
      TextView bucketListName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bucketListName == null) {
        break missingId;
      }

      id = R.id.bucketListOwnerImage;
      ShapeableImageView bucketListOwnerImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (bucketListOwnerImage == null) {
        break missingId;
      }

      id = R.id.bucketListOwnerTitle;
      TextView bucketListOwnerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bucketListOwnerTitle == null) {
        break missingId;
      }

      return new BucketListProfileItemBinding((LinearLayout) rootView, bucketListName,
          bucketListOwnerImage, bucketListOwnerTitle);
    }
    // getResourceName turns the int id into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
