/*
 * Binds the activity_splash layout: a FrameLayout root holding the progress bar and the retry
 * views with their button. Both inflate overloads inflate the layout unattached and pass its root
 * to bind. bind finds the three children by id or throws naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.gohere.tanzania.R;

/**
 * Binds the splash screen (layout activity_splash): a progress bar, and retry views shown when the
 * bootstrap fails.
 */
public final class SplashBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same FrameLayout as rootView, set from the one constructor argument, so root and getRoot()
   * are always the same object.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout retryViews;

  @NonNull
  public final Button retryButton;

  private SplashBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout retryViews, @NonNull Button retryButton) {
    this.rootView = rootView;
    this.root = rootView;
    this.progressBar = progressBar;
    this.retryViews = retryViews;
    this.retryButton = retryButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater ignores the root element's layout_ attributes, because there
    // is no parent to build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.retryViews;
      LinearLayout retryViews = ViewBindings.findChildViewById(rootView, id);
      if (retryViews == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; it is then stored as both root and
      // rootView.
      return new SplashBinding((FrameLayout) rootView, progressBar, retryViews, retryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
