/*
 * Binds the identification layout, inflated from R.layout.identification_fragment with a
 * LinearLayout root. The layout holds phone/e-mail tabs, an e-mail input, an included phone entry
 * layout, and continue, progress and error views. inflate builds the tree and hands its root to
 * bind, which resolves every child in a fixed order. bind returns a complete binding or throws,
 * naming the first missing id. Both the e-mail fields and the phone include are required whichever
 * tab is selected, because bind knows nothing about tabs.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gohere.tanzania.R;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Binds the identification screen: phone or e-mail tabs, the two fields and continue.
 */
public final class IdentificationFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final TextView disclaimerTextView;

  @NonNull
  public final TextInputEditText emailEditText;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextView error;

  @NonNull
  public final TextView identificationIntroText;

  @NonNull
  public final TabLayout phoneEmailTabs;

  @NonNull
  public final ProgressBar progress;

  /**
   * A nested binding for the included phone entry layout; its inner views are reached through it,
   * not through fields of this class.
   */
  @NonNull
  public final PhoneEditBinding stubPhoneEdit;

  /**
   * Private; only bind constructs instances, after all nine lookups and the nested bind have
   * succeeded.
   */
  private IdentificationFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull Button continueButton,
      @NonNull TextView disclaimerTextView,
      @NonNull TextInputEditText emailEditText,
      @NonNull TextInputLayout emailLayout,
      @NonNull TextView error,
      @NonNull TextView identificationIntroText,
      @NonNull TabLayout phoneEmailTabs,
      @NonNull ProgressBar progress,
      @NonNull PhoneEditBinding stubPhoneEdit) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.disclaimerTextView = disclaimerTextView;
    this.emailEditText = emailEditText;
    this.emailLayout = emailLayout;
    this.error = error;
    this.identificationIntroText = identificationIntroText;
    this.phoneEmailTabs = phoneEmailTabs;
    this.progress = progress;
    this.stubPhoneEdit = stubPhoneEdit;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout_ attributes on the root are not applied and the view is
   * returned detached.
   */
  @NonNull
  public static IdentificationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdentificationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; a given parent only shapes the root's layout params, and
    // addView below attaches it when asked.
    View root = inflater.inflate(R.layout.identification_fragment, parent, false);
    // Precondition: attachToParent true with a null parent throws NullPointerException in addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdentificationFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      // continue_button is checked first and stub_phone_edit last, so a layout missing both
      // reports continue_button.
      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.disclaimerTextView;
      TextView disclaimerTextView = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerTextView == null) {
        break missingId;
      }

      id = R.id.email_edit_text;
      TextInputEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.error;
      // Generic lookup: a view with this id that is not a TextView throws ClassCastException here
      // rather than being treated as missing.
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.identification_intro_text;
      TextView identificationIntroText = ViewBindings.findChildViewById(rootView, id);
      if (identificationIntroText == null) {
        break missingId;
      }

      id = R.id.phone_email_tabs;
      TabLayout phoneEmailTabs = ViewBindings.findChildViewById(rootView, id);
      if (phoneEmailTabs == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.stub_phone_edit;
      // Kept as a plain View so the null check can run before the nested binding is built from it.
      View stubPhoneEdit_ = ViewBindings.findChildViewById(rootView, id);
      if (stubPhoneEdit_ == null) {
        break missingId;
      }
      // Only reached when the include's root exists; its children are resolved by
      // PhoneEditBinding.bind, not by this method.
      PhoneEditBinding stubPhoneEdit = PhoneEditBinding.bind(stubPhoneEdit_);

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new IdentificationFragmentBinding((LinearLayout) rootView, continueButton, disclaimerTextView, emailEditText, emailLayout, error, identificationIntroText, phoneEmailTabs, progress, stubPhoneEdit);
    }
    // Converts the failing id into its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
