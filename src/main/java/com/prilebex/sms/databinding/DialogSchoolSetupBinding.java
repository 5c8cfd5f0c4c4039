/*
 * Binds the school-setup dialog layout. inflate builds R.layout.dialog_school_setup, and bind
 * finds its four text fields under the ScrollView root and stores them in an instance whose fields
 * are all set. Any absent field makes bind throw with the resource's name.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class DialogSchoolSetupBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etAdminName;

  @NonNull
  public final EditText etSchoolCity;

  @NonNull
  public final EditText etSchoolName;

  @NonNull
  public final EditText etSchoolPhone;

  /**
   * Private; only bind calls it, and only with views it has already found.
   */
  private DialogSchoolSetupBinding(@NonNull ScrollView rootView, @NonNull EditText etAdminName,
      @NonNull EditText etSchoolCity, @NonNull EditText etSchoolName,
      @NonNull EditText etSchoolPhone) {
    this.rootView = rootView;
    this.etAdminName = etAdminName;
    this.etSchoolCity = etSchoolCity;
    this.etSchoolName = etSchoolName;
    this.etSchoolPhone = etSchoolPhone;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSchoolSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSchoolSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent by hand after inflating with attachToRoot false, because
    // attaching during inflation would make inflate return parent; a true flag with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_school_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSchoolSetupBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // Checked in field-name order: with et_admin_name and et_school_city present but
      // et_school_name absent, control breaks at the third check with id set to
      // R.id.et_school_name, and et_school_phone is never searched.
      id = R.id.et_admin_name;
      EditText etAdminName = ViewBindings.findChildViewById(rootView, id);
      if (etAdminName == null) {
        break missingId;
      }

      id = R.id.et_school_city;
      EditText etSchoolCity = ViewBindings.findChildViewById(rootView, id);
      if (etSchoolCity == null) {
        break missingId;
      }

      id = R.id.et_school_name;
      EditText etSchoolName = ViewBindings.findChildViewById(rootView, id);
      if (etSchoolName == null) {
        break missingId;
      }

      id = R.id.et_school_phone;
      EditText etSchoolPhone = ViewBindings.findChildViewById(rootView, id);
      if (etSchoolPhone == null) {
        break missingId;
      }

      // The cast requires rootView to be a ScrollView; any other root type throws
      // ClassCastException here, after the four lookups.
      return new DialogSchoolSetupBinding((ScrollView) rootView, etAdminName, etSchoolCity,
          etSchoolName, etSchoolPhone);
    }
    // The message carries the full resource name, e.g. "com.prilebex.sms:id/et_school_city".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
