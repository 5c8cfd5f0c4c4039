/*
 * Binds the dialog_exam_marks layout, whose root must be a ScrollView, to a CheckBox, a
 * LinearLayout and a TextView. Both inflate overloads inflate the layout without letting
 * LayoutInflater attach it, optionally add it to parent, and then hand the root to bind. bind
 * looks up the three ids and constructs the binding only when all of them are present.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

/**
 * View binding for {@code dialog_exam_marks.xml}.
 */
public final class DialogExamMarksBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox cbAbsent;

  @NonNull
  public final LinearLayout llMarksInputs;

  @NonNull
  public final TextView tvMarksStudentName;

  private DialogExamMarksBinding(@NonNull ScrollView rootView, @NonNull CheckBox cbAbsent,
      @NonNull LinearLayout llMarksInputs, @NonNull TextView tvMarksStudentName) {
    this.rootView = rootView;
    this.cbAbsent = cbAbsent;
    this.llMarksInputs = llMarksInputs;
    this.tvMarksStudentName = tvMarksStudentName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExamMarksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true, parent.addView runs on it
   * directly.
   */
  @NonNull
  public static DialogExamMarksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_exam_marks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExamMarksBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in the order cb_absent, ll_marks_inputs, tv_marks_student_name, and id tracks
      // the current one so the error names the first missing view.
      id = R.id.cb_absent;
      CheckBox cbAbsent = ViewBindings.findChildViewById(rootView, id);
      if (cbAbsent == null) {
        break missingId;
      }

      id = R.id.ll_marks_inputs;
      // Only the container is bound; any views inside it are not fields of this binding and must
      // be reached through llMarksInputs.
      LinearLayout llMarksInputs = ViewBindings.findChildViewById(rootView, id);
      if (llMarksInputs == null) {
        break missingId;
      }

      id = R.id.tv_marks_student_name;
      TextView tvMarksStudentName = ViewBindings.findChildViewById(rootView, id);
      if (tvMarksStudentName == null) {
        break missingId;
      }

      // A root that is not a ScrollView fails here with ClassCastException, after all three
      // lookups have succeeded.
      return new DialogExamMarksBinding((ScrollView) rootView, cbAbsent, llMarksInputs,
          tvMarksStudentName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only after a failed lookup; the exception carries the full resource name of that id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
