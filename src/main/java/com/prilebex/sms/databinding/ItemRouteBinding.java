/*
 * Binds one route row made of two image buttons, a regular button and eight text views. inflate
 * creates the row from item_route, adds it to parent if asked, and passes it to bind. bind
 * searches for all eleven children in a fixed order and throws a NullPointerException naming the
 * first missing id, so a returned binding never has a null field. The root must be a LinearLayout.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class ItemRouteBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot with the LinearLayout type that bind casts to.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as ImageButton. If the layout's view with this id is another type, the assignment in
   * bind fails with ClassCastException rather than a missing-view error.
   */
  @NonNull
  public final ImageButton btnRouteDelete;

  @NonNull
  public final ImageButton btnRouteEdit;

  /**
   * A plain Button, unlike the two ImageButtons above. The same type rule from bind applies.
   */
  @NonNull
  public final Button btnViewStudents;

  @NonNull
  public final TextView tvDriverInfo;

  @NonNull
  public final TextView tvRouteFee;

  @NonNull
  public final TextView tvRouteName;

  @NonNull
  public final TextView tvRouteNumber;

  @NonNull
  public final TextView tvRouteStatus;

  @NonNull
  public final TextView tvRouteStudents;

  @NonNull
  public final TextView tvStopsList;

  @NonNull
  public final TextView tvVehicleInfo;

  /**
   * Private, so instances come only from bind with all eleven views confirmed non-null.
   */
  private ItemRouteBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnRouteDelete,
      @NonNull ImageButton btnRouteEdit, @NonNull Button btnViewStudents,
      @NonNull TextView tvDriverInfo, @NonNull TextView tvRouteFee, @NonNull TextView tvRouteName,
      @NonNull TextView tvRouteNumber, @NonNull TextView tvRouteStatus,
      @NonNull TextView tvRouteStudents, @NonNull TextView tvStopsList,
      @NonNull TextView tvVehicleInfo) {
    this.rootView = rootView;
    this.btnRouteDelete = btnRouteDelete;
    this.btnRouteEdit = btnRouteEdit;
    this.btnViewStudents = btnViewStudents;
    this.tvDriverInfo = tvDriverInfo;
    this.tvRouteFee = tvRouteFee;
    this.tvRouteName = tvRouteName;
    this.tvRouteNumber = tvRouteNumber;
    this.tvRouteStatus = tvRouteStatus;
    this.tvRouteStudents = tvRouteStudents;
    this.tvStopsList = tvStopsList;
    this.tvVehicleInfo = tvVehicleInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the row is detached and its XML layout parameters have no container to
   * resolve against.
   */
  @NonNull
  public static ItemRouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the row, not parent. Attachment happens below and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRouteBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Eleven lookups in field order, and the first null breaks out. If only tv_stops_list is
    // missing, nine lookups succeed, the tenth breaks with id at R.id.tv_stops_list, and
    // tv_vehicle_info is never searched.
    missingId: {
      id = R.id.btn_route_delete;
      ImageButton btnRouteDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnRouteDelete == null) {
        break missingId;
      }

      id = R.id.btn_route_edit;
      ImageButton btnRouteEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnRouteEdit == null) {
        break missingId;
      }

      id = R.id.btn_view_students;
      Button btnViewStudents = ViewBindings.findChildViewById(rootView, id);
      if (btnViewStudents == null) {
        break missingId;
      }

      id = R.id.tv_driver_info;
      TextView tvDriverInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverInfo == null) {
        break missingId;
      }

      id = R.id.tv_route_fee;
      TextView tvRouteFee = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteFee == null) {
        break missingId;
      }

      id = R.id.tv_route_name;
      TextView tvRouteName = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteName == null) {
        break missingId;
      }

      id = R.id.tv_route_number;
      TextView tvRouteNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteNumber == null) {
        break missingId;
      }

      id = R.id.tv_route_status;
      TextView tvRouteStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteStatus == null) {
        break missingId;
      }

      id = R.id.tv_route_students;
      TextView tvRouteStudents = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteStudents == null) {
        break missingId;
      }

      id = R.id.tv_stops_list;
      TextView tvStopsList = ViewBindings.findChildViewById(rootView, id);
      if (tvStopsList == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_info;
      TextView tvVehicleInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleInfo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound view is not a LinearLayout.
      return new ItemRouteBinding((LinearLayout) rootView, btnRouteDelete, btnRouteEdit,
          btnViewStudents, tvDriverInfo, tvRouteFee, tvRouteName, tvRouteNumber, tvRouteStatus,
          tvRouteStudents, tvStopsList, tvVehicleInfo);
    }
    // Reached only through a break. The id is converted to its resource name so the message shows
    // which of the eleven views was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
