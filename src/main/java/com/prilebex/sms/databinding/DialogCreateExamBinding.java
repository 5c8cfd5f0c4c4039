/*
 * Binds the create-exam dialog layout: a ScrollView root with a title field, start and end fields,
 * a classes field, an exam-type spinner, six per-subject maximum-mark fields, and a LinearLayout
 * for the subject list. inflate builds the layout and hands its root to bind. bind looks up the
 * twelve children one at a time and either returns a binding with all of them set or throws,
 * naming the first id not found. Callers read and write the dialog's inputs through the public
 * fields and show the view from getRoot.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class DialogCreateExamBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed as LinearLayout; the generic lookup in bind casts the view under cg_subjects to that
   * class, so a view of another class there throws ClassCastException.
   */
  @NonNull
  public final LinearLayout cgSubjects;

  @NonNull
  public final EditText etExamClasses;

  @NonNull
  public final EditText etExamEnd;

  @NonNull
  public final EditText etExamStart;

  @NonNull
  public final EditText etExamTitle;

  /**
   * One maximum-mark field per subject, and all six are required: removing one from the layout
   * makes bind throw for its id.
   */
  @NonNull
  public final EditText etMaxEnglish;

  @NonNull
  public final EditText etMaxHindi;

  @NonNull
  public final EditText etMaxMaths;

  @NonNull
  public final EditText etMaxScience;

  @NonNull
  public final EditText etMaxSocial;

  @NonNull
  public final EditText etMaxTelugu;

  @NonNull
  public final Spinner spinExamType;

  /**
   * Private, so every instance comes from bind with all twelve children already found.
   */
  private DialogCreateExamBinding(@NonNull ScrollView rootView, @NonNull LinearLayout cgSubjects,
      @NonNull EditText etExamClasses, @NonNull EditText etExamEnd, @NonNull EditText etExamStart,
      @NonNull EditText etExamTitle, @NonNull EditText etMaxEnglish, @NonNull EditText etMaxHindi,
      @NonNull EditText etMaxMaths, @NonNull EditText etMaxScience, @NonNull EditText etMaxSocial,
      @NonNull EditText etMaxTelugu, @NonNull Spinner spinExamType) {
    this.rootView = rootView;
    this.cgSubjects = cgSubjects;
    this.etExamClasses = etExamClasses;
    this.etExamEnd = etExamEnd;
    this.etExamStart = etExamStart;
    this.etExamTitle = etExamTitle;
    this.etMaxEnglish = etMaxEnglish;
    this.etMaxHindi = etMaxHindi;
    this.etMaxMaths = etMaxMaths;
    this.etMaxScience = etMaxScience;
    this.etMaxSocial = etMaxSocial;
    this.etMaxTelugu = etMaxTelugu;
    this.spinExamType = spinExamType;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateExamBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false: the root gets no container LayoutParams and
    // is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreateExamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the manual addView below does, and it throws if attachToParent is
    // true while parent is null.
    View root = inflater.inflate(R.layout.dialog_create_exam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateExamBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error below.
    int id;
    // Twelve lookups in id order, cg_subjects first and spin_exam_type last. If et_max_hindi and
    // et_max_social are both gone, only et_max_hindi appears in the error.
    missingId: {
      id = R.id.cg_subjects;
      LinearLayout cgSubjects = ViewBindings.findChildViewById(rootView, id);
      if (cgSubjects == null) {
        break missingId;
      }

      id = R.id.et_exam_classes;
      EditText etExamClasses = ViewBindings.findChildViewById(rootView, id);
      if (etExamClasses == null) {
        break missingId;
      }

      id = R.id.et_exam_end;
      EditText etExamEnd = ViewBindings.findChildViewById(rootView, id);
      if (etExamEnd == null) {
        break missingId;
      }

      id = R.id.et_exam_start;
      EditText etExamStart = ViewBindings.findChildViewById(rootView, id);
      if (etExamStart == null) {
        break missingId;
      }

      id = R.id.et_exam_title;
      EditText etExamTitle = ViewBindings.findChildViewById(rootView, id);
      if (etExamTitle == null) {
        break missingId;
      }

      id = R.id.et_max_english;
      EditText etMaxEnglish = ViewBindings.findChildViewById(rootView, id);
      if (etMaxEnglish == null) {
        break missingId;
      }

      id = R.id.et_max_hindi;
      EditText etMaxHindi = ViewBindings.findChildViewById(rootView, id);
      if (etMaxHindi == null) {
        break missingId;
      }

      id = R.id.et_max_maths;
      EditText etMaxMaths = ViewBindings.findChildViewById(rootView, id);
      if (etMaxMaths == null) {
        break missingId;
      }

      id = R.id.et_max_science;
      EditText etMaxScience = ViewBindings.findChildViewById(rootView, id);
      if (etMaxScience == null) {
        break missingId;
      }

      id = R.id.et_max_social;
      EditText etMaxSocial = ViewBindings.findChildViewById(rootView, id);
      if (etMaxSocial == null) {
        break missingId;
      }

      id = R.id.et_max_telugu;
      EditText etMaxTelugu = ViewBindings.findChildViewById(rootView, id);
      if (etMaxTelugu == null) {
        break missingId;
      }

      id = R.id.spin_exam_type;
      Spinner spinExamType = ViewBindings.findChildViewById(rootView, id);
      if (spinExamType == null) {
        break missingId;
      }

      // Runs only after all twelve lookups succeeded; the root must also be a ScrollView, or this
      // cast throws ClassCastException.
      return new DialogCreateExamBinding((ScrollView) rootView, cgSubjects, etExamClasses,
          etExamEnd, etExamStart, etExamTitle, etMaxEnglish, etMaxHindi, etMaxMaths, etMaxScience,
          etMaxSocial, etMaxTelugu, spinExamType);
    }
    // id holds whichever lookup failed, so the message names that one resource in full
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
