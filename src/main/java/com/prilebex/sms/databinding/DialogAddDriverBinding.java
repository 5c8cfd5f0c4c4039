/*
 * Binds the views of the dialog_add_driver layout to typed public fields. The inflate methods
 * build the view tree, bind finds four EditTexts, one Spinner and one TextView under the root, and
 * the private constructor stores them. Lookups run in a fixed order, and the first ID not found
 * raises a NullPointerException that names that resource, so an instance exists only when every
 * field is filled. The root must be a ScrollView, because bind casts it once all lookups have
 * passed.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class DialogAddDriverBinding implements ViewBinding {
  /**
   * Typed as ScrollView so getRoot can return the narrower type without casting again.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etDriverEmail;

  @NonNull
  public final EditText etDriverName;

  @NonNull
  public final EditText etDriverPassword;

  @NonNull
  public final EditText etDriverPhone;

  @NonNull
  public final Spinner spinDriverRoute;

  @NonNull
  public final TextView tvDriverPwLabel;

  /**
   * Private, so bind is the only path to an instance, and bind has already rejected any null view.
   */
  private DialogAddDriverBinding(@NonNull ScrollView rootView, @NonNull EditText etDriverEmail,
      @NonNull EditText etDriverName, @NonNull EditText etDriverPassword,
      @NonNull EditText etDriverPhone, @NonNull Spinner spinDriverRoute,
      @NonNull TextView tvDriverPwLabel) {
    this.rootView = rootView;
    this.etDriverEmail = etDriverEmail;
    this.etDriverName = etDriverName;
    this.etDriverPassword = etDriverPassword;
    this.etDriverPhone = etDriverPhone;
    this.spinDriverRoute = spinDriverRoute;
    this.tvDriverPwLabel = tvDriverPwLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddDriverBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout params declared on the layout's root element are not applied, and the
    // returned tree is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach: with attach on, it would return the parent, and
    // bind needs the layout's own root. Here parent only supplies layout params, and addView below
    // does the attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_add_driver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddDriverBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends the block and is reported.
    int id;
    missingId: {
      id = R.id.et_driver_email;
      EditText etDriverEmail = ViewBindings.findChildViewById(rootView, id);
      if (etDriverEmail == null) {
        break missingId;
      }

      id = R.id.et_driver_name;
      EditText etDriverName = ViewBindings.findChildViewById(rootView, id);
      if (etDriverName == null) {
        break missingId;
      }

      id = R.id.et_driver_password;
      EditText etDriverPassword = ViewBindings.findChildViewById(rootView, id);
      if (etDriverPassword == null) {
        break missingId;
      }

      id = R.id.et_driver_phone;
      EditText etDriverPhone = ViewBindings.findChildViewById(rootView, id);
      if (etDriverPhone == null) {
        break missingId;
      }

      id = R.id.spin_driver_route;
      Spinner spinDriverRoute = ViewBindings.findChildViewById(rootView, id);
      if (spinDriverRoute == null) {
        break missingId;
      }

      id = R.id.tv_driver_pw_label;
      TextView tvDriverPwLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverPwLabel == null) {
        break missingId;
      }

      // The cast comes only after every lookup has succeeded, so a root that is not a ScrollView
      // fails here with a ClassCastException rather than the missing-view error.
      return new DialogAddDriverBinding((ScrollView) rootView, etDriverEmail, etDriverName,
          etDriverPassword, etDriverPhone, spinDriverRoute, tvDriverPwLabel);
    }
    // id still holds the last ID tried, which is the one that failed. For example, if
    // et_driver_email was found but et_driver_name was not, the message ends with the full
    // resource name of et_driver_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
