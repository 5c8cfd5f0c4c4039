/*
 * Gives typed access to the views of the class-wise layout, so callers can reach them without
 * repeated lookups. Both inflate overloads end in bind, which looks up each required view ID in a
 * fixed order. It returns an instance only when every lookup succeeds, and otherwise throws with
 * the name of the first ID it could not find. The root view must be a ScrollView, because bind
 * casts it to one. Every reference is final, so a binding keeps pointing at the same views for its
 * whole life.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class FragmentClassWiseBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which is the one method the ViewBinding
   * contract requires.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public view field below is assigned once, by the constructor, from the lookups in bind,
   * so none of them is ever null on a built instance.
   */
  @NonNull
  public final Button btnExportFeesPdf;

  @NonNull
  public final Button btnExportMarksPdf;

  @NonNull
  public final LinearLayout contentArea;

  @NonNull
  public final LinearLayout feesSection;

  @NonNull
  public final LinearLayout marksSection;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerFees;

  @NonNull
  public final RecyclerView recyclerMarks;

  @NonNull
  public final Spinner spinnerClass;

  @NonNull
  public final Spinner spinnerExamType;

  @NonNull
  public final Spinner spinnerFeeFilter;

  @NonNull
  public final Button tabFees;

  @NonNull
  public final Button tabMarks;

  @NonNull
  public final TextView tvFeeCount;

  @NonNull
  public final TextView tvFeeSummary;

  @NonNull
  public final TextView tvMarksCount;

  @NonNull
  public final TextView tvNoFees;

  @NonNull
  public final TextView tvNoMarks;

  /**
   * Private, so bind is the only way to create an instance; the parameter order must match the
   * argument order at the call in bind.
   */
  private FragmentClassWiseBinding(@NonNull ScrollView rootView,
      @NonNull Button btnExportFeesPdf, @NonNull Button btnExportMarksPdf,
      @NonNull LinearLayout contentArea, @NonNull LinearLayout feesSection,
      @NonNull LinearLayout marksSection, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerFees, @NonNull RecyclerView recyclerMarks,
      @NonNull Spinner spinnerClass, @NonNull Spinner spinnerExamType,
      @NonNull Spinner spinnerFeeFilter, @NonNull Button tabFees, @NonNull Button tabMarks,
      @NonNull TextView tvFeeCount, @NonNull TextView tvFeeSummary, @NonNull TextView tvMarksCount,
      @NonNull TextView tvNoFees, @NonNull TextView tvNoMarks) {
    this.rootView = rootView;
    this.btnExportFeesPdf = btnExportFeesPdf;
    this.btnExportMarksPdf = btnExportMarksPdf;
    this.contentArea = contentArea;
    this.feesSection = feesSection;
    this.marksSection = marksSection;
    this.progressBar = progressBar;
    this.recyclerFees = recyclerFees;
    this.recyclerMarks = recyclerMarks;
    this.spinnerClass = spinnerClass;
    this.spinnerExamType = spinnerExamType;
    this.spinnerFeeFilter = spinnerFeeFilter;
    this.tabFees = tabFees;
    this.tabMarks = tabMarks;
    this.tvFeeCount = tvFeeCount;
    this.tvFeeSummary = tvFeeSummary;
    this.tvMarksCount = tvMarksCount;
    this.tvNoFees = tvNoFees;
    this.tvNoMarks = tvNoMarks;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClassWiseBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the inflated root gets no layout params from a
    // parent and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClassWiseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can build layout params for the root from it, but never lets
    // the inflater attach; attaching is done below so the returned root is the layout's own root
    // and not the parent.
    View root = inflater.inflate(R.layout.fragment_class_wise, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClassWiseBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID whose lookup
    // just failed.
    int id;
    // Each step stores the ID first and then breaks out on a null result, so reaching the return
    // inside this block means all eighteen child views were found.
    missingId: {
      id = R.id.btn_export_fees_pdf;
      Button btnExportFeesPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnExportFeesPdf == null) {
        break missingId;
      }

      id = R.id.btn_export_marks_pdf;
      Button btnExportMarksPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnExportMarksPdf == null) {
        break missingId;
      }

      id = R.id.content_area;
      LinearLayout contentArea = ViewBindings.findChildViewById(rootView, id);
      if (contentArea == null) {
        break missingId;
      }

      id = R.id.fees_section;
      LinearLayout feesSection = ViewBindings.findChildViewById(rootView, id);
      if (feesSection == null) {
        break missingId;
      }

      id = R.id.marks_section;
      LinearLayout marksSection = ViewBindings.findChildViewById(rootView, id);
      if (marksSection == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_fees;
      RecyclerView recyclerFees = ViewBindings.findChildViewById(rootView, id);
      if (recyclerFees == null) {
        break missingId;
      }

      id = R.id.recycler_marks;
      RecyclerView recyclerMarks = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMarks == null) {
        break missingId;
      }

      id = R.id.spinner_class;
      Spinner spinnerClass = ViewBindings.findChildViewById(rootView, id);
      if (spinnerClass == null) {
        break missingId;
      }

      id = R.id.spinner_exam_type;
      Spinner spinnerExamType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerExamType == null) {
        break missingId;
      }

      id = R.id.spinner_fee_filter;
      Spinner spinnerFeeFilter = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFeeFilter == null) {
        break missingId;
      }

      id = R.id.tab_fees;
      Button tabFees = ViewBindings.findChildViewById(rootView, id);
      if (tabFees == null) {
        break missingId;
      }

      id = R.id.tab_marks;
      Button tabMarks = ViewBindings.findChildViewById(rootView, id);
      if (tabMarks == null) {
        break missingId;
      }

      id = R.id.tv_fee_count;
      TextView tvFeeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFeeCount == null) {
        break missingId;
      }

      id = R.id.tv_fee_summary;
      TextView tvFeeSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvFeeSummary == null) {
        break missingId;
      }

      id = R.id.tv_marks_count;
      TextView tvMarksCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMarksCount == null) {
        break missingId;
      }

      id = R.id.tv_no_fees;
      TextView tvNoFees = ViewBindings.findChildViewById(rootView, id);
      if (tvNoFees == null) {
        break missingId;
      }

      id = R.id.tv_no_marks;
      TextView tvNoMarks = ViewBindings.findChildViewById(rootView, id);
      if (tvNoMarks == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ScrollView; any other root type fails here with a
      // ClassCastException instead of the missing-view error.
      return new FragmentClassWiseBinding((ScrollView) rootView, btnExportFeesPdf,
          btnExportMarksPdf, contentArea, feesSection, marksSection, progressBar, recyclerFees,
          recyclerMarks, spinnerClass, spinnerExamType, spinnerFeeFilter, tabFees, tabMarks,
          tvFeeCount, tvFeeSummary, tvMarksCount, tvNoFees, tvNoMarks);
    }
    // Reached only through a break. For example, if every lookup through spinner_fee_filter
    // succeeds but tab_fees is absent, id still equals R.id.tab_fees and the message ends with a
    // resource name in package:type/entry form ending in id/tab_fees.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
