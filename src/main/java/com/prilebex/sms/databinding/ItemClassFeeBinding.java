/*
 * Gives typed access to the views of the item_class_fee layout. Both inflate overloads inflate
 * that layout, whose root must be a CardView, and then call bind. bind finds two buttons and seven
 * text views under the root in a fixed order and passes them to the private constructor. If any
 * one is missing, binding stops at that view and throws instead of returning a partial binding.
 * Callers then read the public final fields directly.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class ItemClassFeeBinding implements ViewBinding {
  /**
   * The CardView at the top of the layout. It is only readable through getRoot, and it is the view
   * a caller attaches or hands to a container.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnPdf;

  @NonNull
  public final Button btnWhatsapp;

  @NonNull
  public final TextView tvAdm;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvDue;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPaid;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTotal;

  /**
   * Called from bind alone, once every lookup has returned a view, so none of the nine public
   * fields can be null.
   */
  private ItemClassFeeBinding(@NonNull CardView rootView, @NonNull Button btnPdf,
      @NonNull Button btnWhatsapp, @NonNull TextView tvAdm, @NonNull TextView tvDiscount,
      @NonNull TextView tvDue, @NonNull TextView tvName, @NonNull TextView tvPaid,
      @NonNull TextView tvStatus, @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.btnPdf = btnPdf;
    this.btnWhatsapp = btnWhatsapp;
    this.tvAdm = tvAdm;
    this.tvDiscount = tvDiscount;
    this.tvDue = tvDue;
    this.tvName = tvName;
    this.tvPaid = tvPaid;
    this.tvStatus = tvStatus;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemClassFeeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflated card gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemClassFeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater. The root is added to parent below only when
    // asked, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_class_fee, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemClassFeeBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // The lookups run in the order of the fields. If tv_due and tv_paid were both missing, only
    // tv_due would be reported, because the block is left at the first null.
    missingId: {
      id = R.id.btn_pdf;
      Button btnPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnPdf == null) {
        break missingId;
      }

      id = R.id.btn_whatsapp;
      Button btnWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (btnWhatsapp == null) {
        break missingId;
      }

      id = R.id.tv_adm;
      TextView tvAdm = ViewBindings.findChildViewById(rootView, id);
      if (tvAdm == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tv_due;
      TextView tvDue = ViewBindings.findChildViewById(rootView, id);
      if (tvDue == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_paid;
      TextView tvPaid = ViewBindings.findChildViewById(rootView, id);
      if (tvPaid == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // The cast is made only here, after all children are found. A root that is not a CardView
      // therefore fails with ClassCastException only after every child lookup has succeeded.
      return new ItemClassFeeBinding((CardView) rootView, btnPdf, btnWhatsapp, tvAdm, tvDiscount,
          tvDue, tvName, tvPaid, tvStatus, tvTotal);
    }
    // id still holds the failed lookup's id, and its resource name is added to the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
