/*
 * Holds typed references to the views of the students list layout. These include a search field, a
 * filter bar, class chip views, an empty-state panel, a list and an add button. The inflate
 * overloads create the layout and hand its root to bind. bind checks all twelve children by ID and
 * builds an instance only when each one is present, so callers can use every field without null
 * checks. If a view is missing, bind throws a NullPointerException naming that view's resource.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentStudentsBinding implements ViewBinding {
  /**
   * Declared as CoordinatorLayout because bind casts the root to it. A layout whose root is
   * another class fails with a ClassCastException in bind.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout activeFilterBar;

  @NonNull
  public final ImageButton btnClearFilters;

  /**
   * Bound as a TextView, so any view with this ID must be a TextView or a subclass of it for the
   * field to hold it.
   */
  @NonNull
  public final TextView chipAll;

  @NonNull
  public final LinearLayout classChipsContainer;

  @NonNull
  public final LinearLayout emptyState;

  /**
   * Typed as the material FloatingActionButton. The lookup's generic return is assigned straight
   * to this type, so a view of another class under fab_add_student would fail with a
   * ClassCastException.
   */
  @NonNull
  public final FloatingActionButton fabAddStudent;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final TextView tvActiveFilter;

  @NonNull
  public final TextView tvEmptyHint;

  @NonNull
  public final TextView tvEmptyMessage;

  @NonNull
  public final TextView tvStudentStats;

  /**
   * The constructor is private and bind is its only caller, so every instance comes from a
   * successful bind with all twelve views resolved. The arguments are positional and must stay in
   * the same order as the fields.
   */
  private FragmentStudentsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout activeFilterBar, @NonNull ImageButton btnClearFilters,
      @NonNull TextView chipAll, @NonNull LinearLayout classChipsContainer,
      @NonNull LinearLayout emptyState, @NonNull FloatingActionButton fabAddStudent,
      @NonNull RecyclerView recyclerView, @NonNull EditText searchInput,
      @NonNull TextView tvActiveFilter, @NonNull TextView tvEmptyHint,
      @NonNull TextView tvEmptyMessage, @NonNull TextView tvStudentStats) {
    this.rootView = rootView;
    this.activeFilterBar = activeFilterBar;
    this.btnClearFilters = btnClearFilters;
    this.chipAll = chipAll;
    this.classChipsContainer = classChipsContainer;
    this.emptyState = emptyState;
    this.fabAddStudent = fabAddStudent;
    this.recyclerView = recyclerView;
    this.searchInput = searchInput;
    this.tvActiveFilter = tvActiveFilter;
    this.tvEmptyHint = tvEmptyHint;
    this.tvEmptyMessage = tvEmptyMessage;
    this.tvStudentStats = tvStudentStats;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStudentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, leaving the caller to place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStudentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only so it can build layout params; attaching is always
    // false here. When attachToParent is true, the addView below attaches the root, and parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.fragment_students, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStudentsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Lookups run in the alphabetical order of field names, from active_filter_bar to
    // tv_student_stats. If both empty_state and search_input are missing, empty_state fails first
    // and is the one named.
    missingId: {
      id = R.id.active_filter_bar;
      LinearLayout activeFilterBar = ViewBindings.findChildViewById(rootView, id);
      if (activeFilterBar == null) {
        break missingId;
      }

      id = R.id.btn_clear_filters;
      ImageButton btnClearFilters = ViewBindings.findChildViewById(rootView, id);
      if (btnClearFilters == null) {
        break missingId;
      }

      id = R.id.chip_all;
      TextView chipAll = ViewBindings.findChildViewById(rootView, id);
      if (chipAll == null) {
        break missingId;
      }

      id = R.id.class_chips_container;
      LinearLayout classChipsContainer = ViewBindings.findChildViewById(rootView, id);
      if (classChipsContainer == null) {
        break missingId;
      }

      id = R.id.empty_state;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.fab_add_student;
      FloatingActionButton fabAddStudent = ViewBindings.findChildViewById(rootView, id);
      if (fabAddStudent == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.tv_active_filter;
      TextView tvActiveFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveFilter == null) {
        break missingId;
      }

      id = R.id.tv_empty_hint;
      TextView tvEmptyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyHint == null) {
        break missingId;
      }

      id = R.id.tv_empty_message;
      TextView tvEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMessage == null) {
        break missingId;
      }

      id = R.id.tv_student_stats;
      TextView tvStudentStats = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentStats == null) {
        break missingId;
      }

      // The cast comes after all twelve lookups, so a wrong root class shows only when every child
      // view was found.
      return new FragmentStudentsBinding((CoordinatorLayout) rootView, activeFilterBar,
          btnClearFilters, chipAll, classChipsContainer, emptyState, fabAddStudent, recyclerView,
          searchInput, tvActiveFilter, tvEmptyHint, tvEmptyMessage, tvStudentStats);
    }
    // id holds the last ID tried, which is the one whose lookup returned null. getResourceName
    // gives its package:type/name string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
