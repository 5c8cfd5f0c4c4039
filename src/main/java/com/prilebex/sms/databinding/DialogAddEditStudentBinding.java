/*
 * Binds the views of the dialog_add_edit_student layout: eight EditTexts and one Spinner become
 * public final fields. inflate builds the tree and hands its root to bind, which looks up each
 * required ID beneath it in the order listed and calls the private constructor only when all nine
 * are found. A missing view stops the lookup at once and is reported by resource name in a
 * NullPointerException. The root view is kept as a ScrollView and returned by getRoot.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class DialogAddEditStudentBinding implements ViewBinding {
  /**
   * Set once in the constructor and the only view not found by ID; bind receives it and casts it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etAddress;

  @NonNull
  public final EditText etAdmissionNumber;

  @NonNull
  public final EditText etClass;

  @NonNull
  public final EditText etDob;

  @NonNull
  public final EditText etMobile;

  @NonNull
  public final EditText etParentName;

  @NonNull
  public final EditText etSection;

  @NonNull
  public final EditText etStudentName;

  @NonNull
  public final Spinner spinnerGender;

  /**
   * Reachable only through bind, which passes views already checked to be non-null.
   */
  private DialogAddEditStudentBinding(@NonNull ScrollView rootView, @NonNull EditText etAddress,
      @NonNull EditText etAdmissionNumber, @NonNull EditText etClass, @NonNull EditText etDob,
      @NonNull EditText etMobile, @NonNull EditText etParentName, @NonNull EditText etSection,
      @NonNull EditText etStudentName, @NonNull Spinner spinnerGender) {
    this.rootView = rootView;
    this.etAddress = etAddress;
    this.etAdmissionNumber = etAdmissionNumber;
    this.etClass = etClass;
    this.etDob = etDob;
    this.etMobile = etMobile;
    this.etParentName = etParentName;
    this.etSection = etSection;
    this.etStudentName = etStudentName;
    this.spinnerGender = spinnerGender;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddEditStudentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach, so the root's own layout
    // params are dropped and the tree stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddEditStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root. Attaching is
    // done separately below, and a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_add_edit_student, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddEditStudentBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends the block and is reported.
    int id;
    // Because the block exits at the first failure, later IDs are never checked. If et_address,
    // et_admission_number and et_class exist but et_dob does not, the error names et_dob even when
    // et_mobile is missing too, and that second gap shows up only after the first is fixed.
    missingId: {
      id = R.id.et_address;
      EditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.et_admission_number;
      EditText etAdmissionNumber = ViewBindings.findChildViewById(rootView, id);
      if (etAdmissionNumber == null) {
        break missingId;
      }

      id = R.id.et_class;
      EditText etClass = ViewBindings.findChildViewById(rootView, id);
      if (etClass == null) {
        break missingId;
      }

      id = R.id.et_dob;
      EditText etDob = ViewBindings.findChildViewById(rootView, id);
      if (etDob == null) {
        break missingId;
      }

      id = R.id.et_mobile;
      EditText etMobile = ViewBindings.findChildViewById(rootView, id);
      if (etMobile == null) {
        break missingId;
      }

      id = R.id.et_parent_name;
      EditText etParentName = ViewBindings.findChildViewById(rootView, id);
      if (etParentName == null) {
        break missingId;
      }

      id = R.id.et_section;
      EditText etSection = ViewBindings.findChildViewById(rootView, id);
      if (etSection == null) {
        break missingId;
      }

      id = R.id.et_student_name;
      EditText etStudentName = ViewBindings.findChildViewById(rootView, id);
      if (etStudentName == null) {
        break missingId;
      }

      id = R.id.spinner_gender;
      Spinner spinnerGender = ViewBindings.findChildViewById(rootView, id);
      if (spinnerGender == null) {
        break missingId;
      }

      // A root that is not a ScrollView passes every lookup and then throws ClassCastException at
      // this cast.
      return new DialogAddEditStudentBinding((ScrollView) rootView, etAddress, etAdmissionNumber,
          etClass, etDob, etMobile, etParentName, etSection, etStudentName, spinnerGender);
    }
    // Turns the numeric ID into its full resource name so the message says which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
