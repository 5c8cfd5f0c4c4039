/*
 * Wraps one payroll report row and exposes its six text views as public fields. inflate builds the
 * row from item_payroll_report and passes it to bind. bind looks up each view once and throws if
 * any is absent, so the fields can be used without null checks. bind expects a LinearLayout root.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class ItemPayrollReportBinding implements ViewBinding {
  /**
   * Private root exposed through getRoot, typed as LinearLayout to match the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvRepDeductions;

  @NonNull
  public final TextView tvRepGross;

  @NonNull
  public final TextView tvRepName;

  @NonNull
  public final TextView tvRepNet;

  @NonNull
  public final TextView tvRepRole;

  @NonNull
  public final TextView tvRepStatus;

  /**
   * Only bind calls this, after confirming every argument is non-null.
   */
  private ItemPayrollReportBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvRepDeductions, @NonNull TextView tvRepGross, @NonNull TextView tvRepName,
      @NonNull TextView tvRepNet, @NonNull TextView tvRepRole, @NonNull TextView tvRepStatus) {
    this.rootView = rootView;
    this.tvRepDeductions = tvRepDeductions;
    this.tvRepGross = tvRepGross;
    this.tvRepName = tvRepName;
    this.tvRepNet = tvRepNet;
    this.tvRepRole = tvRepRole;
    this.tvRepStatus = tvRepStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no container-based layout parameters and nothing is
   * attached.
   */
  @NonNull
  public static ItemPayrollReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPayrollReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout parameters here. Attachment happens separately
    // below, so bind always receives the inflated row rather than the parent.
    View root = inflater.inflate(R.layout.item_payroll_report, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPayrollReportBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Six lookups in field order, and the first null one breaks out with id still set to that
    // view. If tv_rep_net and tv_rep_status are both missing, the message names tv_rep_net, the
    // fourth lookup, because the search stops there.
    missingId: {
      id = R.id.tv_rep_deductions;
      TextView tvRepDeductions = ViewBindings.findChildViewById(rootView, id);
      if (tvRepDeductions == null) {
        break missingId;
      }

      id = R.id.tv_rep_gross;
      TextView tvRepGross = ViewBindings.findChildViewById(rootView, id);
      if (tvRepGross == null) {
        break missingId;
      }

      id = R.id.tv_rep_name;
      TextView tvRepName = ViewBindings.findChildViewById(rootView, id);
      if (tvRepName == null) {
        break missingId;
      }

      id = R.id.tv_rep_net;
      TextView tvRepNet = ViewBindings.findChildViewById(rootView, id);
      if (tvRepNet == null) {
        break missingId;
      }

      id = R.id.tv_rep_role;
      TextView tvRepRole = ViewBindings.findChildViewById(rootView, id);
      if (tvRepRole == null) {
        break missingId;
      }

      id = R.id.tv_rep_status;
      TextView tvRepStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRepStatus == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type ends bind with a
      // ClassCastException.
      return new ItemPayrollReportBinding((LinearLayout) rootView, tvRepDeductions, tvRepGross,
          tvRepName, tvRepNet, tvRepRole, tvRepStatus);
    }
    // Reached only via break. The id is converted to its resource name so the message identifies
    // the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
