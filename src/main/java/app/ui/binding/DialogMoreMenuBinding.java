/*
 * Binds the views of a "more" menu dialog: three buttons and an app info text, under a
 * LinearLayout root. bind looks the four IDs up in a fixed order. It throws on the first one that
 * is absent and otherwise returns the binding with all four fields set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.gohere.tanzania.R;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class DialogMoreMenuBinding {
  @NonNull
  public final Button aboutButton;

  @NonNull
  public final TextView appInfo;

  @NonNull
  public final MaterialButton faqButton;

  @NonNull
  public final Button logoutButton;

  /**
   * Reached only from bind once every lookup has succeeded, so all four stored views are non-null.
   */
  private DialogMoreMenuBinding(@NonNull LinearLayout rootView, @NonNull Button aboutButton,
      @NonNull TextView appInfo, @NonNull MaterialButton faqButton,
      @NonNull Button logoutButton) {
    this.aboutButton = aboutButton;
    this.appInfo = appInfo;
    this.faqButton = faqButton;
    this.logoutButton = logoutButton;
  }

  @NonNull
  public static DialogMoreMenuBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to that view's ID. If faq_button is absent, for
    // example, about_button and app_info resolve first and the exception names faq_button.
    missingId: {
      id = R.id.about_button;
      Button aboutButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (aboutButton == null) {
        break missingId;
      }

      id = R.id.app_info;
      TextView appInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appInfo == null) {
        break missingId;
      }

      id = R.id.faq_button;
      // This lookup casts to MaterialButton, unlike the other two buttons; the layout's faq_button
      // must be that type or the cast throws.
      MaterialButton faqButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (faqButton == null) {
        break missingId;
      }

      id = R.id.logout_button;
      Button logoutButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new DialogMoreMenuBinding((LinearLayout) rootView, aboutButton, appInfo, faqButton,
          logoutButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
