/*
 * Binds the gallery activity layout: a FrameLayout root with one FrameLayout container. Instances
 * come only from inflate, which reads R.layout.activity_image_gallery, or from bind. Either one
 * yields a non-null container or throws, naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.gohere.tanzania.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binds the image gallery activity: the container its gallery fragment goes in.
 */
public final class ImageGalleryBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private ImageGalleryBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // Always inflated with a null parent and not attached; there is no overload that takes a
    // parent.
    return bind(inflater.inflate(R.layout.activity_image_gallery, null, false));
  }

  @NonNull
  public static ImageGalleryBinding bind(@NonNull View rootView) {
    int id = R.id.container;
    FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
    // A single lookup, so the failure is reported inline instead of through a labelled block.
    if (container == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a FrameLayout, or this cast throws ClassCastException.
    return new ImageGalleryBinding((FrameLayout) rootView, container);
  }
}
