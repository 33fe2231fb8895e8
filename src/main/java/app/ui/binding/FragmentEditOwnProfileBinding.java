/*
 * Holds typed references to every view of the profile edit form, so callers use fields instead of
 * repeated lookups. Instances come only from bind, which looks up twenty ids under a given root
 * and wraps the two included layouts in NoResultsBinding and PhoneEditBinding. It then passes
 * these, with the root, to the private constructor. All fields are final, so a binding keeps
 * pointing at the views found at bind time, and getRoot returns the root that was passed in, held
 * as a CoordinatorLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import app.gohere.tanzania.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Binds the edit own profile form: photo, names, hometown, e-mail, phone, privacy, bio, save and the loading and error views.
 */
public final class FragmentEditOwnProfileBinding {
  /**
   * Private and reached only through getRoot; it is the same object bind received, kept with its
   * CoordinatorLayout type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final TextInputEditText bio;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputLayout emailLayout;

  /**
   * Not a view but the binding of an included layout, built in bind from the view with id error;
   * its inner views are reached through this object.
   */
  @NonNull
  public final NoResultsBinding error;

  @NonNull
  public final TextView errorPhoneText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextInputEditText firstName;

  @NonNull
  public final TextInputLayout firstNameLayout;

  @NonNull
  public final TextInputEditText hometown;

  @NonNull
  public final CheckBox isPrivate;

  @NonNull
  public final TextInputEditText lastName;

  @NonNull
  public final TextInputLayout lastNameLayout;

  @NonNull
  public final CircularProgressIndicator loadingIndicator;

  @NonNull
  public final NestedScrollView mainContainer;

  /**
   * Also a nested binding, built from the view with id phone_parent_layout rather than stored as a
   * plain view.
   */
  @NonNull
  public final PhoneEditBinding phoneParentLayout;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final Button save;

  @NonNull
  public final CircularProgressIndicator saveLoadingIndicator;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so bind is the only path that creates instances; it stores each argument as given
   * with no checks, relying on bind to have null-checked every view.
   */
  private FragmentEditOwnProfileBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appbarLayout, @NonNull TextInputEditText bio, @NonNull TextInputEditText email, @NonNull TextInputLayout emailLayout, @NonNull NoResultsBinding error, @NonNull TextView errorPhoneText, @NonNull TextView errorText, @NonNull TextInputEditText firstName, @NonNull TextInputLayout firstNameLayout, @NonNull TextInputEditText hometown, @NonNull CheckBox isPrivate, @NonNull TextInputEditText lastName, @NonNull TextInputLayout lastNameLayout, @NonNull CircularProgressIndicator loadingIndicator, @NonNull NestedScrollView mainContainer, @NonNull PhoneEditBinding phoneParentLayout, @NonNull ImageView profileImage, @NonNull Button save, @NonNull CircularProgressIndicator saveLoadingIndicator, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.bio = bio;
    this.email = email;
    this.emailLayout = emailLayout;
    this.error = error;
    this.errorPhoneText = errorPhoneText;
    this.errorText = errorText;
    this.firstName = firstName;
    this.firstNameLayout = firstNameLayout;
    this.hometown = hometown;
    this.isPrivate = isPrivate;
    this.lastName = lastName;
    this.lastNameLayout = lastNameLayout;
    this.loadingIndicator = loadingIndicator;
    this.mainContainer = mainContainer;
    this.phoneParentLayout = phoneParentLayout;
    this.profileImage = profileImage;
    this.save = save;
    this.saveLoadingIndicator = saveLoadingIndicator;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Fails fast: throws NullPointerException naming the first required id that is not found,
   * instead of returning a partial binding.
   */
  @NonNull
  public static FragmentEditOwnProfileBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it still holds the id that failed and the
    // message names that view.
    int id;
    // Every failed lookup breaks out of this labeled block, skipping the return, so control falls
    // to the throw below; only a full pass returns from inside.
    missingId: {
      id = R.id.appbar_layout;
      // findChildViewById searches the views under rootView; the cast throws ClassCastException if
      // a view with this id exists but has another type, and that is not turned into the
      // missing-view error.
      AppBarLayout appbarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.bio;
      TextInputEditText bio = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (bio == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.error;
      // Fetched as a plain View first so the null check runs before the nested binding is built
      // from it.
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      NoResultsBinding error = NoResultsBinding.bind(errorView);

      id = R.id.error_phone_text;
      TextView errorPhoneText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorPhoneText == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.first_name;
      TextInputEditText firstName = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.first_name_layout;
      TextInputLayout firstNameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstNameLayout == null) {
        break missingId;
      }

      id = R.id.hometown;
      TextInputEditText hometown = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (hometown == null) {
        break missingId;
      }

      id = R.id.is_private;
      CheckBox isPrivate = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (isPrivate == null) {
        break missingId;
      }

      id = R.id.last_name;
      TextInputEditText lastName = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.last_name_layout;
      TextInputLayout lastNameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (lastNameLayout == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      CircularProgressIndicator loadingIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.main_container;
      NestedScrollView mainContainer = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.phone_parent_layout;
      // Same pattern as the error view: the included layout is checked for null before
      // PhoneEditBinding.bind wraps it.
      View phoneParentLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (phoneParentLayoutView == null) {
        break missingId;
      }
      PhoneEditBinding phoneParentLayout = PhoneEditBinding.bind(phoneParentLayoutView);

      id = R.id.profile_image;
      ImageView profileImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = (Button) ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.save_loading_indicator;
      CircularProgressIndicator saveLoadingIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (saveLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Last of the twenty checks, which run in alphabetical order of field name; the order
      // decides which id the error names, e.g. if both bio and toolbar are absent the message
      // names bio, because it is checked first.
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only here, after every lookup succeeded, so a root
      // of another type throws ClassCastException at this point rather than earlier.
      return new FragmentEditOwnProfileBinding((CoordinatorLayout) rootView, appbarLayout, bio, email, emailLayout, error, errorPhoneText, errorText, firstName, firstNameLayout, hometown, isPrivate, lastName, lastNameLayout, loadingIndicator, mainContainer, phoneParentLayout, profileImage, save, saveLoadingIndicator, toolbar);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message shows a
    // readable resource name after the fixed prefix rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
