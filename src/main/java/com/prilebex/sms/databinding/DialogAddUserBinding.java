/*
 * Holds typed references to the views of the add-user dialog layout: a ScrollView root with nine
 * required children, namely five text fields, two LinearLayout sections, a role spinner and a
 * password note. Callers get an instance from either inflate method, which builds the layout and
 * hands its root to bind, or call bind directly on a view already inflated from that layout. bind
 * resolves every child by id before the private constructor runs. Once an instance exists, none of
 * its fields is null and all of them point into the same view tree that getRoot returns.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class DialogAddUserBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etUserClass;

  @NonNull
  public final EditText etUserEmail;

  @NonNull
  public final EditText etUserName;

  @NonNull
  public final EditText etUserPassword;

  @NonNull
  public final EditText etUserStudentId;

  @NonNull
  public final LinearLayout lyClass;

  @NonNull
  public final LinearLayout lyStudent;

  @NonNull
  public final Spinner spinUserRole;

  @NonNull
  public final TextView tvPassNote;

  /**
   * Private, so bind is the only way to build an instance, and it runs only after every lookup has
   * succeeded.
   */
  private DialogAddUserBinding(@NonNull ScrollView rootView, @NonNull EditText etUserClass,
      @NonNull EditText etUserEmail, @NonNull EditText etUserName,
      @NonNull EditText etUserPassword, @NonNull EditText etUserStudentId,
      @NonNull LinearLayout lyClass, @NonNull LinearLayout lyStudent, @NonNull Spinner spinUserRole,
      @NonNull TextView tvPassNote) {
    this.rootView = rootView;
    this.etUserClass = etUserClass;
    this.etUserEmail = etUserEmail;
    this.etUserName = etUserName;
    this.etUserPassword = etUserPassword;
    this.etUserStudentId = etUserStudentId;
    this.lyClass = lyClass;
    this.lyStudent = lyStudent;
    this.spinUserRole = spinUserRole;
    this.tvPassNote = tvPassNote;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView that bind cast from its argument; show this view and reach its
    // children through the public fields.
    return rootView;
  }

  /**
   * With no parent and no attachment, the root's layout_* attributes produce no LayoutParams, and
   * the view stays detached until the caller places it.
   */
  @NonNull
  public static DialogAddUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below, so parent only supplies the root's layout
    // params. If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_add_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddUserBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error below.
    int id;
    // Lookups run in id order and stop at the first miss: with both et_user_email and ly_class
    // absent, only et_user_email is reported.
    missingId: {
      id = R.id.et_user_class;
      // findChildViewById is generic, so a view of another class under this id fails with
      // ClassCastException at this assignment rather than reaching the missing-view error.
      EditText etUserClass = ViewBindings.findChildViewById(rootView, id);
      if (etUserClass == null) {
        break missingId;
      }

      id = R.id.et_user_email;
      EditText etUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (etUserEmail == null) {
        break missingId;
      }

      id = R.id.et_user_name;
      EditText etUserName = ViewBindings.findChildViewById(rootView, id);
      if (etUserName == null) {
        break missingId;
      }

      id = R.id.et_user_password;
      EditText etUserPassword = ViewBindings.findChildViewById(rootView, id);
      if (etUserPassword == null) {
        break missingId;
      }

      id = R.id.et_user_student_id;
      EditText etUserStudentId = ViewBindings.findChildViewById(rootView, id);
      if (etUserStudentId == null) {
        break missingId;
      }

      id = R.id.ly_class;
      LinearLayout lyClass = ViewBindings.findChildViewById(rootView, id);
      if (lyClass == null) {
        break missingId;
      }

      id = R.id.ly_student;
      LinearLayout lyStudent = ViewBindings.findChildViewById(rootView, id);
      if (lyStudent == null) {
        break missingId;
      }

      id = R.id.spin_user_role;
      Spinner spinUserRole = ViewBindings.findChildViewById(rootView, id);
      if (spinUserRole == null) {
        break missingId;
      }

      id = R.id.tv_pass_note;
      TextView tvPassNote = ViewBindings.findChildViewById(rootView, id);
      if (tvPassNote == null) {
        break missingId;
      }

      // The root cast runs only after all nine children were found; a root that is not a
      // ScrollView then throws ClassCastException here.
      return new DialogAddUserBinding((ScrollView) rootView, etUserClass, etUserEmail, etUserName,
          etUserPassword, etUserStudentId, lyClass, lyStudent, spinUserRole, tvPassNote);
    }
    // getResourceName gives the full package:type/entry name, so a missing et_user_name yields a
    // message ending in ":id/et_user_name".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
