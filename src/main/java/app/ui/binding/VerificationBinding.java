/*
 * Binds the fragment_phone_verification layout: a LinearLayout root with six code fields,
 * description and error texts, buttons, a progress bar and three group views. Both inflate
 * overloads inflate the layout unattached and pass the root to bind. bind looks up all fifteen
 * children by id in the order of the fields. Only when every one is found does it build the
 * binding; otherwise it throws a NullPointerException carrying the resource name of the first id
 * it missed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gohere.tanzania.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binds the phone verification screen: six code boxes and its buttons.
 */
public final class VerificationBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields are public and final and set once in the constructor, so callers reach the views
   * directly without further lookups.
   */
  @NonNull
  public final Button changePhoneButton;

  /**
   * Each of the six code fields is a required view of its own, and bind fails if any one is
   * absent.
   */
  @NonNull
  public final EditText codeEditFirst;

  @NonNull
  public final EditText codeEditSecond;

  @NonNull
  public final EditText codeEditThird;

  @NonNull
  public final EditText codeEditFourth;

  @NonNull
  public final EditText codeEditFifth;

  @NonNull
  public final EditText codeEditSixth;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView error;

  @NonNull
  public final Button newCodeButton;

  @NonNull
  public final ProgressBar newCodeProgress;

  /**
   * Typed only as View, so whatever view carries this id is accepted; the same holds for
   * successGroup and verificationButtonsGroup.
   */
  @NonNull
  public final View progressGroup;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final View successGroup;

  @NonNull
  public final View verificationButtonsGroup;

  /**
   * Only bind calls this constructor, after every argument has been found non-null.
   */
  private VerificationBinding(@NonNull LinearLayout rootView,
      @NonNull Button changePhoneButton,
      @NonNull EditText codeEditFirst,
      @NonNull EditText codeEditSecond,
      @NonNull EditText codeEditThird,
      @NonNull EditText codeEditFourth,
      @NonNull EditText codeEditFifth,
      @NonNull EditText codeEditSixth,
      @NonNull TextView description,
      @NonNull TextView error,
      @NonNull Button newCodeButton,
      @NonNull ProgressBar newCodeProgress,
      @NonNull View progressGroup,
      @NonNull Button retryButton,
      @NonNull View successGroup,
      @NonNull View verificationButtonsGroup) {
    this.rootView = rootView;
    this.changePhoneButton = changePhoneButton;
    this.codeEditFirst = codeEditFirst;
    this.codeEditSecond = codeEditSecond;
    this.codeEditThird = codeEditThird;
    this.codeEditFourth = codeEditFourth;
    this.codeEditFifth = codeEditFifth;
    this.codeEditSixth = codeEditSixth;
    this.description = description;
    this.error = error;
    this.newCodeButton = newCodeButton;
    this.newCodeProgress = newCodeProgress;
    this.progressGroup = progressGroup;
    this.retryButton = retryButton;
    this.successGroup = successGroup;
    this.verificationButtonsGroup = verificationButtonsGroup;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root element's layout_ attributes are not turned into layout params
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout's LinearLayout rather than the
    // parent, which bind needs for its cast. When attachToParent is true the root is added
    // afterwards, and parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_phone_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerificationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      // A view found with the right id but another type, such as a TextView for this Button,
      // throws ClassCastException on this assignment instead of reaching the missing-id message.
      id = R.id.change_phone_button;
      Button changePhoneButton = ViewBindings.findChildViewById(rootView, id);
      if (changePhoneButton == null) {
        break missingId;
      }

      id = R.id.code_edit_first;
      EditText codeEditFirst = ViewBindings.findChildViewById(rootView, id);
      if (codeEditFirst == null) {
        break missingId;
      }

      id = R.id.code_edit_second;
      EditText codeEditSecond = ViewBindings.findChildViewById(rootView, id);
      if (codeEditSecond == null) {
        break missingId;
      }

      id = R.id.code_edit_third;
      EditText codeEditThird = ViewBindings.findChildViewById(rootView, id);
      if (codeEditThird == null) {
        break missingId;
      }

      id = R.id.code_edit_fourth;
      EditText codeEditFourth = ViewBindings.findChildViewById(rootView, id);
      if (codeEditFourth == null) {
        break missingId;
      }

      id = R.id.code_edit_fifth;
      EditText codeEditFifth = ViewBindings.findChildViewById(rootView, id);
      if (codeEditFifth == null) {
        break missingId;
      }

      id = R.id.code_edit_sixth;
      EditText codeEditSixth = ViewBindings.findChildViewById(rootView, id);
      if (codeEditSixth == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.new_code_button;
      Button newCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (newCodeButton == null) {
        break missingId;
      }

      id = R.id.new_code_progress;
      ProgressBar newCodeProgress = ViewBindings.findChildViewById(rootView, id);
      if (newCodeProgress == null) {
        break missingId;
      }

      // No narrower type is asked for here, so only the id's presence is checked.
      id = R.id.progress_group;
      View progressGroup = ViewBindings.findChildViewById(rootView, id);
      if (progressGroup == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.success_group;
      View successGroup = ViewBindings.findChildViewById(rootView, id);
      if (successGroup == null) {
        break missingId;
      }

      id = R.id.verification_buttons_group;
      View verificationButtonsGroup = ViewBindings.findChildViewById(rootView, id);
      if (verificationButtonsGroup == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed; the root must be a LinearLayout or the
      // cast throws.
      return new VerificationBinding((LinearLayout) rootView, changePhoneButton, codeEditFirst, codeEditSecond, codeEditThird, codeEditFourth, codeEditFifth, codeEditSixth, description, error, newCodeButton, newCodeProgress, progressGroup, retryButton, successGroup, verificationButtonsGroup);
    }
    // getResourceName gives the package:type/name form of the id, so a layout without the error
    // view produces a message ending in id/error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
