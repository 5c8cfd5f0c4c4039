/*
 * Wraps the reports screen layout, rooted in a ScrollView, and exposes its twenty-one required
 * child views as final fields: seven buttons, two progress bars, a nested LinearLayout, a student
 * spinner and ten text views. inflate builds the tree from the layout resource and passes it to
 * bind, and bind can also take a tree inflated elsewhere. bind resolves every id before the
 * private constructor runs, so the caller gets either a complete binding or an exception. The
 * class holds only these view references and acts on none of the views itself.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class FragmentReportsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnFeeSlip;

  @NonNull
  public final Button btnGeneratePdf;

  @NonNull
  public final Button btnMarksPdf;

  @NonNull
  public final Button btnOpenPdf;

  @NonNull
  public final Button btnSendFeeParent;

  @NonNull
  public final Button btnSendParent;

  @NonNull
  public final Button btnShareWhatsApp;

  @NonNull
  public final ProgressBar progressAtt;

  @NonNull
  public final ProgressBar progressMarks;

  /**
   * Typed as LinearLayout, so the view with id report_card must be one. It is found by id like any
   * leaf view, and the binding looks nothing up inside it separately.
   */
  @NonNull
  public final LinearLayout reportCard;

  @NonNull
  public final Spinner spinnerStudent;

  @NonNull
  public final TextView tvAdmClass;

  @NonNull
  public final TextView tvAttPct;

  @NonNull
  public final TextView tvAttStatus;

  @NonNull
  public final TextView tvDueAmount;

  @NonNull
  public final TextView tvFeeStatus;

  @NonNull
  public final TextView tvGrade;

  @NonNull
  public final TextView tvMarksPct;

  @NonNull
  public final TextView tvMarksValue;

  @NonNull
  public final TextView tvRemarks;

  @NonNull
  public final TextView tvStudentName;

  /**
   * Private, so only bind creates instances, and the non-null promise on every field rests on
   * bind's checks.
   */
  private FragmentReportsBinding(@NonNull ScrollView rootView, @NonNull Button btnFeeSlip,
      @NonNull Button btnGeneratePdf, @NonNull Button btnMarksPdf, @NonNull Button btnOpenPdf,
      @NonNull Button btnSendFeeParent, @NonNull Button btnSendParent,
      @NonNull Button btnShareWhatsApp, @NonNull ProgressBar progressAtt,
      @NonNull ProgressBar progressMarks, @NonNull LinearLayout reportCard,
      @NonNull Spinner spinnerStudent, @NonNull TextView tvAdmClass, @NonNull TextView tvAttPct,
      @NonNull TextView tvAttStatus, @NonNull TextView tvDueAmount, @NonNull TextView tvFeeStatus,
      @NonNull TextView tvGrade, @NonNull TextView tvMarksPct, @NonNull TextView tvMarksValue,
      @NonNull TextView tvRemarks, @NonNull TextView tvStudentName) {
    // Stores references to the live views. The view tree owns them, and the binding only points at
    // them.
    this.rootView = rootView;
    this.btnFeeSlip = btnFeeSlip;
    this.btnGeneratePdf = btnGeneratePdf;
    this.btnMarksPdf = btnMarksPdf;
    this.btnOpenPdf = btnOpenPdf;
    this.btnSendFeeParent = btnSendFeeParent;
    this.btnSendParent = btnSendParent;
    this.btnShareWhatsApp = btnShareWhatsApp;
    this.progressAtt = progressAtt;
    this.progressMarks = progressMarks;
    this.reportCard = reportCard;
    this.spinnerStudent = spinnerStudent;
    this.tvAdmClass = tvAdmClass;
    this.tvAttPct = tvAttPct;
    this.tvAttStatus = tvAttStatus;
    this.tvDueAmount = tvDueAmount;
    this.tvFeeStatus = tvFeeStatus;
    this.tvGrade = tvGrade;
    this.tvMarksPct = tvMarksPct;
    this.tvMarksValue = tvMarksValue;
    this.tvRemarks = tvRemarks;
    this.tvStudentName = tvStudentName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView passed to bind, which is the view to hand back as the screen's
    // content.
    return rootView;
  }

  @NonNull
  public static FragmentReportsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root gets no parent-derived layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent without attaching lets the inflater size the root's layout params for that
    // container, while the flag alone decides whether it is added.
    View root = inflater.inflate(R.layout.fragment_reports, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    // Binding happens after any addView, so a missing view throws only after the root has already
    // joined parent.
    return bind(root);
  }

  @NonNull
  public static FragmentReportsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, the same order as the constructor
      // parameters. When several views are missing, only the first in this order is reported: with
      // both tv_grade and tv_remarks absent, the message names tv_grade.
      id = R.id.btn_fee_slip;
      Button btnFeeSlip = ViewBindings.findChildViewById(rootView, id);
      if (btnFeeSlip == null) {
        break missingId;
      }

      id = R.id.btn_generate_pdf;
      Button btnGeneratePdf = ViewBindings.findChildViewById(rootView, id);
      if (btnGeneratePdf == null) {
        break missingId;
      }

      id = R.id.btn_marks_pdf;
      Button btnMarksPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnMarksPdf == null) {
        break missingId;
      }

      id = R.id.btn_open_pdf;
      Button btnOpenPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenPdf == null) {
        break missingId;
      }

      id = R.id.btn_send_fee_parent;
      Button btnSendFeeParent = ViewBindings.findChildViewById(rootView, id);
      if (btnSendFeeParent == null) {
        break missingId;
      }

      id = R.id.btn_send_parent;
      Button btnSendParent = ViewBindings.findChildViewById(rootView, id);
      if (btnSendParent == null) {
        break missingId;
      }

      id = R.id.btn_share_whats_app;
      Button btnShareWhatsApp = ViewBindings.findChildViewById(rootView, id);
      if (btnShareWhatsApp == null) {
        break missingId;
      }

      id = R.id.progress_att;
      ProgressBar progressAtt = ViewBindings.findChildViewById(rootView, id);
      if (progressAtt == null) {
        break missingId;
      }

      id = R.id.progress_marks;
      ProgressBar progressMarks = ViewBindings.findChildViewById(rootView, id);
      if (progressMarks == null) {
        break missingId;
      }

      id = R.id.report_card;
      // The lookup is generic, so the assignment to LinearLayout carries the type check. A view
      // with this id but another type throws ClassCastException here, not the missing-view error.
      LinearLayout reportCard = ViewBindings.findChildViewById(rootView, id);
      if (reportCard == null) {
        break missingId;
      }

      id = R.id.spinner_student;
      Spinner spinnerStudent = ViewBindings.findChildViewById(rootView, id);
      if (spinnerStudent == null) {
        break missingId;
      }

      id = R.id.tv_adm_class;
      TextView tvAdmClass = ViewBindings.findChildViewById(rootView, id);
      if (tvAdmClass == null) {
        break missingId;
      }

      id = R.id.tv_att_pct;
      TextView tvAttPct = ViewBindings.findChildViewById(rootView, id);
      if (tvAttPct == null) {
        break missingId;
      }

      id = R.id.tv_att_status;
      TextView tvAttStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAttStatus == null) {
        break missingId;
      }

      id = R.id.tv_due_amount;
      TextView tvDueAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvDueAmount == null) {
        break missingId;
      }

      id = R.id.tv_fee_status;
      TextView tvFeeStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvFeeStatus == null) {
        break missingId;
      }

      id = R.id.tv_grade;
      TextView tvGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvGrade == null) {
        break missingId;
      }

      id = R.id.tv_marks_pct;
      TextView tvMarksPct = ViewBindings.findChildViewById(rootView, id);
      if (tvMarksPct == null) {
        break missingId;
      }

      id = R.id.tv_marks_value;
      TextView tvMarksValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMarksValue == null) {
        break missingId;
      }

      id = R.id.tv_remarks;
      TextView tvRemarks = ViewBindings.findChildViewById(rootView, id);
      if (tvRemarks == null) {
        break missingId;
      }

      id = R.id.tv_student_name;
      TextView tvStudentName = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentName == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all twenty-one lookups succeed. A root of
      // another type fails with ClassCastException at this point.
      return new FragmentReportsBinding((ScrollView) rootView, btnFeeSlip, btnGeneratePdf,
          btnMarksPdf, btnOpenPdf, btnSendFeeParent, btnSendParent, btnShareWhatsApp, progressAtt,
          progressMarks, reportCard, spinnerStudent, tvAdmClass, tvAttPct, tvAttStatus, tvDueAmount,
          tvFeeStatus, tvGrade, tvMarksPct, tvMarksValue, tvRemarks, tvStudentName);
    }
    // The name takes the package:type/entry form, giving for example "Missing required view with
    // ID: com.prilebex.sms:id/tv_grade".
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown as NullPointerException even though nothing was dereferenced, so code
    // that wants to catch a missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
