/*
 * Binds the apply-leave dialog layout: a ScrollView root holding from-date, to-date and reason
 * text fields plus staff and leave-type spinners. Both inflate overloads build that layout and
 * pass its root to bind. bind finds each of the five children by id and throws at the first one
 * absent, so any returned instance carries non-null references into a single view tree.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class DialogApplyLeaveBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etLeaveFrom;

  @NonNull
  public final EditText etLeaveReason;

  @NonNull
  public final EditText etLeaveTo;

  @NonNull
  public final Spinner spinLeaveStaff;

  @NonNull
  public final Spinner spinLeaveType;

  /**
   * Only bind calls this, after every lookup succeeded, so no field can hold null.
   */
  private DialogApplyLeaveBinding(@NonNull ScrollView rootView, @NonNull EditText etLeaveFrom,
      @NonNull EditText etLeaveReason, @NonNull EditText etLeaveTo,
      @NonNull Spinner spinLeaveStaff, @NonNull Spinner spinLeaveType) {
    this.rootView = rootView;
    this.etLeaveFrom = etLeaveFrom;
    this.etLeaveReason = etLeaveReason;
    this.etLeaveTo = etLeaveTo;
    this.spinLeaveStaff = spinLeaveStaff;
    this.spinLeaveType = spinLeaveType;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogApplyLeaveBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attachment leave the root without container LayoutParams; the caller
    // decides where the view goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogApplyLeaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens separately below, so parent here only shapes layout params. Passing
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_apply_leave, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogApplyLeaveBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error below.
    int id;
    // Checks run et_leave_from, et_leave_reason, et_leave_to, then the two spinners; if both
    // et_leave_to and spin_leave_type are absent, the error names et_leave_to.
    missingId: {
      id = R.id.et_leave_from;
      EditText etLeaveFrom = ViewBindings.findChildViewById(rootView, id);
      if (etLeaveFrom == null) {
        break missingId;
      }

      id = R.id.et_leave_reason;
      EditText etLeaveReason = ViewBindings.findChildViewById(rootView, id);
      if (etLeaveReason == null) {
        break missingId;
      }

      id = R.id.et_leave_to;
      EditText etLeaveTo = ViewBindings.findChildViewById(rootView, id);
      if (etLeaveTo == null) {
        break missingId;
      }

      id = R.id.spin_leave_staff;
      Spinner spinLeaveStaff = ViewBindings.findChildViewById(rootView, id);
      if (spinLeaveStaff == null) {
        break missingId;
      }

      id = R.id.spin_leave_type;
      Spinner spinLeaveType = ViewBindings.findChildViewById(rootView, id);
      if (spinLeaveType == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view; the root must also be a ScrollView, or
      // this cast throws ClassCastException.
      return new DialogApplyLeaveBinding((ScrollView) rootView, etLeaveFrom, etLeaveReason,
          etLeaveTo, spinLeaveStaff, spinLeaveType);
    }
    // id still holds the first id that came back null, so its full resource name goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
