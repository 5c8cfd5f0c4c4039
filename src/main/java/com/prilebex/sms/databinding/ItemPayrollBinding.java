/*
 * Holds direct references to the views of one payroll row, so callers can set texts and click
 * handlers without repeated id lookups. Instances come only from bind. bind is called either on an
 * existing view or through inflate, which first builds the row from the item_payroll layout. bind
 * resolves all thirteen child views up front and stops at the first one it cannot find, so a
 * returned object never holds a null field. The row's root must be a LinearLayout, because bind
 * casts it to that type.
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

public final class ItemPayrollBinding implements ViewBinding {
  /**
   * Root of the row, kept private and reachable only through getRoot, as the ViewBinding interface
   * expects.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPayProcess;

  @NonNull
  public final Button btnPaySlip;

  @NonNull
  public final Button btnPayUpi;

  /**
   * A LinearLayout rather than a single widget, so visibility or styling set here applies to every
   * view inside it together.
   */
  @NonNull
  public final LinearLayout lyPayLop;

  @NonNull
  public final TextView tvPayAttendance;

  @NonNull
  public final TextView tvPayGross;

  @NonNull
  public final TextView tvPayInitial;

  @NonNull
  public final TextView tvPayLop;

  @NonNull
  public final TextView tvPayMode;

  @NonNull
  public final TextView tvPayMonth;

  @NonNull
  public final TextView tvPayName;

  @NonNull
  public final TextView tvPayNet;

  @NonNull
  public final TextView tvPayStatus;

  /**
   * Private, so every instance passes through bind, which checks each view before this constructor
   * runs.
   */
  private ItemPayrollBinding(@NonNull LinearLayout rootView, @NonNull Button btnPayProcess,
      @NonNull Button btnPaySlip, @NonNull Button btnPayUpi, @NonNull LinearLayout lyPayLop,
      @NonNull TextView tvPayAttendance, @NonNull TextView tvPayGross,
      @NonNull TextView tvPayInitial, @NonNull TextView tvPayLop, @NonNull TextView tvPayMode,
      @NonNull TextView tvPayMonth, @NonNull TextView tvPayName, @NonNull TextView tvPayNet,
      @NonNull TextView tvPayStatus) {
    this.rootView = rootView;
    this.btnPayProcess = btnPayProcess;
    this.btnPaySlip = btnPaySlip;
    this.btnPayUpi = btnPayUpi;
    this.lyPayLop = lyPayLop;
    this.tvPayAttendance = tvPayAttendance;
    this.tvPayGross = tvPayGross;
    this.tvPayInitial = tvPayInitial;
    this.tvPayLop = tvPayLop;
    this.tvPayMode = tvPayMode;
    this.tvPayMonth = tvPayMonth;
    this.tvPayName = tvPayName;
    this.tvPayNet = tvPayNet;
    this.tvPayStatus = tvPayStatus;
  }

  /**
   * Returns the exact view that bind received, with its concrete LinearLayout type, so callers
   * need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout parameters from the XML have no container to
   * resolve against, and the row stays detached.
   */
  @NonNull
  public static ItemPayrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPayrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters for the
    // parent's type. It also makes inflate return the row itself rather than the parent, which is
    // the view bind needs.
    View root = inflater.inflate(R.layout.item_payroll, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attachment, so a missing id still throws even though the row may
    // already be inside parent.
    return bind(root);
  }

  @NonNull
  public static ItemPayrollBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookups run in the order below and the first null leaves the block. When several views are
    // missing, the earliest in this order is the one reported. Example: if only tv_pay_gross is
    // absent, five lookups succeed and the sixth breaks out with id set to R.id.tv_pay_gross.
    missingId: {
      id = R.id.btn_pay_process;
      Button btnPayProcess = ViewBindings.findChildViewById(rootView, id);
      if (btnPayProcess == null) {
        break missingId;
      }

      id = R.id.btn_pay_slip;
      Button btnPaySlip = ViewBindings.findChildViewById(rootView, id);
      if (btnPaySlip == null) {
        break missingId;
      }

      id = R.id.btn_pay_upi;
      Button btnPayUpi = ViewBindings.findChildViewById(rootView, id);
      if (btnPayUpi == null) {
        break missingId;
      }

      id = R.id.ly_pay_lop;
      LinearLayout lyPayLop = ViewBindings.findChildViewById(rootView, id);
      if (lyPayLop == null) {
        break missingId;
      }

      id = R.id.tv_pay_attendance;
      TextView tvPayAttendance = ViewBindings.findChildViewById(rootView, id);
      if (tvPayAttendance == null) {
        break missingId;
      }

      id = R.id.tv_pay_gross;
      TextView tvPayGross = ViewBindings.findChildViewById(rootView, id);
      if (tvPayGross == null) {
        break missingId;
      }

      id = R.id.tv_pay_initial;
      TextView tvPayInitial = ViewBindings.findChildViewById(rootView, id);
      if (tvPayInitial == null) {
        break missingId;
      }

      id = R.id.tv_pay_lop;
      TextView tvPayLop = ViewBindings.findChildViewById(rootView, id);
      if (tvPayLop == null) {
        break missingId;
      }

      id = R.id.tv_pay_mode;
      TextView tvPayMode = ViewBindings.findChildViewById(rootView, id);
      if (tvPayMode == null) {
        break missingId;
      }

      id = R.id.tv_pay_month;
      TextView tvPayMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvPayMonth == null) {
        break missingId;
      }

      id = R.id.tv_pay_name;
      TextView tvPayName = ViewBindings.findChildViewById(rootView, id);
      if (tvPayName == null) {
        break missingId;
      }

      id = R.id.tv_pay_net;
      TextView tvPayNet = ViewBindings.findChildViewById(rootView, id);
      if (tvPayNet == null) {
        break missingId;
      }

      id = R.id.tv_pay_status;
      TextView tvPayStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPayStatus == null) {
        break missingId;
      }

      // Throws ClassCastException, not the missing-view message, if the view given to bind is not
      // a LinearLayout.
      return new ItemPayrollBinding((LinearLayout) rootView, btnPayProcess, btnPaySlip, btnPayUpi,
          lyPayLop, tvPayAttendance, tvPayGross, tvPayInitial, tvPayLop, tvPayMode, tvPayMonth,
          tvPayName, tvPayNet, tvPayStatus);
    }
    // Reached only through a break. getResourceName turns the int id into a name of the form
    // package:id/entry, so the message names the view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
