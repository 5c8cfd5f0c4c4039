/*
 * Inflates or wraps the report-card screen layout, rooted in a LinearLayout, and exposes its six
 * required child views as final fields. Callers get an instance only through inflate, which builds
 * the view tree and hands it to bind, or through bind on a tree already inflated elsewhere. bind
 * resolves every id before the private constructor runs, so a returned binding never holds a null
 * field.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class FragmentReportCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRcBulk;

  @NonNull
  public final ProgressBar progressRc;

  @NonNull
  public final RecyclerView rvRcStudents;

  @NonNull
  public final Spinner spinRcClass;

  @NonNull
  public final TextView tvRcEmpty;

  @NonNull
  public final TextView tvRcSummary;

  private FragmentReportCardBinding(@NonNull LinearLayout rootView, @NonNull Button btnRcBulk,
      @NonNull ProgressBar progressRc, @NonNull RecyclerView rvRcStudents,
      @NonNull Spinner spinRcClass, @NonNull TextView tvRcEmpty, @NonNull TextView tvRcSummary) {
    this.rootView = rootView;
    this.btnRcBulk = btnRcBulk;
    this.progressRc = progressRc;
    this.rvRcStudents = rvRcStudents;
    this.spinRcClass = spinRcClass;
    this.tvRcEmpty = tvRcEmpty;
    this.tvRcSummary = tvRcSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while still not attaching lets the inflater create layout params that suit
    // the parent's type, and leaves the flag alone to decide whether the root is added.
    View root = inflater.inflate(R.layout.fragment_report_card, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view throws only once the root is already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentReportCardBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Each lookup searches below rootView and returns null when no view carries that id. The
      // order of the lookups decides which id the error names when several are absent.
      id = R.id.btn_rc_bulk;
      Button btnRcBulk = ViewBindings.findChildViewById(rootView, id);
      if (btnRcBulk == null) {
        break missingId;
      }

      id = R.id.progress_rc;
      ProgressBar progressRc = ViewBindings.findChildViewById(rootView, id);
      if (progressRc == null) {
        break missingId;
      }

      id = R.id.rv_rc_students;
      RecyclerView rvRcStudents = ViewBindings.findChildViewById(rootView, id);
      if (rvRcStudents == null) {
        break missingId;
      }

      id = R.id.spin_rc_class;
      Spinner spinRcClass = ViewBindings.findChildViewById(rootView, id);
      if (spinRcClass == null) {
        break missingId;
      }

      id = R.id.tv_rc_empty;
      TextView tvRcEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvRcEmpty == null) {
        break missingId;
      }

      id = R.id.tv_rc_summary;
      TextView tvRcSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvRcSummary == null) {
        break missingId;
      }

      // The cast runs only after all six views are found, so a root that is not a LinearLayout
      // throws ClassCastException instead of the missing-view error.
      return new FragmentReportCardBinding((LinearLayout) rootView, btnRcBulk, progressRc,
          rvRcStudents, spinRcClass, tvRcEmpty, tvRcSummary);
    }
    // Reached only by a break, so id still holds the first lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
