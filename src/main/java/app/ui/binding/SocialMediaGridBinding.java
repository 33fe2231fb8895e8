/*
 * Binds the four images of the social_media_grid layout, which is inflated straight into a parent.
 * The parent then serves as the root, so bind searches its children and keeps a plain View root
 * without casting it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.gohere.tanzania.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binds the four images of a social media grid; the layout is a merge, so it is inflated into its
 * parent, which is the root.
 */
public final class SocialMediaGridBinding {
  /**
   * The view bind was given, kept as is with no type check.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView mediaImage1;

  @NonNull
  public final ImageView mediaImage2;

  @NonNull
  public final ImageView mediaImage3;

  @NonNull
  public final ImageView mediaImage4;

  private SocialMediaGridBinding(@NonNull View rootView, @NonNull ImageView mediaImage1,
      @NonNull ImageView mediaImage2, @NonNull ImageView mediaImage3,
      @NonNull ImageView mediaImage4) {
    this.rootView = rootView;
    this.mediaImage1 = mediaImage1;
    this.mediaImage2 = mediaImage2;
    this.mediaImage3 = mediaImage3;
    this.mediaImage4 = mediaImage4;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SocialMediaGridBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // With a non-null parent and no attach flag, the inflater adds the layout's views to parent
    // directly and returns parent itself.
    inflater.inflate(R.layout.social_media_grid, parent);
    // Binds the parent, since the inflated views now live among its children.
    return bind(parent);
  }

  @NonNull
  public static SocialMediaGridBinding bind(@NonNull View rootView) {
    int id;
    // The lookup returns the first child holding each id, so a parent that already contains such
    // views binds to those. A missing view leaves id set for the message below.
    missingId: {
      id = R.id.media_image_1;
      ImageView mediaImage1 = ViewBindings.findChildViewById(rootView, id);
      if (mediaImage1 == null) {
        break missingId;
      }

      id = R.id.media_image_2;
      ImageView mediaImage2 = ViewBindings.findChildViewById(rootView, id);
      if (mediaImage2 == null) {
        break missingId;
      }

      id = R.id.media_image_3;
      ImageView mediaImage3 = ViewBindings.findChildViewById(rootView, id);
      if (mediaImage3 == null) {
        break missingId;
      }

      id = R.id.media_image_4;
      ImageView mediaImage4 = ViewBindings.findChildViewById(rootView, id);
      if (mediaImage4 == null) {
        break missingId;
      }

      return new SocialMediaGridBinding(rootView, mediaImage1, mediaImage2, mediaImage3, mediaImage4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
