/*
 * Binds the friend profile screen: header texts and counts, follow buttons, a profile image, tabs,
 * a reviews fragment container, a loading indicator, a content Group and two nested bindings for
 * the error and private-profile states. bind resolves every child ID in a fixed order, wrapping
 * two of the children in their own bindings as it reaches them. The first absent view, at either
 * level, ends the bind with a NullPointerException naming its ID. On success every public field is
 * non-null and the root stays available through getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentContainerView;

import app.gohere.tanzania.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

public final class FragmentFriendsProfileBinding {
  /**
   * The view passed to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final TextView bio;

  /**
   * A ConstraintLayout Group, so it is a helper object in the layout rather than a container
   * holding the views it refers to.
   */
  @NonNull
  public final Group content;

  /**
   * A nested binding over the error_container child, giving typed access to the no-results views
   * inside it.
   */
  @NonNull
  public final NoResultsBinding errorContainer;

  @NonNull
  public final Button followButton;

  @NonNull
  public final TextView followersCount;

  @NonNull
  public final Button followingButton;

  @NonNull
  public final TextView followingCount;

  @NonNull
  public final TextView hometown;

  @NonNull
  public final CircularProgressIndicator loadingIndicator;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView profileImage;

  /**
   * A nested LinearLayoutBinding over the child with ID profile_is_private_layout; the field name
   * differs from that ID.
   */
  @NonNull
  public final LinearLayoutBinding privateProfile;

  @NonNull
  public final TabLayout profileTab;

  @NonNull
  public final FragmentContainerView reviews;

  @NonNull
  public final TextView reviewsCount;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Only bind calls this, after all nineteen child lookups succeed, so every argument here is
   * non-null.
   */
  private FragmentFriendsProfileBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull TextView bio, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull Group content, @NonNull NoResultsBinding errorContainer,
      @NonNull Button followButton, @NonNull Barrier followFollwingBarrier,
      @NonNull TextView followersCount, @NonNull Button followingButton,
      @NonNull TextView followingCount, @NonNull TextView hometown,
      @NonNull CircularProgressIndicator loadingIndicator, @NonNull TextView name,
      @NonNull ImageView profileImage, @NonNull LinearLayoutBinding privateProfile,
      @NonNull TabLayout profileTab, @NonNull FragmentContainerView reviews,
      @NonNull TextView reviewsCount, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.bio = bio;
    this.content = content;
    this.errorContainer = errorContainer;
    this.followButton = followButton;
    this.followersCount = followersCount;
    this.followingButton = followingButton;
    this.followingCount = followingCount;
    this.hometown = hometown;
    this.loadingIndicator = loadingIndicator;
    this.name = name;
    this.profileImage = profileImage;
    this.privateProfile = privateProfile;
    this.profileTab = profileTab;
    this.reviews = reviews;
    this.reviewsCount = reviewsCount;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFriendsProfileBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break leaves it naming the view that was absent.
    // If hometown is missing, for example, the lookups from appbar through following_count
    // succeed, id equals R.id.hometown at the break, and the exception names that resource.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.bio;
      TextView bio = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bio == null) {
        break missingId;
      }

      // collapsing_toolbar, follow_follwing_barrier and the other required children must all
      // exist, though not every one is kept as a field.
      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.content;
      Group content = (Group) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.error_container;
      // The lookup returns a plain View because it is handed to NoResultsBinding.bind, not cast.
      View errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }
      // The nested bind runs immediately, so a missing child inside the error container throws
      // from NoResultsBinding.bind with that inner ID before follow_button is even checked.
      NoResultsBinding errorContainer_binding = NoResultsBinding.bind(errorContainer);

      id = R.id.follow_button;
      Button followButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.follow_follwing_barrier;
      // A Barrier is a constraint helper; the cast requires the layout to declare this ID as one.
      Barrier followFollwingBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (followFollwingBarrier == null) {
        break missingId;
      }

      id = R.id.followers_count;
      TextView followersCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (followersCount == null) {
        break missingId;
      }

      id = R.id.following_button;
      Button followingButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (followingButton == null) {
        break missingId;
      }

      id = R.id.following_count;
      TextView followingCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (followingCount == null) {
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

      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      // The layout ID is profile_is_private_layout, while the field built from it is named
      // privateProfile; a search by either name alone finds only half the link.
      id = R.id.profile_is_private_layout;
      View privateProfile = ViewBindings.findChildViewById(rootView, id);
      if (privateProfile == null) {
        break missingId;
      }
      // As with the error container, LinearLayoutBinding.bind runs at once, and any failure inside
      // it reports its own ID.
      LinearLayoutBinding privateProfile_binding = LinearLayoutBinding.bind(privateProfile);

      id = R.id.profile_tab;
      TabLayout profileTab = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (profileTab == null) {
        break missingId;
      }

      id = R.id.reviews;
      FragmentContainerView reviews = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (reviews == null) {
        break missingId;
      }

      id = R.id.reviews_count;
      TextView reviewsCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (reviewsCount == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The two nested bindings are passed in place of the bare views found earlier; the root must
      // be a LinearLayout for the cast to succeed.
      return new FragmentFriendsProfileBinding((LinearLayout) rootView, appbar, bio, collapsingToolbar, content,
          errorContainer_binding, followButton, followFollwingBarrier, followersCount,
          followingButton, followingCount, hometown, loadingIndicator, name, profileImage,
          privateProfile_binding, profileTab, reviews, reviewsCount, toolbar);
    }
    // id here always names an outer ID of this layout; missing inner views are reported by the
    // nested bind calls instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
