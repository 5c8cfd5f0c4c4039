/*
 * Holds references to the approve and reject Buttons and five TextViews of one item_staff_leave
 * layout, so a caller can fill the text fields and attach click handlers directly. inflate builds
 * the tree and can attach it to a parent. bind then finds each child by ID and builds a binding
 * only when all seven exist.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class ItemStaffLeaveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLeaveApprove;

  @NonNull
  public final Button btnLeaveReject;

  @NonNull
  public final TextView tvLeaveDates;

  @NonNull
  public final TextView tvLeaveName;

  @NonNull
  public final TextView tvLeaveReason;

  @NonNull
  public final TextView tvLeaveStatus;

  @NonNull
  public final TextView tvLeaveType;

  private ItemStaffLeaveBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnLeaveApprove, @NonNull Button btnLeaveReject,
      @NonNull TextView tvLeaveDates, @NonNull TextView tvLeaveName,
      @NonNull TextView tvLeaveReason, @NonNull TextView tvLeaveStatus,
      @NonNull TextView tvLeaveType) {
    this.rootView = rootView;
    this.btnLeaveApprove = btnLeaveApprove;
    this.btnLeaveReject = btnLeaveReject;
    this.tvLeaveDates = tvLeaveDates;
    this.tvLeaveName = tvLeaveName;
    this.tvLeaveReason = tvLeaveReason;
    this.tvLeaveStatus = tvLeaveStatus;
    this.tvLeaveType = tvLeaveType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStaffLeaveBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the row is created detached and without
    // parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStaffLeaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the returned view as the layout root, which is what bind must receive
    // and cast.
    View root = inflater.inflate(R.layout.item_staff_leave, parent, false);
    // Attaching requires a non-null parent; a true flag with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStaffLeaveBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing ID is reported.
    int id;
    // Leaving this block with break skips the constructor and falls to the error path, with id
    // still set to the view that was not found. For example, if btn_leave_reject is missing, the
    // remaining five lookups never run.
    missingId: {
      id = R.id.btn_leave_approve;
      Button btnLeaveApprove = ViewBindings.findChildViewById(rootView, id);
      if (btnLeaveApprove == null) {
        break missingId;
      }

      id = R.id.btn_leave_reject;
      Button btnLeaveReject = ViewBindings.findChildViewById(rootView, id);
      if (btnLeaveReject == null) {
        break missingId;
      }

      id = R.id.tv_leave_dates;
      TextView tvLeaveDates = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveDates == null) {
        break missingId;
      }

      id = R.id.tv_leave_name;
      TextView tvLeaveName = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveName == null) {
        break missingId;
      }

      id = R.id.tv_leave_reason;
      TextView tvLeaveReason = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveReason == null) {
        break missingId;
      }

      id = R.id.tv_leave_status;
      TextView tvLeaveStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveStatus == null) {
        break missingId;
      }

      id = R.id.tv_leave_type;
      TextView tvLeaveType = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveType == null) {
        break missingId;
      }

      // Reached only when all seven views were found; the root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new ItemStaffLeaveBinding((LinearLayout) rootView, btnLeaveApprove, btnLeaveReject,
          tvLeaveDates, tvLeaveName, tvLeaveReason, tvLeaveStatus, tvLeaveType);
    }
    // getResourceName yields the full package:type/name form of the ID, so the message identifies
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
