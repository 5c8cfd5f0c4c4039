/*
 * Binds the assign-transport dialog layout, whose ScrollView root holds route, stop and student
 * spinners, pickup and drop time fields, and a fee text view. Either inflate overload builds the
 * layout and delegates to bind, and bind can also wrap a root inflated elsewhere from the same
 * layout. All six children are resolved before construction, so the public fields are non-null and
 * stay tied to the root that getRoot returns.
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

public final class DialogAssignTransportBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etDropTime;

  @NonNull
  public final EditText etPickupTime;

  @NonNull
  public final Spinner spinTransportRoute;

  @NonNull
  public final Spinner spinTransportStop;

  @NonNull
  public final Spinner spinTransportStudent;

  /**
   * A TextView, unlike the two EditText time fields; bind requires it like every other child.
   */
  @NonNull
  public final TextView tvTransportFee;

  /**
   * Private, so bind is the only way in, and it passes only views it has already checked for null.
   */
  private DialogAssignTransportBinding(@NonNull ScrollView rootView, @NonNull EditText etDropTime,
      @NonNull EditText etPickupTime, @NonNull Spinner spinTransportRoute,
      @NonNull Spinner spinTransportStop, @NonNull Spinner spinTransportStudent,
      @NonNull TextView tvTransportFee) {
    this.rootView = rootView;
    this.etDropTime = etDropTime;
    this.etPickupTime = etPickupTime;
    this.spinTransportRoute = spinTransportRoute;
    this.spinTransportStop = spinTransportStop;
    this.spinTransportStudent = spinTransportStudent;
    this.tvTransportFee = tvTransportFee;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAssignTransportBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment, so the returned root is
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAssignTransportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so inflate never attaches; the manual addView below does that, and it needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_assign_transport, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAssignTransportBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error below.
    int id;
    // Lookup order is drop time, pickup time, route, stop, student, then fee; the first absent id
    // is the only one reported, even if later ones are absent too.
    missingId: {
      id = R.id.et_drop_time;
      // findChildViewById returns the type of the receiving variable, so a view of the wrong class
      // under et_drop_time throws ClassCastException here instead of the missing-view error.
      EditText etDropTime = ViewBindings.findChildViewById(rootView, id);
      if (etDropTime == null) {
        break missingId;
      }

      id = R.id.et_pickup_time;
      EditText etPickupTime = ViewBindings.findChildViewById(rootView, id);
      if (etPickupTime == null) {
        break missingId;
      }

      id = R.id.spin_transport_route;
      Spinner spinTransportRoute = ViewBindings.findChildViewById(rootView, id);
      if (spinTransportRoute == null) {
        break missingId;
      }

      id = R.id.spin_transport_stop;
      Spinner spinTransportStop = ViewBindings.findChildViewById(rootView, id);
      if (spinTransportStop == null) {
        break missingId;
      }

      id = R.id.spin_transport_student;
      Spinner spinTransportStudent = ViewBindings.findChildViewById(rootView, id);
      if (spinTransportStudent == null) {
        break missingId;
      }

      id = R.id.tv_transport_fee;
      TextView tvTransportFee = ViewBindings.findChildViewById(rootView, id);
      if (tvTransportFee == null) {
        break missingId;
      }

      // The ScrollView cast comes after every child check, so a missing child is reported before a
      // root of the wrong class.
      return new DialogAssignTransportBinding((ScrollView) rootView, etDropTime, etPickupTime,
          spinTransportRoute, spinTransportStop, spinTransportStudent, tvTransportFee);
    }
    // Turns the stored id into its full package:type/entry name, such as one ending in
    // ":id/spin_transport_stop", for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
