/*
 * Connects the profile photo layout to code. inflate builds the view tree from
 * R.layout.fragment_profile_image and hands its root to bind. bind resolves the required children
 * and stores them, with the LinearLayout root, in final fields. Both inflate overloads end in
 * bind, so any instance they return has every field set, and a missing child throws instead.
 * getRoot gives back the same view that bind was given, which is the view the caller must attach
 * or show.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gohere.tanzania.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.viewbinding.ViewBindings;

/**
 * Binds the profile photo step: greeting, photo, camera, gallery and confirm.
 */
public final class FragmentProfileImageBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final Button cameraButton;

  @NonNull
  public final Button confirmPhotoButton;

  @NonNull
  public final Button galleryButton;

  @NonNull
  public final TextView greetingText;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final ImageView profileImageView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private; only bind calls it, and only after all eight views were found.
   */
  private FragmentProfileImageBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appbarLayout,
      @NonNull Button cameraButton,
      @NonNull Button confirmPhotoButton,
      @NonNull Button galleryButton,
      @NonNull TextView greetingText,
      @NonNull ProgressBar loadingProgressBar,
      @NonNull ImageView profileImageView,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.cameraButton = cameraButton;
    this.confirmPhotoButton = confirmPhotoButton;
    this.galleryButton = galleryButton;
    this.greetingText = greetingText;
    this.loadingProgressBar = loadingProgressBar;
    this.profileImageView = profileImageView;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater cannot build layout params for the root, so layout_ attributes
   * on the root element are not applied and the view is returned detached.
   */
  @NonNull
  public static FragmentProfileImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching. Passing parent still lets the
    // inflater create layout params of the parent's type for the root, and addView below does the
    // actual attaching. bind receives the inflated root, not the parent.
    View root = inflater.inflate(R.layout.fragment_profile_image, parent, false);
    // Precondition: attachToParent true needs a non-null parent, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      // appbar_layout is checked first and toolbar last, so a layout missing both reports
      // appbar_layout.
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.camera_button;
      // findChildViewById is generic, so a view with this id but of another class fails with
      // ClassCastException on this assignment, not through the null check.
      Button cameraButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.confirm_photo_button;
      Button confirmPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmPhotoButton == null) {
        break missingId;
      }

      id = R.id.gallery_button;
      Button galleryButton = ViewBindings.findChildViewById(rootView, id);
      if (galleryButton == null) {
        break missingId;
      }

      id = R.id.greeting_text;
      TextView greetingText = ViewBindings.findChildViewById(rootView, id);
      if (greetingText == null) {
        break missingId;
      }

      id = R.id.loading_progress_bar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.profile_image_view;
      ImageView profileImageView = ViewBindings.findChildViewById(rootView, id);
      if (profileImageView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root throws
      // ClassCastException even when every child was found.
      return new FragmentProfileImageBinding((LinearLayout) rootView, appbarLayout, cameraButton, confirmPhotoButton, galleryButton, greetingText, loadingProgressBar, profileImageView, toolbar);
    }
    // Turns the integer id into its resource name so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
