/*
 * Binds an already inflated about screen: app bar, toolbar and two credit text views. There is no
 * inflate method, so the caller supplies the root. bind looks the four children up by id and
 * throws with the name of the first missing one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.gohere.tanzania.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.viewbinding.ViewBindings;

/**
 * Binds the about screen: app bar and toolbar, and the credits line with its web address.
 */
public final class FragmentAboutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final TextView credits;

  @NonNull
  public final TextView creditsWebsite;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentAboutBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull TextView credits, @NonNull TextView creditsWebsite,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.credits = credits;
    this.creditsWebsite = creditsWebsite;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appbar;
      // The explicit cast repeats what the generic lookup already returns. A null result passes
      // through the cast unchanged and is caught by the check below.
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.credits;
      TextView credits = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (credits == null) {
        break missingId;
      }

      id = R.id.credits_website;
      TextView creditsWebsite = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (creditsWebsite == null) {
        break missingId;
      }

      // toolbar is looked up last, so an about layout missing both appbar and toolbar reports
      // appbar.
      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root passed in must itself be a LinearLayout; the children are searched below it.
      return new FragmentAboutBinding((LinearLayout) rootView, appbar, credits, creditsWebsite,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
