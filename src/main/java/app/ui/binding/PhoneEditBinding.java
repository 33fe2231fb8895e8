/*
 * Gives typed access to the three views of the phone_edit layout: a CountryCodePicker, a view
 * stored as clickableMaskView, and the number's EditText. inflate builds the tree and hands it to
 * bind, which finds the children in a fixed order and throws at the first one missing. The layout
 * root must be a FrameLayout, because bind casts it to that type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gohere.tanzania.R;

import com.hbb20.CountryCodePicker;

import androidx.viewbinding.ViewBindings;

/**
 * Binds the phone field with its country-code picker, included in the identification screen.
 */
public final class PhoneEditBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CountryCodePicker countryCodePicker;

  /**
   * Typed as a plain View, so bind accepts a view of any class under this id.
   */
  @NonNull
  public final View clickableMaskView;

  @NonNull
  public final EditText phoneEditText;

  /**
   * Private, so bind is the only way to build a binding, and it calls this only once all three
   * views are found.
   */
  private PhoneEditBinding(@NonNull FrameLayout rootView,
      @NonNull CountryCodePicker countryCodePicker,
      @NonNull View clickableMaskView,
      @NonNull EditText phoneEditText) {
    this.rootView = rootView;
    this.countryCodePicker = countryCodePicker;
    this.clickableMaskView = clickableMaskView;
    this.phoneEditText = phoneEditText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view afterwards, so bind always receives the layout
    // root; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.phone_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneEditBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.country_code_picker;
      CountryCodePicker countryCodePicker = ViewBindings.findChildViewById(rootView, id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.clickable_mask_view;
      View clickableMaskView = ViewBindings.findChildViewById(rootView, id);
      if (clickableMaskView == null) {
        break missingId;
      }

      id = R.id.phone_edit_text;
      EditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the FrameLayout cast throws
      // ClassCastException if the layout root is another type.
      return new PhoneEditBinding((FrameLayout) rootView, countryCodePicker, clickableMaskView, phoneEditText);
    }
    // getResourceName turns the saved id into its full package:type/entry name for the message,
    // and it throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
