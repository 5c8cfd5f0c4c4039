/*
 * Binds the dialog_notice layout, which has a ScrollView root, to a CheckBox, two EditTexts and a
 * Spinner. inflate builds the root unattached, adds it to parent only on request, and calls bind.
 * bind looks up cb_pin_notice, et_notice_content, et_notice_title and spinner_notice_category in
 * that order. It constructs the binding only once all four exist; otherwise it throws, naming the
 * first one missing.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

/**
 * View binding for {@code dialog_notice.xml}.
 */
public final class DialogNoticeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox cbPinNotice;

  @NonNull
  public final EditText etNoticeContent;

  @NonNull
  public final EditText etNoticeTitle;

  @NonNull
  public final Spinner spinnerNoticeCategory;

  private DialogNoticeBinding(@NonNull ScrollView rootView, @NonNull CheckBox cbPinNotice,
      @NonNull EditText etNoticeContent, @NonNull EditText etNoticeTitle,
      @NonNull Spinner spinnerNoticeCategory) {
    this.rootView = rootView;
    this.cbPinNotice = cbPinNotice;
    this.etNoticeContent = etNoticeContent;
    this.etNoticeTitle = etNoticeTitle;
    this.spinnerNoticeCategory = spinnerNoticeCategory;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; attaching happens on the next line, which needs
    // parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoticeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id must be set before each lookup so the failure path can report it; the four checks stop
      // at the first null.
      id = R.id.cb_pin_notice;
      CheckBox cbPinNotice = ViewBindings.findChildViewById(rootView, id);
      if (cbPinNotice == null) {
        break missingId;
      }

      id = R.id.et_notice_content;
      EditText etNoticeContent = ViewBindings.findChildViewById(rootView, id);
      if (etNoticeContent == null) {
        break missingId;
      }

      id = R.id.et_notice_title;
      EditText etNoticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (etNoticeTitle == null) {
        break missingId;
      }

      id = R.id.spinner_notice_category;
      Spinner spinnerNoticeCategory = ViewBindings.findChildViewById(rootView, id);
      if (spinnerNoticeCategory == null) {
        break missingId;
      }

      // etNoticeContent and etNoticeTitle share a type, so their argument order alone decides
      // which field gets which view; the root must be a ScrollView or the cast throws.
      return new DialogNoticeBinding((ScrollView) rootView, cbPinNotice, etNoticeContent,
          etNoticeTitle, spinnerNoticeCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only a break reaches this line; the message appends the resource name of that id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
