/*
 * Binds the exam screen's four views to typed fields: an add button, a progress indicator, the
 * exam list and an empty-state text. Both inflate overloads go through bind, which looks up each
 * ID in turn, returns a binding only when all four are found, and otherwise throws with the first
 * missing ID's resource name. The root is cast to a CoordinatorLayout.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentExamBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Fields are final and filled only by the constructor from bind's lookups, so each is non-null
   * on a built instance.
   */
  @NonNull
  public final FloatingActionButton fabAddExam;

  @NonNull
  public final ProgressBar progressExam;

  @NonNull
  public final RecyclerView rvExams;

  @NonNull
  public final TextView tvExamEmpty;

  private FragmentExamBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fabAddExam, @NonNull ProgressBar progressExam,
      @NonNull RecyclerView rvExams, @NonNull TextView tvExamEmpty) {
    this.rootView = rootView;
    this.fabAddExam = fabAddExam;
    this.progressExam = progressExam;
    this.rvExams = rvExams;
    this.tvExamEmpty = tvExamEmpty;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets the inflater attach, and a true attachToParent then needs a non-null parent for
    // the addView below.
    View root = inflater.inflate(R.layout.fragment_exam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExamBinding bind(@NonNull View rootView) {
    int id;
    // The ID is stored before each lookup, so a break leaves id naming the first view not found;
    // for example, a missing rv_exams leaves id equal to R.id.rv_exams.
    missingId: {
      id = R.id.fab_add_exam;
      FloatingActionButton fabAddExam = ViewBindings.findChildViewById(rootView, id);
      if (fabAddExam == null) {
        break missingId;
      }

      id = R.id.progress_exam;
      ProgressBar progressExam = ViewBindings.findChildViewById(rootView, id);
      if (progressExam == null) {
        break missingId;
      }

      id = R.id.rv_exams;
      RecyclerView rvExams = ViewBindings.findChildViewById(rootView, id);
      if (rvExams == null) {
        break missingId;
      }

      id = R.id.tv_exam_empty;
      TextView tvExamEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvExamEmpty == null) {
        break missingId;
      }

      // Assumes the layout root is a CoordinatorLayout; any other root type fails this cast with a
      // ClassCastException.
      return new FragmentExamBinding((CoordinatorLayout) rootView, fabAddExam, progressExam, rvExams,
          tvExamEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
