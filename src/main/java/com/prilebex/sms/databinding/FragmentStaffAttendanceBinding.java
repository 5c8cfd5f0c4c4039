/*
 * Holds typed references to the views of the staff attendance layout. Both inflate overloads build
 * the view tree from the layout and pass its root to bind. bind looks up six child views by ID and
 * only then calls the private constructor, so every field of a returned instance is non-null. A
 * missing view stops construction with a NullPointerException naming that resource, so no field
 * can be left null to fail later.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentStaffAttendanceBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. The cast in bind fixes this type, so a layout whose root is not
   * a LinearLayout fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnStaffattAction;

  @NonNull
  public final ProgressBar progressStaffatt;

  @NonNull
  public final RecyclerView rvStaffatt;

  @NonNull
  public final TabLayout tabsStaffatt;

  @NonNull
  public final TextView tvStaffattEmpty;

  @NonNull
  public final TextView tvStaffattSummary;

  private FragmentStaffAttendanceBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnStaffattAction, @NonNull ProgressBar progressStaffatt,
      @NonNull RecyclerView rvStaffatt, @NonNull TabLayout tabsStaffatt,
      @NonNull TextView tvStaffattEmpty, @NonNull TextView tvStaffattSummary) {
    this.rootView = rootView;
    this.btnStaffattAction = btnStaffattAction;
    this.progressStaffatt = progressStaffatt;
    this.rvStaffatt = rvStaffatt;
    this.tabsStaffatt = tabsStaffatt;
    this.tvStaffattEmpty = tvStaffattEmpty;
    this.tvStaffattSummary = tvStaffattSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStaffAttendanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without parent layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStaffAttendanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params can be built for it; attaching always
    // waits for the addView below. That means a non-null parent is required whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_staff_attendance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStaffAttendanceBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each failed lookup leaves this block with id still holding the ID that failed. For example,
    // if tv_staffatt_empty and tv_staffatt_summary are both absent, the fixed check order means
    // only tv_staffatt_empty is reported.
    missingId: {
      id = R.id.btn_staffatt_action;
      Button btnStaffattAction = ViewBindings.findChildViewById(rootView, id);
      if (btnStaffattAction == null) {
        break missingId;
      }

      id = R.id.progress_staffatt;
      ProgressBar progressStaffatt = ViewBindings.findChildViewById(rootView, id);
      if (progressStaffatt == null) {
        break missingId;
      }

      id = R.id.rv_staffatt;
      RecyclerView rvStaffatt = ViewBindings.findChildViewById(rootView, id);
      if (rvStaffatt == null) {
        break missingId;
      }

      id = R.id.tabs_staffatt;
      TabLayout tabsStaffatt = ViewBindings.findChildViewById(rootView, id);
      if (tabsStaffatt == null) {
        break missingId;
      }

      id = R.id.tv_staffatt_empty;
      TextView tvStaffattEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvStaffattEmpty == null) {
        break missingId;
      }

      id = R.id.tv_staffatt_summary;
      TextView tvStaffattSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvStaffattSummary == null) {
        break missingId;
      }

      return new FragmentStaffAttendanceBinding((LinearLayout) rootView, btnStaffattAction,
          progressStaffatt, rvStaffatt, tabsStaffatt, tvStaffattEmpty, tvStaffattSummary);
    }
    // getResourceName turns the numeric ID into its package:type/name form so the message names
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
