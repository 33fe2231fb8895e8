/*
 * Gives typed access to the own profile layout. This covers avatar, name, hometown and bio texts,
 * three count texts, three buttons, a tab row, a fragment container for reviews, a content group,
 * a loading indicator and an included error layout. bind looks up fifteen ids below the root, in
 * alphabetical order of field name, and throws NullPointerException naming the first one missing.
 * If all are found, the private constructor stores them in final fields with the root cast to
 * FrameLayout, so one binding refers to the same views for its whole life.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;

import app.gohere.tanzania.R;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Binds the own profile screen: details, counts, the reviews tab and container, loading and error views.
 */
public final class FragmentOwnProfileBinding {
  /**
   * Private; getRoot is the only way out, and it returns the exact view given to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView bio;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final Button editProfile;

  @NonNull
  public final Button editProfileBio;

  /**
   * Holds the included error layout as a NoResultsBinding, not a View; it is built from the view
   * with id error_container.
   */
  @NonNull
  public final NoResultsBinding errorContainer;

  @NonNull
  public final TextView followersCount;

  @NonNull
  public final TextView followingCount;

  @NonNull
  public final TextView fullName;

  @NonNull
  public final TextView hometown;

  @NonNull
  public final CircularProgressIndicator loadingIndicator;

  /**
   * Holds only the FragmentContainerView host; this binding keeps no reference to any fragment
   * placed in it.
   */
  @NonNull
  public final FragmentContainerView reviews;

  @NonNull
  public final TextView reviewsCount;

  @NonNull
  public final Button searchFriends;

  @NonNull
  public final TabLayout tabs;

  /**
   * Stores the arguments unchanged; since it is private, instances come only from bind, which has
   * already null-checked each one.
   */
  private FragmentOwnProfileBinding(@NonNull FrameLayout rootView, @NonNull ImageView avatar, @NonNull TextView bio, @NonNull LinearLayout content, @NonNull Button editProfile, @NonNull Button editProfileBio, @NonNull NoResultsBinding errorContainer, @NonNull TextView followersCount, @NonNull TextView followingCount, @NonNull TextView fullName, @NonNull TextView hometown, @NonNull CircularProgressIndicator loadingIndicator, @NonNull FragmentContainerView reviews, @NonNull TextView reviewsCount, @NonNull Button searchFriends, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bio = bio;
    this.content = content;
    this.editProfile = editProfile;
    this.editProfileBio = editProfileBio;
    this.errorContainer = errorContainer;
    this.followersCount = followersCount;
    this.followingCount = followingCount;
    this.fullName = fullName;
    this.hometown = hometown;
    this.loadingIndicator = loadingIndicator;
    this.reviews = reviews;
    this.reviewsCount = reviewsCount;
    this.searchFriends = searchFriends;
    this.tabs = tabs;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOwnProfileBinding bind(@NonNull View rootView) {
    // Set before each lookup so the error below names the failing view; because checks run
    // alphabetically by field, a layout missing both tabs and avatar reports avatar.
    int id;
    missingId: {
      id = R.id.avatar;
      ImageView avatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bio;
      TextView bio = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bio == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.edit_profile;
      Button editProfile = (Button) ViewBindings.findChildViewById(rootView, id);
      if (editProfile == null) {
        break missingId;
      }

      id = R.id.edit_profile_bio;
      Button editProfileBio = (Button) ViewBindings.findChildViewById(rootView, id);
      if (editProfileBio == null) {
        break missingId;
      }

      id = R.id.error_container;
      // Found as a plain View so the null check comes before NoResultsBinding.bind.
      View errorContainerView = ViewBindings.findChildViewById(rootView, id);
      if (errorContainerView == null) {
        break missingId;
      }
      NoResultsBinding errorContainer = NoResultsBinding.bind(errorContainerView);

      id = R.id.followers_count;
      TextView followersCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (followersCount == null) {
        break missingId;
      }

      id = R.id.following_count;
      TextView followingCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (followingCount == null) {
        break missingId;
      }

      id = R.id.full_name;
      TextView fullName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fullName == null) {
        break missingId;
      }

      id = R.id.hometown;
      TextView hometown = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hometown == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      CircularProgressIndicator loadingIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.reviews;
      // Required like the other views: a missing reviews container stops binding just as a missing
      // text would.
      FragmentContainerView reviews = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (reviews == null) {
        break missingId;
      }

      id = R.id.reviews_count;
      TextView reviewsCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (reviewsCount == null) {
        break missingId;
      }

      id = R.id.search_friends;
      Button searchFriends = (Button) ViewBindings.findChildViewById(rootView, id);
      if (searchFriends == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // Runs only after all fifteen lookups succeed; the FrameLayout cast throws
      // ClassCastException if the root is another type.
      return new FragmentOwnProfileBinding((FrameLayout) rootView, avatar, bio, content, editProfile, editProfileBio, errorContainer, followersCount, followingCount, fullName, hometown, loadingIndicator, reviews, reviewsCount, searchFriends, tabs);
    }
    // getResourceName turns the failed int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
