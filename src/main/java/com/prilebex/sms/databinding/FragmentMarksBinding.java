/*
 * Gives typed, final access to the views of the fragment_marks layout, so callers don't repeat
 * findViewById. Both inflate overloads build the tree from R.layout.fragment_marks and pass its
 * root to bind. bind resolves each required child id, casts the root to ScrollView and hands every
 * view to the private constructor. A missing id ends binding with a NullPointerException naming
 * that resource, so an instance exists only when all fields hold views. This class sets no
 * adapters, listeners, text or visibility on any view; callers do that after binding.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;
import com.prilebex.sms.ui.common.ClassStudentSelector;

public final class FragmentMarksBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; bind casts the supplied view to ScrollView before it
   * reaches this field.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Bound to R.id.btn_save_ec. Like every public field here it is final and non-null, because bind
   * never calls the constructor when a lookup returns null.
   */
  @NonNull
  public final Button btnSaveEc;

  @NonNull
  public final Button btnSaveMarks;

  @NonNull
  public final LinearLayout ecCard;

  @NonNull
  public final EditText etAcademicYear;

  @NonNull
  public final EditText etArtRemarks;

  @NonNull
  public final EditText etDanceRemarks;

  /**
   * Each subject row is a Max and Obtained EditText pair bound to matching _max and _obtained ids:
   * English, Hindi, Maths, Science, Social and Telugu. The binding only holds these views; reading
   * or parsing their text happens outside this class.
   */
  @NonNull
  public final EditText etEnglishMax;

  @NonNull
  public final EditText etEnglishObtained;

  @NonNull
  public final EditText etHindiMax;

  @NonNull
  public final EditText etHindiObtained;

  @NonNull
  public final EditText etMathsMax;

  @NonNull
  public final EditText etMathsObtained;

  @NonNull
  public final EditText etScienceMax;

  @NonNull
  public final EditText etScienceObtained;

  @NonNull
  public final EditText etSocialMax;

  @NonNull
  public final EditText etSocialObtained;

  @NonNull
  public final EditText etSportsEvent;

  @NonNull
  public final EditText etSportsRemarks;

  @NonNull
  public final EditText etTeacherRemarks;

  @NonNull
  public final EditText etTeluguMax;

  @NonNull
  public final EditText etTeluguObtained;

  /**
   * Bound to R.id.marks_form_card. The LinearLayout type is enforced only by the assignment in
   * bind, so a view of another class under this id fails there with ClassCastException.
   */
  @NonNull
  public final LinearLayout marksFormCard;

  @NonNull
  public final Spinner spinnerArtPerf;

  @NonNull
  public final Spinner spinnerConduct;

  @NonNull
  public final Spinner spinnerDancePerf;

  /**
   * Spinners are handed over with no adapter attached here, so their items and selection depend
   * entirely on what the caller sets after binding.
   */
  @NonNull
  public final Spinner spinnerExam;

  @NonNull
  public final Spinner spinnerSportsPerf;

  /**
   * A custom ClassStudentSelector view, looked up and cast by bind in the same way as the platform
   * widgets.
   */
  @NonNull
  public final ClassStudentSelector studentSelector;

  @NonNull
  public final TextView tvArtBadge;

  @NonNull
  public final TextView tvDanceBadge;

  @NonNull
  public final TextView tvFailedSubjects;

  @NonNull
  public final TextView tvGrade;

  @NonNull
  public final TextView tvPercentage;

  @NonNull
  public final TextView tvSportsBadge;

  @NonNull
  public final TextView tvTotalMarks;

  /**
   * Private, so instances come only from bind, which passes views already checked non-null.
   * Arguments are positional and many share a type, such as the paired EditTexts. Swapping two of
   * them in the call in bind would still compile and would silently wire the wrong view to a
   * field, so the order must stay in step with that call.
   */
  private FragmentMarksBinding(@NonNull ScrollView rootView, @NonNull Button btnSaveEc,
      @NonNull Button btnSaveMarks, @NonNull LinearLayout ecCard, @NonNull EditText etAcademicYear,
      @NonNull EditText etArtRemarks, @NonNull EditText etDanceRemarks,
      @NonNull EditText etEnglishMax, @NonNull EditText etEnglishObtained,
      @NonNull EditText etHindiMax, @NonNull EditText etHindiObtained,
      @NonNull EditText etMathsMax, @NonNull EditText etMathsObtained,
      @NonNull EditText etScienceMax, @NonNull EditText etScienceObtained,
      @NonNull EditText etSocialMax, @NonNull EditText etSocialObtained,
      @NonNull EditText etSportsEvent, @NonNull EditText etSportsRemarks,
      @NonNull EditText etTeacherRemarks, @NonNull EditText etTeluguMax,
      @NonNull EditText etTeluguObtained, @NonNull LinearLayout marksFormCard,
      @NonNull Spinner spinnerArtPerf, @NonNull Spinner spinnerConduct,
      @NonNull Spinner spinnerDancePerf, @NonNull Spinner spinnerExam,
      @NonNull Spinner spinnerSportsPerf, @NonNull ClassStudentSelector studentSelector,
      @NonNull TextView tvArtBadge, @NonNull TextView tvDanceBadge,
      @NonNull TextView tvFailedSubjects, @NonNull TextView tvGrade, @NonNull TextView tvPercentage,
      @NonNull TextView tvSportsBadge, @NonNull TextView tvTotalMarks) {
    this.rootView = rootView;
    this.btnSaveEc = btnSaveEc;
    this.btnSaveMarks = btnSaveMarks;
    this.ecCard = ecCard;
    this.etAcademicYear = etAcademicYear;
    this.etArtRemarks = etArtRemarks;
    this.etDanceRemarks = etDanceRemarks;
    this.etEnglishMax = etEnglishMax;
    this.etEnglishObtained = etEnglishObtained;
    this.etHindiMax = etHindiMax;
    this.etHindiObtained = etHindiObtained;
    this.etMathsMax = etMathsMax;
    this.etMathsObtained = etMathsObtained;
    this.etScienceMax = etScienceMax;
    this.etScienceObtained = etScienceObtained;
    this.etSocialMax = etSocialMax;
    this.etSocialObtained = etSocialObtained;
    this.etSportsEvent = etSportsEvent;
    this.etSportsRemarks = etSportsRemarks;
    this.etTeacherRemarks = etTeacherRemarks;
    this.etTeluguMax = etTeluguMax;
    this.etTeluguObtained = etTeluguObtained;
    this.marksFormCard = marksFormCard;
    this.spinnerArtPerf = spinnerArtPerf;
    this.spinnerConduct = spinnerConduct;
    this.spinnerDancePerf = spinnerDancePerf;
    this.spinnerExam = spinnerExam;
    this.spinnerSportsPerf = spinnerSportsPerf;
    this.studentSelector = studentSelector;
    this.tvArtBadge = tvArtBadge;
    this.tvDanceBadge = tvDanceBadge;
    this.tvFailedSubjects = tvFailedSubjects;
    this.tvGrade = tvGrade;
    this.tvPercentage = tvPercentage;
    this.tvSportsBadge = tvSportsBadge;
    this.tvTotalMarks = tvTotalMarks;
  }

  /**
   * Covariant override of ViewBinding.getRoot, so callers get the ScrollView type without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no container. LayoutInflater turns the root's layout_ attributes into
   * LayoutParams only when given a parent, so the returned root has none until it is added
   * somewhere.
   */
  @NonNull
  public static FragmentMarksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to LayoutInflater so the root's LayoutParams suit that container, but the
   * inflater is always told not to attach. Attaching happens separately below, and only on
   * request.
   */
  @NonNull
  public static FragmentMarksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_marks, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView. If a required id is missing, the exception propagates while the
    // root is already a child of parent.
    return bind(root);
  }

  /**
   * Resolves each required id under rootView, in alphabetical order of the id names, and builds
   * the binding only when all are found. The shared id variable is set before each lookup, so a
   * break leaves it holding the failing resource. Example: if every id before et_hindi_max is
   * present and et_hindi_max is absent, the break leaves id equal to R.id.et_hindi_max, and the
   * message ends with that resource's name. The order also decides which id is reported when
   * several are missing: only the first one is.
   */
  @NonNull
  public static FragmentMarksBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block: every break jumps past the return to the throw after the block, so reaching
    // the return means all lookups succeeded.
    missingId: {
      id = R.id.btn_save_ec;
      // findChildViewById is generic, so the cast to Button happens at this assignment. A view of
      // a different class under this id throws ClassCastException here instead of breaking out.
      Button btnSaveEc = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveEc == null) {
        break missingId;
      }

      id = R.id.btn_save_marks;
      Button btnSaveMarks = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveMarks == null) {
        break missingId;
      }

      id = R.id.ec_card;
      LinearLayout ecCard = ViewBindings.findChildViewById(rootView, id);
      if (ecCard == null) {
        break missingId;
      }

      id = R.id.et_academic_year;
      EditText etAcademicYear = ViewBindings.findChildViewById(rootView, id);
      if (etAcademicYear == null) {
        break missingId;
      }

      id = R.id.et_art_remarks;
      EditText etArtRemarks = ViewBindings.findChildViewById(rootView, id);
      if (etArtRemarks == null) {
        break missingId;
      }

      id = R.id.et_dance_remarks;
      EditText etDanceRemarks = ViewBindings.findChildViewById(rootView, id);
      if (etDanceRemarks == null) {
        break missingId;
      }

      id = R.id.et_english_max;
      EditText etEnglishMax = ViewBindings.findChildViewById(rootView, id);
      if (etEnglishMax == null) {
        break missingId;
      }

      id = R.id.et_english_obtained;
      EditText etEnglishObtained = ViewBindings.findChildViewById(rootView, id);
      if (etEnglishObtained == null) {
        break missingId;
      }

      id = R.id.et_hindi_max;
      EditText etHindiMax = ViewBindings.findChildViewById(rootView, id);
      if (etHindiMax == null) {
        break missingId;
      }

      id = R.id.et_hindi_obtained;
      EditText etHindiObtained = ViewBindings.findChildViewById(rootView, id);
      if (etHindiObtained == null) {
        break missingId;
      }

      id = R.id.et_maths_max;
      EditText etMathsMax = ViewBindings.findChildViewById(rootView, id);
      if (etMathsMax == null) {
        break missingId;
      }

      id = R.id.et_maths_obtained;
      EditText etMathsObtained = ViewBindings.findChildViewById(rootView, id);
      if (etMathsObtained == null) {
        break missingId;
      }

      id = R.id.et_science_max;
      EditText etScienceMax = ViewBindings.findChildViewById(rootView, id);
      if (etScienceMax == null) {
        break missingId;
      }

      id = R.id.et_science_obtained;
      EditText etScienceObtained = ViewBindings.findChildViewById(rootView, id);
      if (etScienceObtained == null) {
        break missingId;
      }

      id = R.id.et_social_max;
      EditText etSocialMax = ViewBindings.findChildViewById(rootView, id);
      if (etSocialMax == null) {
        break missingId;
      }

      id = R.id.et_social_obtained;
      EditText etSocialObtained = ViewBindings.findChildViewById(rootView, id);
      if (etSocialObtained == null) {
        break missingId;
      }

      id = R.id.et_sports_event;
      EditText etSportsEvent = ViewBindings.findChildViewById(rootView, id);
      if (etSportsEvent == null) {
        break missingId;
      }

      id = R.id.et_sports_remarks;
      EditText etSportsRemarks = ViewBindings.findChildViewById(rootView, id);
      if (etSportsRemarks == null) {
        break missingId;
      }

      id = R.id.et_teacher_remarks;
      EditText etTeacherRemarks = ViewBindings.findChildViewById(rootView, id);
      if (etTeacherRemarks == null) {
        break missingId;
      }

      id = R.id.et_telugu_max;
      EditText etTeluguMax = ViewBindings.findChildViewById(rootView, id);
      if (etTeluguMax == null) {
        break missingId;
      }

      id = R.id.et_telugu_obtained;
      EditText etTeluguObtained = ViewBindings.findChildViewById(rootView, id);
      if (etTeluguObtained == null) {
        break missingId;
      }

      id = R.id.marks_form_card;
      LinearLayout marksFormCard = ViewBindings.findChildViewById(rootView, id);
      if (marksFormCard == null) {
        break missingId;
      }

      id = R.id.spinner_art_perf;
      Spinner spinnerArtPerf = ViewBindings.findChildViewById(rootView, id);
      if (spinnerArtPerf == null) {
        break missingId;
      }

      id = R.id.spinner_conduct;
      Spinner spinnerConduct = ViewBindings.findChildViewById(rootView, id);
      if (spinnerConduct == null) {
        break missingId;
      }

      id = R.id.spinner_dance_perf;
      Spinner spinnerDancePerf = ViewBindings.findChildViewById(rootView, id);
      if (spinnerDancePerf == null) {
        break missingId;
      }

      id = R.id.spinner_exam;
      Spinner spinnerExam = ViewBindings.findChildViewById(rootView, id);
      if (spinnerExam == null) {
        break missingId;
      }

      id = R.id.spinner_sports_perf;
      Spinner spinnerSportsPerf = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSportsPerf == null) {
        break missingId;
      }

      // The selector is required like every other view. Moving it behind a layout variant that
      // lacks this id would make bind throw for that variant.
      id = R.id.student_selector;
      ClassStudentSelector studentSelector = ViewBindings.findChildViewById(rootView, id);
      if (studentSelector == null) {
        break missingId;
      }

      id = R.id.tv_art_badge;
      TextView tvArtBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvArtBadge == null) {
        break missingId;
      }

      id = R.id.tv_dance_badge;
      TextView tvDanceBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvDanceBadge == null) {
        break missingId;
      }

      id = R.id.tv_failed_subjects;
      TextView tvFailedSubjects = ViewBindings.findChildViewById(rootView, id);
      if (tvFailedSubjects == null) {
        break missingId;
      }

      id = R.id.tv_grade;
      TextView tvGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvGrade == null) {
        break missingId;
      }

      id = R.id.tv_percentage;
      TextView tvPercentage = ViewBindings.findChildViewById(rootView, id);
      if (tvPercentage == null) {
        break missingId;
      }

      id = R.id.tv_sports_badge;
      TextView tvSportsBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvSportsBadge == null) {
        break missingId;
      }

      id = R.id.tv_total_marks;
      TextView tvTotalMarks = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalMarks == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all children are found, so a root of another
      // type fails here with ClassCastException and no NullPointerException.
      return new FragmentMarksBinding((ScrollView) rootView, btnSaveEc, btnSaveMarks, ecCard,
          etAcademicYear, etArtRemarks, etDanceRemarks, etEnglishMax, etEnglishObtained,
          etHindiMax, etHindiObtained, etMathsMax, etMathsObtained, etScienceMax,
          etScienceObtained, etSocialMax, etSocialObtained, etSportsEvent, etSportsRemarks,
          etTeacherRemarks, etTeluguMax, etTeluguObtained, marksFormCard, spinnerArtPerf,
          spinnerConduct, spinnerDancePerf, spinnerExam, spinnerSportsPerf, studentSelector,
          tvArtBadge, tvDanceBadge, tvFailedSubjects, tvGrade, tvPercentage, tvSportsBadge,
          tvTotalMarks);
    }
    // Converts the numeric id into its package:type/entry resource name, so the message identifies
    // the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract on bind and on both inflate
    // overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
