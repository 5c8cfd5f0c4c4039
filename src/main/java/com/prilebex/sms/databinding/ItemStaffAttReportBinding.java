/*
 * Wraps one inflated item_staff_att_report layout and keeps direct references to its three
 * TextViews, so callers can set them without repeated lookups. Both inflate overloads build the
 * view tree and pass its root to bind. bind finds every child by ID and constructs the binding
 * only when all of them are present; otherwise it throws.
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

public final class ItemStaffAttReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSatrepLop;

  @NonNull
  public final TextView tvSatrepName;

  @NonNull
  public final TextView tvSatrepStats;

  /**
   * Private, so bind is the only way to get an instance, and every field is known to be non-null
   * once one exists.
   */
  private ItemStaffAttReportBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvSatrepLop, @NonNull TextView tvSatrepName,
      @NonNull TextView tvSatrepStats) {
    this.rootView = rootView;
    this.tvSatrepLop = tvSatrepLop;
    this.tvSatrepName = tvSatrepName;
    this.tvSatrepStats = tvSatrepStats;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStaffAttReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's own layout_ attributes have no container to build
    // LayoutParams from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStaffAttReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size the root from the parent's layout params
    // without attaching it. Attaching happens on the next lines only when asked, and
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_staff_att_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStaffAttReportBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.tv_satrep_lop;
      TextView tvSatrepLop = ViewBindings.findChildViewById(rootView, id);
      if (tvSatrepLop == null) {
        break missingId;
      }

      id = R.id.tv_satrep_name;
      TextView tvSatrepName = ViewBindings.findChildViewById(rootView, id);
      if (tvSatrepName == null) {
        break missingId;
      }

      id = R.id.tv_satrep_stats;
      TextView tvSatrepStats = ViewBindings.findChildViewById(rootView, id);
      if (tvSatrepStats == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ItemStaffAttReportBinding((LinearLayout) rootView, tvSatrepLop, tvSatrepName,
          tvSatrepStats);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message names the
    // missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
