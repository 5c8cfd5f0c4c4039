/*
 * Holds typed references to the views of the student detail layout: one back button, two progress
 * bars and twenty-five text views. Either inflate overload builds the layout and passes its root
 * to bind. bind resolves all twenty-eight children by ID before calling the private constructor,
 * so an instance exists only when every view was found. On the first missing view, bind throws a
 * NullPointerException whose message carries the resource name, and no partly filled binding is
 * returned.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class FragmentStudentDetailBinding implements ViewBinding {
  /**
   * Declared as ScrollView because bind casts the root to that type. A layout with any other root
   * class fails with a ClassCastException before the constructor runs.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnBack;

  /**
   * progressAtt and progressMarks are both ProgressBar fields. Keep them in this order when
   * editing, because bind and the constructor pass them by position.
   */
  @NonNull
  public final ProgressBar progressAtt;

  @NonNull
  public final ProgressBar progressMarks;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvAdmNo;

  @NonNull
  public final TextView tvAttPct;

  @NonNull
  public final TextView tvAttStatus;

  @NonNull
  public final TextView tvAvatar;

  @NonNull
  public final TextView tvClassSection;

  @NonNull
  public final TextView tvDueFee;

  @NonNull
  public final TextView tvEnglishMarks;

  @NonNull
  public final TextView tvFeeStatus;

  @NonNull
  public final TextView tvGrade;

  @NonNull
  public final TextView tvHindiMarks;

  @NonNull
  public final TextView tvMarksPct;

  @NonNull
  public final TextView tvMarksValue;

  @NonNull
  public final TextView tvMathsMarks;

  @NonNull
  public final TextView tvMobile;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPaidFee;

  @NonNull
  public final TextView tvParentName;

  @NonNull
  public final TextView tvRemarks;

  @NonNull
  public final TextView tvScienceMarks;

  @NonNull
  public final TextView tvSocialMarks;

  @NonNull
  public final TextView tvTeluguMarks;

  @NonNull
  public final TextView tvTotalFee;

  @NonNull
  public final TextView tvWorkingPresent;

  /**
   * bind is the only caller and passes the twenty-eight views by position. When a view is added or
   * removed, the parameter list, the field list and the call in bind must change together; two
   * neighbouring TextView arguments swapped by mistake would still compile.
   */
  private FragmentStudentDetailBinding(@NonNull ScrollView rootView, @NonNull Button btnBack,
      @NonNull ProgressBar progressAtt, @NonNull ProgressBar progressMarks,
      @NonNull TextView tvAddress, @NonNull TextView tvAdmNo, @NonNull TextView tvAttPct,
      @NonNull TextView tvAttStatus, @NonNull TextView tvAvatar, @NonNull TextView tvClassSection,
      @NonNull TextView tvDueFee, @NonNull TextView tvEnglishMarks, @NonNull TextView tvFeeStatus,
      @NonNull TextView tvGrade, @NonNull TextView tvHindiMarks, @NonNull TextView tvMarksPct,
      @NonNull TextView tvMarksValue, @NonNull TextView tvMathsMarks, @NonNull TextView tvMobile,
      @NonNull TextView tvName, @NonNull TextView tvPaidFee, @NonNull TextView tvParentName,
      @NonNull TextView tvRemarks, @NonNull TextView tvScienceMarks, @NonNull TextView tvSocialMarks,
      @NonNull TextView tvTeluguMarks, @NonNull TextView tvTotalFee,
      @NonNull TextView tvWorkingPresent) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.progressAtt = progressAtt;
    this.progressMarks = progressMarks;
    this.tvAddress = tvAddress;
    this.tvAdmNo = tvAdmNo;
    this.tvAttPct = tvAttPct;
    this.tvAttStatus = tvAttStatus;
    this.tvAvatar = tvAvatar;
    this.tvClassSection = tvClassSection;
    this.tvDueFee = tvDueFee;
    this.tvEnglishMarks = tvEnglishMarks;
    this.tvFeeStatus = tvFeeStatus;
    this.tvGrade = tvGrade;
    this.tvHindiMarks = tvHindiMarks;
    this.tvMarksPct = tvMarksPct;
    this.tvMarksValue = tvMarksValue;
    this.tvMathsMarks = tvMathsMarks;
    this.tvMobile = tvMobile;
    this.tvName = tvName;
    this.tvPaidFee = tvPaidFee;
    this.tvParentName = tvParentName;
    this.tvRemarks = tvRemarks;
    this.tvScienceMarks = tvScienceMarks;
    this.tvSocialMarks = tvSocialMarks;
    this.tvTeluguMarks = tvTeluguMarks;
    this.tvTotalFee = tvTotalFee;
    this.tvWorkingPresent = tvWorkingPresent;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStudentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root comes back detached and without
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStudentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always given to the inflater as false; attaching is done by the explicit
    // addView that follows. Passing a non-null parent still lets the root's layout params match
    // that parent.
    View root = inflater.inflate(R.layout.fragment_student_detail, parent, false);
    if (attachToParent) {
      // This dereferences parent, so calling with attachToParent true and a null parent throws
      // here, before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStudentDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Checks run in a fixed alphabetical order of field names, from btn_back to
    // tv_working_present. If, say, tv_grade and tv_name are both absent, tv_grade is checked first
    // and is the only one reported.
    missingId: {
      id = R.id.btn_back;
      // findChildViewById searches only the descendants of rootView, not rootView itself, so the
      // root's own ID cannot satisfy any of these lookups.
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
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

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_adm_no;
      TextView tvAdmNo = ViewBindings.findChildViewById(rootView, id);
      if (tvAdmNo == null) {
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

      id = R.id.tv_avatar;
      TextView tvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatar == null) {
        break missingId;
      }

      id = R.id.tv_class_section;
      TextView tvClassSection = ViewBindings.findChildViewById(rootView, id);
      if (tvClassSection == null) {
        break missingId;
      }

      id = R.id.tv_due_fee;
      TextView tvDueFee = ViewBindings.findChildViewById(rootView, id);
      if (tvDueFee == null) {
        break missingId;
      }

      id = R.id.tv_english_marks;
      TextView tvEnglishMarks = ViewBindings.findChildViewById(rootView, id);
      if (tvEnglishMarks == null) {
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

      id = R.id.tv_hindi_marks;
      TextView tvHindiMarks = ViewBindings.findChildViewById(rootView, id);
      if (tvHindiMarks == null) {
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

      id = R.id.tv_maths_marks;
      TextView tvMathsMarks = ViewBindings.findChildViewById(rootView, id);
      if (tvMathsMarks == null) {
        break missingId;
      }

      id = R.id.tv_mobile;
      TextView tvMobile = ViewBindings.findChildViewById(rootView, id);
      if (tvMobile == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_paid_fee;
      TextView tvPaidFee = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidFee == null) {
        break missingId;
      }

      id = R.id.tv_parent_name;
      TextView tvParentName = ViewBindings.findChildViewById(rootView, id);
      if (tvParentName == null) {
        break missingId;
      }

      id = R.id.tv_remarks;
      TextView tvRemarks = ViewBindings.findChildViewById(rootView, id);
      if (tvRemarks == null) {
        break missingId;
      }

      id = R.id.tv_science_marks;
      TextView tvScienceMarks = ViewBindings.findChildViewById(rootView, id);
      if (tvScienceMarks == null) {
        break missingId;
      }

      id = R.id.tv_social_marks;
      TextView tvSocialMarks = ViewBindings.findChildViewById(rootView, id);
      if (tvSocialMarks == null) {
        break missingId;
      }

      id = R.id.tv_telugu_marks;
      TextView tvTeluguMarks = ViewBindings.findChildViewById(rootView, id);
      if (tvTeluguMarks == null) {
        break missingId;
      }

      id = R.id.tv_total_fee;
      TextView tvTotalFee = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalFee == null) {
        break missingId;
      }

      // This is the last of the twenty-eight checks. Reaching the return below means every lookup
      // returned a non-null view.
      id = R.id.tv_working_present;
      TextView tvWorkingPresent = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkingPresent == null) {
        break missingId;
      }

      // The cast happens only after all views are found. A wrong root class is therefore reported
      // as a ClassCastException, and only when no view is missing.
      return new FragmentStudentDetailBinding((ScrollView) rootView, btnBack, progressAtt,
          progressMarks, tvAddress, tvAdmNo, tvAttPct, tvAttStatus, tvAvatar, tvClassSection,
          tvDueFee, tvEnglishMarks, tvFeeStatus, tvGrade, tvHindiMarks, tvMarksPct, tvMarksValue,
          tvMathsMarks, tvMobile, tvName, tvPaidFee, tvParentName, tvRemarks, tvScienceMarks,
          tvSocialMarks, tvTeluguMarks, tvTotalFee, tvWorkingPresent);
    }
    // id still holds the ID whose lookup returned null. getResourceName turns it into its
    // package:type/name form for the message; the exception type is NullPointerException, not a
    // resource error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
