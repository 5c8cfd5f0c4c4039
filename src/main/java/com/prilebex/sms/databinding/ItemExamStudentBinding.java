/*
 * Gives typed access to one button and six text views inside the item_exam_student layout. Either
 * inflate builds the layout and passes its root to bind, or a caller hands bind a view it already
 * has. bind resolves every child by id before the private constructor runs, so a binding that
 * exists holds no null view, and a missing child ends in an exception instead.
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

public final class ItemExamStudentBinding implements ViewBinding {
  /**
   * Returned by getRoot; typed as LinearLayout because bind casts the bound view to that type,
   * which throws ClassCastException for any other kind of view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnExamStuEnter;

  @NonNull
  public final TextView tvExamStuClass;

  @NonNull
  public final TextView tvExamStuGrade;

  @NonNull
  public final TextView tvExamStuInitial;

  @NonNull
  public final TextView tvExamStuMarks;

  @NonNull
  public final TextView tvExamStuName;

  @NonNull
  public final TextView tvExamStuResult;

  private ItemExamStudentBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnExamStuEnter, @NonNull TextView tvExamStuClass,
      @NonNull TextView tvExamStuGrade, @NonNull TextView tvExamStuInitial,
      @NonNull TextView tvExamStuMarks, @NonNull TextView tvExamStuName,
      @NonNull TextView tvExamStuResult) {
    this.rootView = rootView;
    this.btnExamStuEnter = btnExamStuEnter;
    this.tvExamStuClass = tvExamStuClass;
    this.tvExamStuGrade = tvExamStuGrade;
    this.tvExamStuInitial = tvExamStuInitial;
    this.tvExamStuMarks = tvExamStuMarks;
    this.tvExamStuName = tvExamStuName;
    this.tvExamStuResult = tvExamStuResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExamStudentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container from which to derive layout parameters for
    // the item root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExamStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false here because inflating with attach true would return the parent
    // rather than the item root, and bind needs that root.
    View root = inflater.inflate(R.layout.item_exam_student, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExamStudentBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Any break jumps past the return to the throw, with id still holding the first id that
    // failed. Example: with both tv_exam_stu_grade and tv_exam_stu_name absent, the search stops
    // at grade, the third lookup, so only grade is reported.
    missingId: {
      id = R.id.btn_exam_stu_enter;
      Button btnExamStuEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnExamStuEnter == null) {
        break missingId;
      }

      id = R.id.tv_exam_stu_class;
      TextView tvExamStuClass = ViewBindings.findChildViewById(rootView, id);
      if (tvExamStuClass == null) {
        break missingId;
      }

      id = R.id.tv_exam_stu_grade;
      TextView tvExamStuGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvExamStuGrade == null) {
        break missingId;
      }

      id = R.id.tv_exam_stu_initial;
      TextView tvExamStuInitial = ViewBindings.findChildViewById(rootView, id);
      if (tvExamStuInitial == null) {
        break missingId;
      }

      id = R.id.tv_exam_stu_marks;
      TextView tvExamStuMarks = ViewBindings.findChildViewById(rootView, id);
      if (tvExamStuMarks == null) {
        break missingId;
      }

      id = R.id.tv_exam_stu_name;
      TextView tvExamStuName = ViewBindings.findChildViewById(rootView, id);
      if (tvExamStuName == null) {
        break missingId;
      }

      id = R.id.tv_exam_stu_result;
      TextView tvExamStuResult = ViewBindings.findChildViewById(rootView, id);
      if (tvExamStuResult == null) {
        break missingId;
      }

      return new ItemExamStudentBinding((LinearLayout) rootView, btnExamStuEnter, tvExamStuClass,
          tvExamStuGrade, tvExamStuInitial, tvExamStuMarks, tvExamStuName, tvExamStuResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
