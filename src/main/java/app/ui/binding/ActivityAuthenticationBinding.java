/*
 * Gives typed access to the authentication layout's toolbar. inflate builds the
 * activity_authentication layout and passes it to bind. bind finds the toolbar by id and returns a
 * binding, or throws an exception naming the id when the toolbar is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gohere.tanzania.R;

import com.google.android.material.appbar.MaterialToolbar;

import androidx.viewbinding.ViewBindings;

/**
 * Binds the authentication screen: its toolbar above the content container.
 */
public final class ActivityAuthenticationBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar loginToolbar;

  private ActivityAuthenticationBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialToolbar loginToolbar) {
    this.rootView = rootView;
    this.loginToolbar = loginToolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there is nothing to attach to, so the root gets no layout parameters from a
    // parent here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_authentication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthenticationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.login_toolbar;
      MaterialToolbar loginToolbar = ViewBindings.findChildViewById(rootView, id);
      if (loginToolbar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; a root of any other type fails
      // here.
      return new ActivityAuthenticationBinding((LinearLayout) rootView, loginToolbar);
    }
    // getResourceName gives the id's full name (package:type/entry), so the message shows which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
