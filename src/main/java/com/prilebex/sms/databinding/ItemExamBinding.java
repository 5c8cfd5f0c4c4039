/*
 * Gives typed access to the views of the item_exam layout, whose root must be a LinearLayout. The
 * two inflate overloads create that layout and call bind. bind looks up eight required children,
 * three buttons and five text views, in a fixed order. Once all are found it stores them through
 * the private constructor as public final fields. When a lookup returns null, bind stops there and
 * throws a NullPointerException naming that resource, so no binding exists with a missing view.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class ItemExamBinding implements ViewBinding {
  /**
   * Outermost view of the exam layout, returned by getRoot. bind casts the supplied root to
   * LinearLayout, so any other root type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnChangeStatus;

  @NonNull
  public final Button btnEnterMarks;

  /**
   * Unlike the two Button fields above, this one is an ImageButton. Its lookup returns that type,
   * so the layout's view with this id must be an ImageButton.
   */
  @NonNull
  public final ImageButton btnExamDelete;

  @NonNull
  public final TextView tvExamClasses;

  @NonNull
  public final TextView tvExamDates;

  @NonNull
  public final TextView tvExamStatus;

  @NonNull
  public final TextView tvExamSubjects;

  @NonNull
  public final TextView tvExamTitle;

  /**
   * Private, and called only by bind after all eight lookups return views, which keeps every
   * public field non-null.
   */
  private ItemExamBinding(@NonNull LinearLayout rootView, @NonNull Button btnChangeStatus,
      @NonNull Button btnEnterMarks, @NonNull ImageButton btnExamDelete,
      @NonNull TextView tvExamClasses, @NonNull TextView tvExamDates, @NonNull TextView tvExamStatus,
      @NonNull TextView tvExamSubjects, @NonNull TextView tvExamTitle) {
    this.rootView = rootView;
    this.btnChangeStatus = btnChangeStatus;
    this.btnEnterMarks = btnEnterMarks;
    this.btnExamDelete = btnExamDelete;
    this.tvExamClasses = tvExamClasses;
    this.tvExamDates = tvExamDates;
    this.tvExamStatus = tvExamStatus;
    this.tvExamSubjects = tvExamSubjects;
    this.tvExamTitle = tvExamTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExamBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the caller to place getRoot in a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. If attachToParent is true, the root is added to
    // parent below, which requires a non-null parent. Otherwise parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.item_exam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExamBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // The lookups follow the field order, from btn_change_status to tv_exam_title. The block is
    // left at the first null, so only the earliest missing view is reported.
    missingId: {
      id = R.id.btn_change_status;
      Button btnChangeStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeStatus == null) {
        break missingId;
      }

      id = R.id.btn_enter_marks;
      Button btnEnterMarks = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterMarks == null) {
        break missingId;
      }

      id = R.id.btn_exam_delete;
      ImageButton btnExamDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnExamDelete == null) {
        break missingId;
      }

      id = R.id.tv_exam_classes;
      TextView tvExamClasses = ViewBindings.findChildViewById(rootView, id);
      if (tvExamClasses == null) {
        break missingId;
      }

      id = R.id.tv_exam_dates;
      TextView tvExamDates = ViewBindings.findChildViewById(rootView, id);
      if (tvExamDates == null) {
        break missingId;
      }

      id = R.id.tv_exam_status;
      TextView tvExamStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvExamStatus == null) {
        break missingId;
      }

      id = R.id.tv_exam_subjects;
      TextView tvExamSubjects = ViewBindings.findChildViewById(rootView, id);
      if (tvExamSubjects == null) {
        break missingId;
      }

      id = R.id.tv_exam_title;
      TextView tvExamTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvExamTitle == null) {
        break missingId;
      }

      // All eight views exist at this point, and the root cast is made only here, after the
      // lookups.
      return new ItemExamBinding((LinearLayout) rootView, btnChangeStatus, btnEnterMarks,
          btnExamDelete, tvExamClasses, tvExamDates, tvExamStatus, tvExamSubjects, tvExamTitle);
    }
    // id still holds the id whose lookup failed. getResourceName gives its readable
    // package:id/entry name, which becomes the end of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
