/*
 * Binds the dialog_mark_salary_paid layout: a LinearLayout root with four EditText fields, a
 * Spinner and a TextView. bind finds the views in the order et_leave_days, et_paid_on,
 * et_present_days, et_salary_remarks, spin_payment_mode, tv_salary_calc. The binding is
 * constructed only after all six are found. Values entered in the fields are not read here;
 * callers read and write them through the public fields.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

/**
 * View binding for {@code dialog_mark_salary_paid.xml}.
 */
public final class DialogMarkSalaryPaidBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four EditText fields are final references set once by bind; their contents can change, but
   * the references do not.
   */
  @NonNull
  public final EditText etLeaveDays;

  @NonNull
  public final EditText etPaidOn;

  @NonNull
  public final EditText etPresentDays;

  @NonNull
  public final EditText etSalaryRemarks;

  /**
   * This class sets no adapter or selection on the Spinner; any items come from the layout or the
   * caller.
   */
  @NonNull
  public final Spinner spinPaymentMode;

  /**
   * Required like the inputs; a layout without tv_salary_calc makes bind throw even when every
   * input is present.
   */
  @NonNull
  public final TextView tvSalaryCalc;

  private DialogMarkSalaryPaidBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etLeaveDays, @NonNull EditText etPaidOn, @NonNull EditText etPresentDays,
      @NonNull EditText etSalaryRemarks, @NonNull Spinner spinPaymentMode,
      @NonNull TextView tvSalaryCalc) {
    this.rootView = rootView;
    this.etLeaveDays = etLeaveDays;
    this.etPaidOn = etPaidOn;
    this.etPresentDays = etPresentDays;
    this.etSalaryRemarks = etSalaryRemarks;
    this.spinPaymentMode = spinPaymentMode;
    this.tvSalaryCalc = tvSalaryCalc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMarkSalaryPaidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMarkSalaryPaidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach forced off and attaches manually below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_mark_salary_paid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMarkSalaryPaidBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is updated before each lookup, so a break at any of the six checks leaves it naming the
      // view that was not found.
      id = R.id.et_leave_days;
      EditText etLeaveDays = ViewBindings.findChildViewById(rootView, id);
      if (etLeaveDays == null) {
        break missingId;
      }

      id = R.id.et_paid_on;
      EditText etPaidOn = ViewBindings.findChildViewById(rootView, id);
      if (etPaidOn == null) {
        break missingId;
      }

      id = R.id.et_present_days;
      EditText etPresentDays = ViewBindings.findChildViewById(rootView, id);
      if (etPresentDays == null) {
        break missingId;
      }

      id = R.id.et_salary_remarks;
      EditText etSalaryRemarks = ViewBindings.findChildViewById(rootView, id);
      if (etSalaryRemarks == null) {
        break missingId;
      }

      id = R.id.spin_payment_mode;
      Spinner spinPaymentMode = ViewBindings.findChildViewById(rootView, id);
      if (spinPaymentMode == null) {
        break missingId;
      }

      id = R.id.tv_salary_calc;
      TextView tvSalaryCalc = ViewBindings.findChildViewById(rootView, id);
      if (tvSalaryCalc == null) {
        break missingId;
      }

      // Arguments must keep the constructor's order; views of the same type, such as the four
      // EditTexts, would still compile in swapped positions and bind the wrong fields.
      return new DialogMarkSalaryPaidBinding((LinearLayout) rootView, etLeaveDays, etPaidOn,
          etPresentDays, etSalaryRemarks, spinPaymentMode, tvSalaryCalc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning, with the missing view's full resource name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
