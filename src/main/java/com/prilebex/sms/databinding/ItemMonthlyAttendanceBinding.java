/*
 * Provides typed handles to the children of the item_monthly_attendance layout, a CardView root
 * with two Buttons, a ProgressBar and six TextViews. A caller either inflates the layout through
 * one of the inflate overloads, both ending in bind, or passes an existing root to bind. bind
 * checks all nine ids before creating the instance, so holders of a binding can use its fields
 * without null checks.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class ItemMonthlyAttendanceBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows ViewBinding's View return type to
   * CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnDeleteMonth;

  @NonNull
  public final Button btnEditMonth;

  @NonNull
  public final ProgressBar progressMonth;

  @NonNull
  public final TextView tvAbsentDays;

  @NonNull
  public final TextView tvMonthName;

  @NonNull
  public final TextView tvMonthPct;

  @NonNull
  public final TextView tvMonthRemarks;

  @NonNull
  public final TextView tvPresentDays;

  @NonNull
  public final TextView tvWorkingDays;

  private ItemMonthlyAttendanceBinding(@NonNull CardView rootView,
      @NonNull Button btnDeleteMonth, @NonNull Button btnEditMonth,
      @NonNull ProgressBar progressMonth, @NonNull TextView tvAbsentDays,
      @NonNull TextView tvMonthName, @NonNull TextView tvMonthPct,
      @NonNull TextView tvMonthRemarks, @NonNull TextView tvPresentDays,
      @NonNull TextView tvWorkingDays) {
    this.rootView = rootView;
    this.btnDeleteMonth = btnDeleteMonth;
    this.btnEditMonth = btnEditMonth;
    this.progressMonth = progressMonth;
    this.tvAbsentDays = tvAbsentDays;
    this.tvMonthName = tvMonthName;
    this.tvMonthPct = tvMonthPct;
    this.tvMonthRemarks = tvMonthRemarks;
    this.tvPresentDays = tvPresentDays;
    this.tvWorkingDays = tvWorkingDays;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMonthlyAttendanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching; the inflated root receives no layout parameters
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMonthlyAttendanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached on purpose: with attach true the inflater would return parent, and bind
    // would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.item_monthly_attendance, parent, false);
    if (attachToParent) {
      // Needs parent non-null when attachToParent is true; a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMonthlyAttendanceBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // The first failed lookup breaks out with id set to that view's id. Example: with tv_month_pct
    // missing, btn_delete_month through tv_month_name are found, the sixth lookup fails, and the
    // message names tv_month_pct; the three later ids are not checked.
    missingId: {
      id = R.id.btn_delete_month;
      Button btnDeleteMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteMonth == null) {
        break missingId;
      }

      id = R.id.btn_edit_month;
      Button btnEditMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnEditMonth == null) {
        break missingId;
      }

      id = R.id.progress_month;
      ProgressBar progressMonth = ViewBindings.findChildViewById(rootView, id);
      if (progressMonth == null) {
        break missingId;
      }

      id = R.id.tv_absent_days;
      TextView tvAbsentDays = ViewBindings.findChildViewById(rootView, id);
      if (tvAbsentDays == null) {
        break missingId;
      }

      id = R.id.tv_month_name;
      TextView tvMonthName = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthName == null) {
        break missingId;
      }

      id = R.id.tv_month_pct;
      TextView tvMonthPct = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthPct == null) {
        break missingId;
      }

      id = R.id.tv_month_remarks;
      TextView tvMonthRemarks = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthRemarks == null) {
        break missingId;
      }

      id = R.id.tv_present_days;
      TextView tvPresentDays = ViewBindings.findChildViewById(rootView, id);
      if (tvPresentDays == null) {
        break missingId;
      }

      id = R.id.tv_working_days;
      TextView tvWorkingDays = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkingDays == null) {
        break missingId;
      }

      // Only reached after nine successful lookups; the cast throws ClassCastException if the root
      // is not a CardView.
      return new ItemMonthlyAttendanceBinding((CardView) rootView, btnDeleteMonth, btnEditMonth,
          progressMonth, tvAbsentDays, tvMonthName, tvMonthPct, tvMonthRemarks, tvPresentDays,
          tvWorkingDays);
    }
    // Resolves the failing id to its package:type/entry name; the String local may share the
    // label's name because Java keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
