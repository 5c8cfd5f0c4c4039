/*
 * Binds the views of the dialog_add_route layout: eight EditTexts and one Spinner are found by ID
 * and held in public final fields. The path runs from inflate, which creates the tree, to bind,
 * which checks each required ID in order, and then to the private constructor, which stores the
 * views along with the root cast to ScrollView. The first absent ID raises a NullPointerException
 * naming it, so an instance never has a null field. Lookups search only beneath the given root, so
 * IDs that other layouts also use, such as et_driver_name, resolve to this dialog's views.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class DialogAddRouteBinding implements ViewBinding {
  /**
   * Held as ScrollView, the type bind casts the root to, and returned unchanged by getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etCapacity;

  @NonNull
  public final EditText etDriverName;

  @NonNull
  public final EditText etDriverPhone;

  @NonNull
  public final EditText etMonthlyFee;

  @NonNull
  public final EditText etRouteName;

  @NonNull
  public final EditText etRouteNumber;

  @NonNull
  public final EditText etStops;

  @NonNull
  public final EditText etVehicleNumber;

  @NonNull
  public final Spinner spinVehicleType;

  /**
   * Only bind calls this, once every argument has been found.
   */
  private DialogAddRouteBinding(@NonNull ScrollView rootView, @NonNull EditText etCapacity,
      @NonNull EditText etDriverName, @NonNull EditText etDriverPhone,
      @NonNull EditText etMonthlyFee, @NonNull EditText etRouteName,
      @NonNull EditText etRouteNumber, @NonNull EditText etStops,
      @NonNull EditText etVehicleNumber, @NonNull Spinner spinVehicleType) {
    this.rootView = rootView;
    this.etCapacity = etCapacity;
    this.etDriverName = etDriverName;
    this.etDriverPhone = etDriverPhone;
    this.etMonthlyFee = etMonthlyFee;
    this.etRouteName = etRouteName;
    this.etRouteNumber = etRouteNumber;
    this.etStops = etStops;
    this.etVehicleNumber = etVehicleNumber;
    this.spinVehicleType = spinVehicleType;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddRouteBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root element's layout params are ignored and the tree is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root and bind can search
    // under it. Attaching, when asked for, happens through addView, which needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.dialog_add_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddRouteBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends the block and is reported.
    int id;
    // Lookups stop at the first failure, in the order written here. For example, if et_capacity
    // through et_monthly_fee are found but et_route_name is not, the error names et_route_name,
    // and the four lookups after it never run.
    missingId: {
      id = R.id.et_capacity;
      EditText etCapacity = ViewBindings.findChildViewById(rootView, id);
      if (etCapacity == null) {
        break missingId;
      }

      id = R.id.et_driver_name;
      EditText etDriverName = ViewBindings.findChildViewById(rootView, id);
      if (etDriverName == null) {
        break missingId;
      }

      id = R.id.et_driver_phone;
      EditText etDriverPhone = ViewBindings.findChildViewById(rootView, id);
      if (etDriverPhone == null) {
        break missingId;
      }

      id = R.id.et_monthly_fee;
      EditText etMonthlyFee = ViewBindings.findChildViewById(rootView, id);
      if (etMonthlyFee == null) {
        break missingId;
      }

      id = R.id.et_route_name;
      EditText etRouteName = ViewBindings.findChildViewById(rootView, id);
      if (etRouteName == null) {
        break missingId;
      }

      id = R.id.et_route_number;
      EditText etRouteNumber = ViewBindings.findChildViewById(rootView, id);
      if (etRouteNumber == null) {
        break missingId;
      }

      id = R.id.et_stops;
      EditText etStops = ViewBindings.findChildViewById(rootView, id);
      if (etStops == null) {
        break missingId;
      }

      id = R.id.et_vehicle_number;
      EditText etVehicleNumber = ViewBindings.findChildViewById(rootView, id);
      if (etVehicleNumber == null) {
        break missingId;
      }

      id = R.id.spin_vehicle_type;
      Spinner spinVehicleType = ViewBindings.findChildViewById(rootView, id);
      if (spinVehicleType == null) {
        break missingId;
      }

      // The cast is the last check: a root of another type fails here with ClassCastException
      // after all nine lookups succeed.
      return new DialogAddRouteBinding((ScrollView) rootView, etCapacity, etDriverName,
          etDriverPhone, etMonthlyFee, etRouteName, etRouteNumber, etStops, etVehicleNumber,
          spinVehicleType);
    }
    // id was overwritten before each lookup, so it now names the view that failed, not the first
    // one tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
