/*
 * Binds the dialog_edit_permissions layout to typed fields: a ScrollView root, one Button, sixteen
 * Switch views and one TextView. Callers either go through one of the two inflate overloads, which
 * both end in bind, or pass an already inflated root straight to bind. bind resolves every id
 * under the root before the private constructor runs, so a constructed binding never holds a null
 * view. If any id is absent, bind throws instead of returning a partial binding. After
 * construction the object only holds view references and does no further work.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class DialogEditPermissionsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is typed as ScrollView because bind casts
   * the view it receives to that type.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Found under R.id.btn_reset_defaults; this class only stores it and sets no listener, so any
   * click handling must be added by the caller.
   */
  @NonNull
  public final Button btnResetDefaults;

  /**
   * Each Switch field is filled from the layout id of the same name in snake case, e.g.
   * swAddParents from R.id.sw_add_parents, and is final, so its reference never changes after
   * bind.
   */
  @NonNull
  public final Switch swAddParents;

  @NonNull
  public final Switch swAddTeachers;

  @NonNull
  public final Switch swEnterAttendance;

  @NonNull
  public final Switch swEnterMarks;

  @NonNull
  public final Switch swExport;

  @NonNull
  public final Switch swManageFees;

  @NonNull
  public final Switch swManageStudents;

  @NonNull
  public final Switch swPostNotices;

  @NonNull
  public final Switch swViewAttendance;

  @NonNull
  public final Switch swViewClasswise;

  @NonNull
  public final Switch swViewFees;

  @NonNull
  public final Switch swViewMarks;

  @NonNull
  public final Switch swViewRankings;

  @NonNull
  public final Switch swViewReports;

  @NonNull
  public final Switch swViewStudents;

  @NonNull
  public final Switch swViewUsers;

  /**
   * Resolved last by bind, from R.id.tv_perm_user_info; it is the only TextView in the binding.
   */
  @NonNull
  public final TextView tvPermUserInfo;

  /**
   * Private, so bind is the only way to obtain an instance; it stores views that bind has already
   * checked non-null, in the parameter order bind passes them.
   */
  private DialogEditPermissionsBinding(@NonNull ScrollView rootView,
      @NonNull Button btnResetDefaults, @NonNull Switch swAddParents, @NonNull Switch swAddTeachers,
      @NonNull Switch swEnterAttendance, @NonNull Switch swEnterMarks, @NonNull Switch swExport,
      @NonNull Switch swManageFees, @NonNull Switch swManageStudents, @NonNull Switch swPostNotices,
      @NonNull Switch swViewAttendance, @NonNull Switch swViewClasswise,
      @NonNull Switch swViewFees, @NonNull Switch swViewMarks, @NonNull Switch swViewRankings,
      @NonNull Switch swViewReports, @NonNull Switch swViewStudents, @NonNull Switch swViewUsers,
      @NonNull TextView tvPermUserInfo) {
    this.rootView = rootView;
    this.btnResetDefaults = btnResetDefaults;
    this.swAddParents = swAddParents;
    this.swAddTeachers = swAddTeachers;
    this.swEnterAttendance = swEnterAttendance;
    this.swEnterMarks = swEnterMarks;
    this.swExport = swExport;
    this.swManageFees = swManageFees;
    this.swManageStudents = swManageStudents;
    this.swPostNotices = swPostNotices;
    this.swViewAttendance = swViewAttendance;
    this.swViewClasswise = swViewClasswise;
    this.swViewFees = swViewFees;
    this.swViewMarks = swViewMarks;
    this.swViewRankings = swViewRankings;
    this.swViewReports = swViewReports;
    this.swViewStudents = swViewStudents;
    this.swViewUsers = swViewUsers;
    this.tvPermUserInfo = tvPermUserInfo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the root stored at construction, the same object that bind received.
    return rootView;
  }

  @NonNull
  public static DialogEditPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root's layout_ attributes produce no
    // LayoutParams and the caller must add the root to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // LayoutInflater is always told not to attach; parent is passed only so the root's layout_
    // attributes become LayoutParams for that parent type.
    View root = inflater.inflate(R.layout.dialog_edit_permissions, parent, false);
    if (attachToParent) {
      // Attaching is done here by hand, so parent must be non-null whenever attachToParent is
      // true, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view with ViewBindings.findChildViewById, which searches the children
   * of rootView rather than rootView itself, in the order written below: the button, the sixteen
   * switches, then the text view. The first lookup that returns null ends the chain, so only that
   * id is reported even when several views are missing.
   */
  @NonNull
  public static DialogEditPermissionsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is assigned before each lookup so that, when the following check breaks out, it still
      // names the view that failed; moving the assignment after the lookup would report the
      // previous id instead.
      id = R.id.btn_reset_defaults;
      Button btnResetDefaults = ViewBindings.findChildViewById(rootView, id);
      if (btnResetDefaults == null) {
        break missingId;
      }

      id = R.id.sw_add_parents;
      Switch swAddParents = ViewBindings.findChildViewById(rootView, id);
      if (swAddParents == null) {
        break missingId;
      }

      id = R.id.sw_add_teachers;
      Switch swAddTeachers = ViewBindings.findChildViewById(rootView, id);
      if (swAddTeachers == null) {
        break missingId;
      }

      id = R.id.sw_enter_attendance;
      Switch swEnterAttendance = ViewBindings.findChildViewById(rootView, id);
      if (swEnterAttendance == null) {
        break missingId;
      }

      id = R.id.sw_enter_marks;
      Switch swEnterMarks = ViewBindings.findChildViewById(rootView, id);
      if (swEnterMarks == null) {
        break missingId;
      }

      id = R.id.sw_export;
      Switch swExport = ViewBindings.findChildViewById(rootView, id);
      if (swExport == null) {
        break missingId;
      }

      id = R.id.sw_manage_fees;
      Switch swManageFees = ViewBindings.findChildViewById(rootView, id);
      if (swManageFees == null) {
        break missingId;
      }

      id = R.id.sw_manage_students;
      Switch swManageStudents = ViewBindings.findChildViewById(rootView, id);
      if (swManageStudents == null) {
        break missingId;
      }

      id = R.id.sw_post_notices;
      Switch swPostNotices = ViewBindings.findChildViewById(rootView, id);
      if (swPostNotices == null) {
        break missingId;
      }

      id = R.id.sw_view_attendance;
      Switch swViewAttendance = ViewBindings.findChildViewById(rootView, id);
      if (swViewAttendance == null) {
        break missingId;
      }

      id = R.id.sw_view_classwise;
      Switch swViewClasswise = ViewBindings.findChildViewById(rootView, id);
      if (swViewClasswise == null) {
        break missingId;
      }

      id = R.id.sw_view_fees;
      Switch swViewFees = ViewBindings.findChildViewById(rootView, id);
      if (swViewFees == null) {
        break missingId;
      }

      id = R.id.sw_view_marks;
      Switch swViewMarks = ViewBindings.findChildViewById(rootView, id);
      if (swViewMarks == null) {
        break missingId;
      }

      id = R.id.sw_view_rankings;
      Switch swViewRankings = ViewBindings.findChildViewById(rootView, id);
      if (swViewRankings == null) {
        break missingId;
      }

      id = R.id.sw_view_reports;
      Switch swViewReports = ViewBindings.findChildViewById(rootView, id);
      if (swViewReports == null) {
        break missingId;
      }

      id = R.id.sw_view_students;
      Switch swViewStudents = ViewBindings.findChildViewById(rootView, id);
      if (swViewStudents == null) {
        break missingId;
      }

      id = R.id.sw_view_users;
      Switch swViewUsers = ViewBindings.findChildViewById(rootView, id);
      if (swViewUsers == null) {
        break missingId;
      }

      id = R.id.tv_perm_user_info;
      TextView tvPermUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPermUserInfo == null) {
        break missingId;
      }

      // The cast requires rootView to be a ScrollView; a root of another type whose children all
      // match ends in ClassCastException rather than the missing-view error.
      return new DialogEditPermissionsBinding((ScrollView) rootView, btnResetDefaults, swAddParents,
          swAddTeachers, swEnterAttendance, swEnterMarks, swExport, swManageFees, swManageStudents,
          swPostNotices, swViewAttendance, swViewClasswise, swViewFees, swViewMarks,
          swViewRankings, swViewReports, swViewStudents, swViewUsers, tvPermUserInfo);
    }
    // Reached only through a break, so id still holds the id of the view that was not found. The
    // name has the form package:id/entry, e.g. com.prilebex.sms:id/sw_view_users.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned after a miss; callers get a NullPointerException whose message ends
    // with the full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
