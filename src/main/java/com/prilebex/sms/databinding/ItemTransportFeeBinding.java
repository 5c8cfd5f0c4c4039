/*
 * Keeps direct references to a Switch and five TextViews inside one item_transport_fee row, so
 * callers can read or set them without repeated lookups. inflate builds the row unattached, adds
 * it to the parent only on request, and hands it to bind. bind finds each child by ID and either
 * returns a complete binding or throws naming the first view it could not find.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class ItemTransportFeeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The Switch is bound like the TextViews and gets no listener here; any reaction to its state is
   * set up by the caller.
   */
  @NonNull
  public final Switch swFeePaid;

  @NonNull
  public final TextView tvFeeAmount;

  @NonNull
  public final TextView tvFeeClass;

  @NonNull
  public final TextView tvFeeName;

  @NonNull
  public final TextView tvFeeRoute;

  @NonNull
  public final TextView tvFeeStatus;

  /**
   * Only bind calls this, after all six lookups succeed.
   */
  private ItemTransportFeeBinding(@NonNull LinearLayout rootView, @NonNull Switch swFeePaid,
      @NonNull TextView tvFeeAmount, @NonNull TextView tvFeeClass, @NonNull TextView tvFeeName,
      @NonNull TextView tvFeeRoute, @NonNull TextView tvFeeStatus) {
    this.rootView = rootView;
    this.swFeePaid = swFeePaid;
    this.tvFeeAmount = tvFeeAmount;
    this.tvFeeClass = tvFeeClass;
    this.tvFeeName = tvFeeName;
    this.tvFeeRoute = tvFeeRoute;
    this.tvFeeStatus = tvFeeStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTransportFeeBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment: the row's root layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTransportFeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the row root; a true flag with a null
    // parent throws at addView below.
    View root = inflater.inflate(R.layout.item_transport_fee, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTransportFeeBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing ID is reported.
    int id;
    // sw_fee_paid is looked up first, so a layout missing both it and tv_fee_status reports only
    // sw_fee_paid.
    missingId: {
      id = R.id.sw_fee_paid;
      Switch swFeePaid = ViewBindings.findChildViewById(rootView, id);
      if (swFeePaid == null) {
        break missingId;
      }

      id = R.id.tv_fee_amount;
      TextView tvFeeAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvFeeAmount == null) {
        break missingId;
      }

      id = R.id.tv_fee_class;
      TextView tvFeeClass = ViewBindings.findChildViewById(rootView, id);
      if (tvFeeClass == null) {
        break missingId;
      }

      id = R.id.tv_fee_name;
      TextView tvFeeName = ViewBindings.findChildViewById(rootView, id);
      if (tvFeeName == null) {
        break missingId;
      }

      id = R.id.tv_fee_route;
      TextView tvFeeRoute = ViewBindings.findChildViewById(rootView, id);
      if (tvFeeRoute == null) {
        break missingId;
      }

      id = R.id.tv_fee_status;
      TextView tvFeeStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvFeeStatus == null) {
        break missingId;
      }

      // Every one of the six lookups has succeeded here; the root must be a LinearLayout for the
      // cast.
      return new ItemTransportFeeBinding((LinearLayout) rootView, swFeePaid, tvFeeAmount,
          tvFeeClass, tvFeeName, tvFeeRoute, tvFeeStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix and the resource name from the previous line, for example
    // the name of tv_fee_route if that lookup was the one that broke out.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
