/*
 * Holds the attendance screen's views under a ScrollView root: a LinearLayout container, a button,
 * a ProgressBar, a RecyclerView, six TextViews and the app's ClassStudentSelector. Construction
 * runs from inflate to bind to the private constructor. inflate builds
 * R.layout.fragment_attendance, and bind resolves all eleven ids, then either returns a complete
 * binding or throws on the first id it cannot find. The resolved references stay fixed for the
 * binding's lifetime.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;
import com.prilebex.sms.ui.common.ClassStudentSelector;

public final class FragmentAttendanceBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout attendanceFormCard;

  @NonNull
  public final Button btnAddMonth;

  @NonNull
  public final ProgressBar progressOverall;

  @NonNull
  public final RecyclerView recyclerMonthly;

  /**
   * Typed as the app's ClassStudentSelector, so the layout must declare that class or a subclass
   * under student_selector; a plain View there throws ClassCastException in bind.
   */
  @NonNull
  public final ClassStudentSelector studentSelector;

  @NonNull
  public final TextView tvNoMonths;

  @NonNull
  public final TextView tvOverallPct;

  @NonNull
  public final TextView tvOverallStatus;

  @NonNull
  public final TextView tvTotalAbsent;

  @NonNull
  public final TextView tvTotalPresent;

  @NonNull
  public final TextView tvTotalWorking;

  /**
   * Private: bind is the only caller and passes only non-null views.
   */
  private FragmentAttendanceBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout attendanceFormCard, @NonNull Button btnAddMonth,
      @NonNull ProgressBar progressOverall, @NonNull RecyclerView recyclerMonthly,
      @NonNull ClassStudentSelector studentSelector, @NonNull TextView tvNoMonths,
      @NonNull TextView tvOverallPct, @NonNull TextView tvOverallStatus,
      @NonNull TextView tvTotalAbsent, @NonNull TextView tvTotalPresent,
      @NonNull TextView tvTotalWorking) {
    this.rootView = rootView;
    this.attendanceFormCard = attendanceFormCard;
    this.btnAddMonth = btnAddMonth;
    this.progressOverall = progressOverall;
    this.recyclerMonthly = recyclerMonthly;
    this.studentSelector = studentSelector;
    this.tvNoMonths = tvNoMonths;
    this.tvOverallPct = tvOverallPct;
    this.tvOverallStatus = tvOverallStatus;
    this.tvTotalAbsent = tvTotalAbsent;
    this.tvTotalPresent = tvTotalPresent;
    this.tvTotalWorking = tvTotalWorking;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching.
   */
  @NonNull
  public static FragmentAttendanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAttendanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value as the layout root; true would
    // return parent and break bind. When parent is given, it still provides the root's layout
    // params.
    View root = inflater.inflate(R.layout.fragment_attendance, parent, false);
    // Requires a non-null parent, since addView on null throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root already inflated from this layout; the root itself must be a ScrollView for
   * the cast at the end.
   */
  @NonNull
  public static FragmentAttendanceBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // Every lookup assigns id first, so after a break id names the view that failed.
    missingId: {
      id = R.id.attendance_form_card;
      LinearLayout attendanceFormCard = ViewBindings.findChildViewById(rootView, id);
      if (attendanceFormCard == null) {
        break missingId;
      }

      id = R.id.btn_add_month;
      Button btnAddMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnAddMonth == null) {
        break missingId;
      }

      id = R.id.progress_overall;
      ProgressBar progressOverall = ViewBindings.findChildViewById(rootView, id);
      if (progressOverall == null) {
        break missingId;
      }

      id = R.id.recycler_monthly;
      RecyclerView recyclerMonthly = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMonthly == null) {
        break missingId;
      }

      // Worked case: if the first four views exist but student_selector does not, the break here
      // leaves id equal to R.id.student_selector, and all six TextView lookups are skipped.
      id = R.id.student_selector;
      ClassStudentSelector studentSelector = ViewBindings.findChildViewById(rootView, id);
      if (studentSelector == null) {
        break missingId;
      }

      id = R.id.tv_no_months;
      TextView tvNoMonths = ViewBindings.findChildViewById(rootView, id);
      if (tvNoMonths == null) {
        break missingId;
      }

      id = R.id.tv_overall_pct;
      TextView tvOverallPct = ViewBindings.findChildViewById(rootView, id);
      if (tvOverallPct == null) {
        break missingId;
      }

      id = R.id.tv_overall_status;
      TextView tvOverallStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvOverallStatus == null) {
        break missingId;
      }

      id = R.id.tv_total_absent;
      TextView tvTotalAbsent = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAbsent == null) {
        break missingId;
      }

      id = R.id.tv_total_present;
      TextView tvTotalPresent = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPresent == null) {
        break missingId;
      }

      id = R.id.tv_total_working;
      TextView tvTotalWorking = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalWorking == null) {
        break missingId;
      }

      // All eleven child references are non-null at this point.
      return new FragmentAttendanceBinding((ScrollView) rootView, attendanceFormCard, btnAddMonth,
          progressOverall, recyclerMonthly, studentSelector, tvNoMonths, tvOverallPct,
          tvOverallStatus, tvTotalAbsent, tvTotalPresent, tvTotalWorking);
    }
    // The message uses the full resource name, e.g. "com.prilebex.sms:id/tv_total_working".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
