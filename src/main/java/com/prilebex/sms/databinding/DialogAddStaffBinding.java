/*
 * Binds the views of the dialog_add_staff layout: four EditTexts, a LinearLayout and a TextView,
 * stored as public fields next to the ScrollView root. inflate creates the tree and passes its
 * root to bind, which checks the six IDs in a fixed order and builds the binding only if all are
 * present. Otherwise it throws a NullPointerException naming the first missing resource.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class DialogAddStaffBinding implements ViewBinding {
  /**
   * Cast from the view handed to bind; getRoot returns it for use as the dialog's content.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etStaffClass;

  @NonNull
  public final EditText etStaffEmail;

  @NonNull
  public final EditText etStaffName;

  @NonNull
  public final EditText etStaffPassword;

  /**
   * Bound as a LinearLayout, so the view with this ID must be one; the generic lookup in bind
   * would otherwise fail on assignment with ClassCastException.
   */
  @NonNull
  public final LinearLayout lyStaffClass;

  @NonNull
  public final TextView tvStaffRoleLabel;

  /**
   * Private: bind, after finding all six views, is the only caller.
   */
  private DialogAddStaffBinding(@NonNull ScrollView rootView, @NonNull EditText etStaffClass,
      @NonNull EditText etStaffEmail, @NonNull EditText etStaffName,
      @NonNull EditText etStaffPassword, @NonNull LinearLayout lyStaffClass,
      @NonNull TextView tvStaffRoleLabel) {
    this.rootView = rootView;
    this.etStaffClass = etStaffClass;
    this.etStaffEmail = etStaffEmail;
    this.etStaffName = etStaffName;
    this.etStaffPassword = etStaffPassword;
    this.lyStaffClass = lyStaffClass;
    this.tvStaffRoleLabel = tvStaffRoleLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddStaffBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the layout's root-level layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddStaffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is this layout's own top view. When attachToParent is
    // true it is added to parent next, which then must not be null.
    View root = inflater.inflate(R.layout.dialog_add_staff, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddStaffBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends the block and is reported.
    int id;
    // The order sets which ID is reported. If et_staff_class is present but et_staff_email is
    // missing, the error names et_staff_email even when ly_staff_class is missing too.
    missingId: {
      id = R.id.et_staff_class;
      EditText etStaffClass = ViewBindings.findChildViewById(rootView, id);
      if (etStaffClass == null) {
        break missingId;
      }

      id = R.id.et_staff_email;
      EditText etStaffEmail = ViewBindings.findChildViewById(rootView, id);
      if (etStaffEmail == null) {
        break missingId;
      }

      id = R.id.et_staff_name;
      EditText etStaffName = ViewBindings.findChildViewById(rootView, id);
      if (etStaffName == null) {
        break missingId;
      }

      id = R.id.et_staff_password;
      EditText etStaffPassword = ViewBindings.findChildViewById(rootView, id);
      if (etStaffPassword == null) {
        break missingId;
      }

      id = R.id.ly_staff_class;
      LinearLayout lyStaffClass = ViewBindings.findChildViewById(rootView, id);
      if (lyStaffClass == null) {
        break missingId;
      }

      id = R.id.tv_staff_role_label;
      TextView tvStaffRoleLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStaffRoleLabel == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a root of another type gives ClassCastException
      // rather than the missing-view error.
      return new DialogAddStaffBinding((ScrollView) rootView, etStaffClass, etStaffEmail,
          etStaffName, etStaffPassword, lyStaffClass, tvStaffRoleLabel);
    }
    // Reached only through a break, with id holding the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
