/*
 * Binds one student row used for report cards: three text views and a button, reached through
 * public fields. inflate creates the row from item_report_card_student and passes it to bind. bind
 * finds all four children or throws a NullPointerException naming the first absent one. The row's
 * root must be a LinearLayout.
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

public final class ItemReportCardStudentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRcGenerate;

  @NonNull
  public final TextView tvRcClass;

  @NonNull
  public final TextView tvRcName;

  @NonNull
  public final TextView tvRcPct;

  /**
   * Private, so every instance comes from bind with all four views already checked.
   */
  private ItemReportCardStudentBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnRcGenerate, @NonNull TextView tvRcClass, @NonNull TextView tvRcName,
      @NonNull TextView tvRcPct) {
    this.rootView = rootView;
    this.btnRcGenerate = btnRcGenerate;
    this.tvRcClass = tvRcClass;
    this.tvRcName = tvRcName;
    this.tvRcPct = tvRcPct;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so no container layout parameters are applied and the row is not attached.
   */
  @NonNull
  public static ItemReportCardStudentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReportCardStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the row itself. Any attachment is done by the addView
    // step below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_report_card_student, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReportCardStudentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Four lookups in order. If btn_rc_generate is absent, the block exits on the first lookup
    // with id still at R.id.btn_rc_generate, and the three text views are never searched.
    missingId: {
      id = R.id.btn_rc_generate;
      Button btnRcGenerate = ViewBindings.findChildViewById(rootView, id);
      if (btnRcGenerate == null) {
        break missingId;
      }

      id = R.id.tv_rc_class;
      TextView tvRcClass = ViewBindings.findChildViewById(rootView, id);
      if (tvRcClass == null) {
        break missingId;
      }

      id = R.id.tv_rc_name;
      TextView tvRcName = ViewBindings.findChildViewById(rootView, id);
      if (tvRcName == null) {
        break missingId;
      }

      id = R.id.tv_rc_pct;
      TextView tvRcPct = ViewBindings.findChildViewById(rootView, id);
      if (tvRcPct == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the bound view is not a LinearLayout.
      return new ItemReportCardStudentBinding((LinearLayout) rootView, btnRcGenerate, tvRcClass,
          tvRcName, tvRcPct);
    }
    // Reached only through a break. The id's resource name makes the exception identify the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
