/*
 * Exposes the children of the item_payment_record layout, a CardView holding one ImageButton, one
 * Button and six TextViews, as typed public fields. Construction goes through bind, reached
 * directly or via the inflate overloads. bind looks up the eight children one after another and
 * returns a binding only once every lookup has produced a view, throwing on the first that does
 * not.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class ItemPaymentRecordBinding implements ViewBinding {
  /**
   * The root returned by getRoot; its CardView type relies on the cast at the end of bind.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton btnDeletePayment;

  @NonNull
  public final Button btnPrintReceipt;

  @NonNull
  public final TextView tvPaymentAmount;

  @NonNull
  public final TextView tvPaymentDate;

  @NonNull
  public final TextView tvPaymentMode;

  @NonNull
  public final TextView tvPaymentNotes;

  @NonNull
  public final TextView tvPaymentRef;

  @NonNull
  public final TextView tvReceiptNumber;

  private ItemPaymentRecordBinding(@NonNull CardView rootView,
      @NonNull ImageButton btnDeletePayment, @NonNull Button btnPrintReceipt,
      @NonNull TextView tvPaymentAmount, @NonNull TextView tvPaymentDate,
      @NonNull TextView tvPaymentMode, @NonNull TextView tvPaymentNotes,
      @NonNull TextView tvPaymentRef, @NonNull TextView tvReceiptNumber) {
    this.rootView = rootView;
    this.btnDeletePayment = btnDeletePayment;
    this.btnPrintReceipt = btnPrintReceipt;
    this.tvPaymentAmount = tvPaymentAmount;
    this.tvPaymentDate = tvPaymentDate;
    this.tvPaymentMode = tvPaymentMode;
    this.tvPaymentNotes = tvPaymentNotes;
    this.tvPaymentRef = tvPaymentRef;
    this.tvReceiptNumber = tvReceiptNumber;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container supplies layout parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false regardless of attachToParent so that the result is this item's root, which
    // bind searches and casts; a true flag here would yield parent.
    View root = inflater.inflate(R.layout.item_payment_record, parent, false);
    if (attachToParent) {
      // Requires parent non-null when attachToParent is true; addView on null throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentRecordBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // A missing view breaks out of this block with id still set to it. Example: when only
    // tv_payment_notes is absent, five lookups succeed, the sixth fails, and tv_payment_ref and
    // tv_receipt_number are not searched.
    missingId: {
      id = R.id.btn_delete_payment;
      ImageButton btnDeletePayment = ViewBindings.findChildViewById(rootView, id);
      if (btnDeletePayment == null) {
        break missingId;
      }

      id = R.id.btn_print_receipt;
      Button btnPrintReceipt = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintReceipt == null) {
        break missingId;
      }

      id = R.id.tv_payment_amount;
      TextView tvPaymentAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentAmount == null) {
        break missingId;
      }

      id = R.id.tv_payment_date;
      TextView tvPaymentDate = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentDate == null) {
        break missingId;
      }

      id = R.id.tv_payment_mode;
      TextView tvPaymentMode = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentMode == null) {
        break missingId;
      }

      id = R.id.tv_payment_notes;
      TextView tvPaymentNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentNotes == null) {
        break missingId;
      }

      id = R.id.tv_payment_ref;
      TextView tvPaymentRef = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentRef == null) {
        break missingId;
      }

      id = R.id.tv_receipt_number;
      TextView tvReceiptNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiptNumber == null) {
        break missingId;
      }

      // Reached after all eight lookups succeed; ClassCastException is thrown here if the root is
      // not a CardView.
      return new ItemPaymentRecordBinding((CardView) rootView, btnDeletePayment, btnPrintReceipt,
          tvPaymentAmount, tvPaymentDate, tvPaymentMode, tvPaymentNotes, tvPaymentRef,
          tvReceiptNumber);
    }
    // getResourceName gives the package:type/entry form of the id for the message; the local
    // shares the label's name, allowed since labels form their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
