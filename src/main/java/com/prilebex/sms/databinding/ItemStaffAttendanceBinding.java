/*
 * Wraps one inflated item_staff_attendance layout: two TextViews plus a RadioGroup and four
 * RadioButtons, all held as final references. The inflate overloads build the tree and pass it to
 * bind. bind resolves each view by ID before the private constructor runs, so a returned binding
 * always has every reference set. If any ID is absent, bind throws instead of returning a partial
 * binding.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class ItemStaffAttendanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton rbAbsent;

  @NonNull
  public final RadioButton rbHalfday;

  @NonNull
  public final RadioButton rbLeave;

  @NonNull
  public final RadioButton rbPresent;

  /**
   * The group and its buttons are resolved as independent lookups; bind does not check that the
   * four RadioButtons sit inside this RadioGroup.
   */
  @NonNull
  public final RadioGroup rgSattStatus;

  @NonNull
  public final TextView tvSattInitial;

  @NonNull
  public final TextView tvSattName;

  /**
   * Only bind calls this, after all seven lookups have returned non-null views.
   */
  private ItemStaffAttendanceBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton rbAbsent, @NonNull RadioButton rbHalfday, @NonNull RadioButton rbLeave,
      @NonNull RadioButton rbPresent, @NonNull RadioGroup rgSattStatus,
      @NonNull TextView tvSattInitial, @NonNull TextView tvSattName) {
    this.rootView = rootView;
    this.rbAbsent = rbAbsent;
    this.rbHalfday = rbHalfday;
    this.rbLeave = rbLeave;
    this.rbPresent = rbPresent;
    this.rgSattStatus = rgSattStatus;
    this.tvSattInitial = tvSattInitial;
    this.tvSattName = tvSattName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStaffAttendanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the row is created detached, and its root layout_ attributes are
    // not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStaffAttendanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when a parent is given, so bind always receives the layout's
    // root rather than the parent. With true, the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.item_staff_attendance, parent, false);
    // Attaching needs a non-null parent; a true flag with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStaffAttendanceBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing ID is reported.
    int id;
    // Lookups run in ID-name order. With rb_leave and tv_satt_name both absent, id holds
    // R.id.rb_leave when the block is left, so only that one appears in the message.
    missingId: {
      id = R.id.rb_absent;
      RadioButton rbAbsent = ViewBindings.findChildViewById(rootView, id);
      if (rbAbsent == null) {
        break missingId;
      }

      id = R.id.rb_halfday;
      RadioButton rbHalfday = ViewBindings.findChildViewById(rootView, id);
      if (rbHalfday == null) {
        break missingId;
      }

      id = R.id.rb_leave;
      RadioButton rbLeave = ViewBindings.findChildViewById(rootView, id);
      if (rbLeave == null) {
        break missingId;
      }

      id = R.id.rb_present;
      RadioButton rbPresent = ViewBindings.findChildViewById(rootView, id);
      if (rbPresent == null) {
        break missingId;
      }

      id = R.id.rg_satt_status;
      RadioGroup rgSattStatus = ViewBindings.findChildViewById(rootView, id);
      if (rgSattStatus == null) {
        break missingId;
      }

      id = R.id.tv_satt_initial;
      TextView tvSattInitial = ViewBindings.findChildViewById(rootView, id);
      if (tvSattInitial == null) {
        break missingId;
      }

      id = R.id.tv_satt_name;
      TextView tvSattName = ViewBindings.findChildViewById(rootView, id);
      if (tvSattName == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast still requires the root itself to
      // be a LinearLayout.
      return new ItemStaffAttendanceBinding((LinearLayout) rootView, rbAbsent, rbHalfday, rbLeave,
          rbPresent, rgSattStatus, tvSattInitial, tvSattName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
