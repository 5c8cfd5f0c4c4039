/*
 * Binds the views of the dialog_add_parent layout: three EditTexts, a Spinner and a TextView.
 * Callers get an instance from inflate, which inflates the layout and passes its root to bind, or
 * call bind directly on an existing tree. bind looks the five IDs up in a fixed order, stops at
 * the first absent one and reports it in a NullPointerException; otherwise it builds the binding
 * around the root cast to ScrollView.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class DialogAddParentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etParentEmail;

  @NonNull
  public final EditText etParentName;

  @NonNull
  public final EditText etParentPassword;

  @NonNull
  public final Spinner spinParentStudent;

  @NonNull
  public final TextView tvStudentInfo;

  /**
   * Only bind calls this, so every field is non-null whenever an instance exists.
   */
  private DialogAddParentBinding(@NonNull ScrollView rootView, @NonNull EditText etParentEmail,
      @NonNull EditText etParentName, @NonNull EditText etParentPassword,
      @NonNull Spinner spinParentStudent, @NonNull TextView tvStudentInfo) {
    this.rootView = rootView;
    this.etParentEmail = etParentEmail;
    this.etParentName = etParentName;
    this.etParentPassword = etParentPassword;
    this.spinParentStudent = spinParentStudent;
    this.tvStudentInfo = tvStudentInfo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddParentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the layout's root element gets no layout params from a parent
    // and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that root is the layout's own top view, which bind then
    // casts. When attachToParent is true, parent must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.dialog_add_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddParentBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends the block and is reported.
    int id;
    // The lookup order decides which ID is reported. If et_parent_email and et_parent_name exist
    // but et_parent_password is missing, the error names et_parent_password, and
    // spin_parent_student and tv_student_info are not checked.
    missingId: {
      id = R.id.et_parent_email;
      EditText etParentEmail = ViewBindings.findChildViewById(rootView, id);
      if (etParentEmail == null) {
        break missingId;
      }

      id = R.id.et_parent_name;
      EditText etParentName = ViewBindings.findChildViewById(rootView, id);
      if (etParentName == null) {
        break missingId;
      }

      id = R.id.et_parent_password;
      EditText etParentPassword = ViewBindings.findChildViewById(rootView, id);
      if (etParentPassword == null) {
        break missingId;
      }

      id = R.id.spin_parent_student;
      Spinner spinParentStudent = ViewBindings.findChildViewById(rootView, id);
      if (spinParentStudent == null) {
        break missingId;
      }

      id = R.id.tv_student_info;
      TextView tvStudentInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentInfo == null) {
        break missingId;
      }

      // The cast runs last, so a non-ScrollView root gives a ClassCastException only after all
      // five views are found.
      return new DialogAddParentBinding((ScrollView) rootView, etParentEmail, etParentName,
          etParentPassword, spinParentStudent, tvStudentInfo);
    }
    // Reached only by a break, with id set to the failing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
