/*
 * Wraps the salary screen layout, rooted in a CoordinatorLayout, and exposes its seven required
 * child views as final fields, two of them Material component types. inflate creates the tree and
 * passes it to bind, and bind can also wrap a tree inflated elsewhere. Every id is resolved before
 * the private constructor runs, so a returned binding has all fields set, and a missing view stops
 * construction with an exception that names it.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public final class FragmentSalaryBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Declared as the Material FloatingActionButton type, so the layout's fab_salary view must be
   * that class or a subclass.
   */
  @NonNull
  public final FloatingActionButton fabSalary;

  @NonNull
  public final ProgressBar progressSalary;

  @NonNull
  public final RecyclerView rvSalary;

  @NonNull
  public final Spinner spinSalaryMonth;

  @NonNull
  public final TabLayout tabsSalary;

  @NonNull
  public final TextView tvSalaryEmpty;

  @NonNull
  public final TextView tvSalarySummary;

  /**
   * Private, so instances come only from bind, after each view has been checked for null.
   */
  private FragmentSalaryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fabSalary, @NonNull ProgressBar progressSalary,
      @NonNull RecyclerView rvSalary, @NonNull Spinner spinSalaryMonth,
      @NonNull TabLayout tabsSalary, @NonNull TextView tvSalaryEmpty,
      @NonNull TextView tvSalarySummary) {
    this.rootView = rootView;
    this.fabSalary = fabSalary;
    this.progressSalary = progressSalary;
    this.rvSalary = rvSalary;
    this.spinSalaryMonth = spinSalaryMonth;
    this.tabsSalary = tabsSalary;
    this.tvSalaryEmpty = tvSalaryEmpty;
    this.tvSalarySummary = tvSalarySummary;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the CoordinatorLayout given to bind, the same instance on every call.
    return rootView;
  }

  @NonNull
  public static FragmentSalaryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and no parent-specific layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSalaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is
    // left to the flag below.
    View root = inflater.inflate(R.layout.fragment_salary, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSalaryBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // The views are checked in alphabetical order of id name. If several are absent, the first
      // in this order is the one reported.
      id = R.id.fab_salary;
      FloatingActionButton fabSalary = ViewBindings.findChildViewById(rootView, id);
      if (fabSalary == null) {
        break missingId;
      }

      id = R.id.progress_salary;
      ProgressBar progressSalary = ViewBindings.findChildViewById(rootView, id);
      if (progressSalary == null) {
        break missingId;
      }

      id = R.id.rv_salary;
      RecyclerView rvSalary = ViewBindings.findChildViewById(rootView, id);
      if (rvSalary == null) {
        break missingId;
      }

      id = R.id.spin_salary_month;
      Spinner spinSalaryMonth = ViewBindings.findChildViewById(rootView, id);
      if (spinSalaryMonth == null) {
        break missingId;
      }

      id = R.id.tabs_salary;
      // The generic lookup leaves the type check to this assignment, so a tabs_salary view that is
      // not a TabLayout throws ClassCastException here.
      TabLayout tabsSalary = ViewBindings.findChildViewById(rootView, id);
      if (tabsSalary == null) {
        break missingId;
      }

      id = R.id.tv_salary_empty;
      TextView tvSalaryEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvSalaryEmpty == null) {
        break missingId;
      }

      id = R.id.tv_salary_summary;
      TextView tvSalarySummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSalarySummary == null) {
        break missingId;
      }

      // The cast to CoordinatorLayout happens only once all seven views exist, so a root of
      // another type fails here with ClassCastException.
      return new FragmentSalaryBinding((CoordinatorLayout) rootView, fabSalary, progressSalary,
          rvSalary, spinSalaryMonth, tabsSalary, tvSalaryEmpty, tvSalarySummary);
    }
    // id still holds the value from the failed step, because each step assigns it before looking
    // up the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
