/*
 * Wraps the item_instalment layout, whose root is a CardView, and exposes one ImageButton, one
 * Button, one ProgressBar and six TextViews as public final fields. inflate creates the layout and
 * delegates to bind; bind looks up the nine children in a fixed order and builds the binding only
 * after all of them are found. Because the constructor is private and called from bind alone,
 * every field of an instance is non-null.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class ItemInstalmentBinding implements ViewBinding {
  /**
   * The CardView handed back by getRoot; bind's cast makes a non-CardView root fail with
   * ClassCastException before a binding is built.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton btnInstDelete;

  @NonNull
  public final Button btnInstPay;

  @NonNull
  public final ProgressBar progressInst;

  @NonNull
  public final TextView tvInstAmount;

  @NonNull
  public final TextView tvInstDueDate;

  @NonNull
  public final TextView tvInstLabel;

  @NonNull
  public final TextView tvInstNumber;

  @NonNull
  public final TextView tvInstPaidDate;

  @NonNull
  public final TextView tvInstStatus;

  private ItemInstalmentBinding(@NonNull CardView rootView, @NonNull ImageButton btnInstDelete,
      @NonNull Button btnInstPay, @NonNull ProgressBar progressInst,
      @NonNull TextView tvInstAmount, @NonNull TextView tvInstDueDate,
      @NonNull TextView tvInstLabel, @NonNull TextView tvInstNumber,
      @NonNull TextView tvInstPaidDate, @NonNull TextView tvInstStatus) {
    this.rootView = rootView;
    this.btnInstDelete = btnInstDelete;
    this.btnInstPay = btnInstPay;
    this.progressInst = progressInst;
    this.tvInstAmount = tvInstAmount;
    this.tvInstDueDate = tvInstDueDate;
    this.tvInstLabel = tvInstLabel;
    this.tvInstNumber = tvInstNumber;
    this.tvInstPaidDate = tvInstPaidDate;
    this.tvInstStatus = tvInstStatus;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInstalmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload for callers with no container; the root then gets no layout parameters from a
    // parent until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInstalmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only as a source of layout parameters; attaching is left to
    // the next step so the value returned here stays the CardView root that bind expects.
    View root = inflater.inflate(R.layout.item_instalment, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInstalmentBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Lookups run from btn_inst_delete to tv_inst_status, and the first null breaks out with id
    // pointing at it. If tv_inst_amount and tv_inst_status were both missing, the message would
    // name tv_inst_amount, the fourth lookup, since the block is left before the ninth.
    missingId: {
      id = R.id.btn_inst_delete;
      ImageButton btnInstDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnInstDelete == null) {
        break missingId;
      }

      id = R.id.btn_inst_pay;
      Button btnInstPay = ViewBindings.findChildViewById(rootView, id);
      if (btnInstPay == null) {
        break missingId;
      }

      id = R.id.progress_inst;
      ProgressBar progressInst = ViewBindings.findChildViewById(rootView, id);
      if (progressInst == null) {
        break missingId;
      }

      id = R.id.tv_inst_amount;
      TextView tvInstAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvInstAmount == null) {
        break missingId;
      }

      id = R.id.tv_inst_due_date;
      TextView tvInstDueDate = ViewBindings.findChildViewById(rootView, id);
      if (tvInstDueDate == null) {
        break missingId;
      }

      id = R.id.tv_inst_label;
      TextView tvInstLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvInstLabel == null) {
        break missingId;
      }

      id = R.id.tv_inst_number;
      TextView tvInstNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvInstNumber == null) {
        break missingId;
      }

      id = R.id.tv_inst_paid_date;
      TextView tvInstPaidDate = ViewBindings.findChildViewById(rootView, id);
      if (tvInstPaidDate == null) {
        break missingId;
      }

      id = R.id.tv_inst_status;
      TextView tvInstStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvInstStatus == null) {
        break missingId;
      }

      return new ItemInstalmentBinding((CardView) rootView, btnInstDelete, btnInstPay,
          progressInst, tvInstAmount, tvInstDueDate, tvInstLabel, tvInstNumber, tvInstPaidDate,
          tvInstStatus);
    }
    // Converts the int id to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
