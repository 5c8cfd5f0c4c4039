/*
 * Binds a header row with two text views and a share button. inflate builds it from
 * item_report_header, and bind looks up all three children, throwing on the first one missing.
 * Every public field is therefore non-null once construction succeeds. The root is cast to
 * LinearLayout.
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

public final class ItemReportHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnShareReport;

  @NonNull
  public final TextView tvReportSummary;

  @NonNull
  public final TextView tvReportTitle;

  /**
   * Private, so only bind can create an instance, after all three lookups succeed.
   */
  private ItemReportHeaderBinding(@NonNull LinearLayout rootView, @NonNull Button btnShareReport,
      @NonNull TextView tvReportSummary, @NonNull TextView tvReportTitle) {
    this.rootView = rootView;
    this.btnShareReport = btnShareReport;
    this.tvReportSummary = tvReportSummary;
    this.tvReportTitle = tvReportTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the header is detached and its root layout parameters are not
   * resolved against a container.
   */
  @NonNull
  public static ItemReportHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReportHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the header itself rather than parent, because attachToRoot is false. With
    // attachToParent true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.item_report_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReportHeaderBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Three lookups in order, with the first null ending the block. If only tv_report_title is
    // missing, two lookups succeed and id is left at R.id.tv_report_title.
    missingId: {
      id = R.id.btn_share_report;
      Button btnShareReport = ViewBindings.findChildViewById(rootView, id);
      if (btnShareReport == null) {
        break missingId;
      }

      id = R.id.tv_report_summary;
      TextView tvReportSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvReportSummary == null) {
        break missingId;
      }

      id = R.id.tv_report_title;
      TextView tvReportTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReportTitle == null) {
        break missingId;
      }

      // Throws ClassCastException instead of the missing-view message if the root is not a
      // LinearLayout.
      return new ItemReportHeaderBinding((LinearLayout) rootView, btnShareReport, tvReportSummary,
          tvReportTitle);
    }
    // Reached only via break. getResourceName turns the id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
