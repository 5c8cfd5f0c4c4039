/*
 * Binds the views of the dialog_add_payment layout to public fields: three EditTexts, four
 * RadioButtons and the RadioGroup. inflate builds the tree and calls bind, and bind searches
 * beneath the root for each of the eight IDs in order before passing them to the private
 * constructor. The first ID not found ends the search with a NullPointerException naming it. Both
 * the group and each of its buttons are exposed as separate fields, so callers can reach either
 * one.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class DialogAddPaymentBinding implements ViewBinding {
  /**
   * The inflated root, cast by bind; getRoot hands it back to whoever shows the dialog.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etPaymentAmount;

  @NonNull
  public final EditText etPaymentNotes;

  @NonNull
  public final EditText etRefNumber;

  @NonNull
  public final RadioButton rbCash;

  @NonNull
  public final RadioButton rbCheque;

  @NonNull
  public final RadioButton rbDd;

  @NonNull
  public final RadioButton rbOnline;

  @NonNull
  public final RadioGroup rgPaymentMode;

  /**
   * Private, so instances come only from bind after all eight lookups have passed.
   */
  private DialogAddPaymentBinding(@NonNull ScrollView rootView,
      @NonNull EditText etPaymentAmount, @NonNull EditText etPaymentNotes,
      @NonNull EditText etRefNumber, @NonNull RadioButton rbCash, @NonNull RadioButton rbCheque,
      @NonNull RadioButton rbDd, @NonNull RadioButton rbOnline,
      @NonNull RadioGroup rgPaymentMode) {
    this.rootView = rootView;
    this.etPaymentAmount = etPaymentAmount;
    this.etPaymentNotes = etPaymentNotes;
    this.etRefNumber = etRefNumber;
    this.rbCash = rbCash;
    this.rbCheque = rbCheque;
    this.rbDd = rbDd;
    this.rbOnline = rbOnline;
    this.rgPaymentMode = rgPaymentMode;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so root layout params from the layout are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the layout's top view, not the parent. A true
    // attachToParent adds it afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_add_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddPaymentBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends the block and is reported.
    int id;
    // Each button is found by its own ID anywhere under the root; whether it sits inside
    // rg_payment_mode is not checked. The order matters for error reports. For example, with
    // rb_cash present and rb_cheque absent, the error names rb_cheque, and rb_dd, rb_online and
    // rg_payment_mode are never looked up.
    missingId: {
      id = R.id.et_payment_amount;
      EditText etPaymentAmount = ViewBindings.findChildViewById(rootView, id);
      if (etPaymentAmount == null) {
        break missingId;
      }

      id = R.id.et_payment_notes;
      EditText etPaymentNotes = ViewBindings.findChildViewById(rootView, id);
      if (etPaymentNotes == null) {
        break missingId;
      }

      id = R.id.et_ref_number;
      EditText etRefNumber = ViewBindings.findChildViewById(rootView, id);
      if (etRefNumber == null) {
        break missingId;
      }

      id = R.id.rb_cash;
      RadioButton rbCash = ViewBindings.findChildViewById(rootView, id);
      if (rbCash == null) {
        break missingId;
      }

      id = R.id.rb_cheque;
      RadioButton rbCheque = ViewBindings.findChildViewById(rootView, id);
      if (rbCheque == null) {
        break missingId;
      }

      id = R.id.rb_dd;
      RadioButton rbDd = ViewBindings.findChildViewById(rootView, id);
      if (rbDd == null) {
        break missingId;
      }

      id = R.id.rb_online;
      RadioButton rbOnline = ViewBindings.findChildViewById(rootView, id);
      if (rbOnline == null) {
        break missingId;
      }

      // The group is checked last, so a layout missing both a button and the group reports the
      // button.
      id = R.id.rg_payment_mode;
      RadioGroup rgPaymentMode = ViewBindings.findChildViewById(rootView, id);
      if (rgPaymentMode == null) {
        break missingId;
      }

      // Only a ScrollView root gets past this cast. Any other root type throws ClassCastException
      // even though every child was found.
      return new DialogAddPaymentBinding((ScrollView) rootView, etPaymentAmount, etPaymentNotes,
          etRefNumber, rbCash, rbCheque, rbDd, rbOnline, rgPaymentMode);
    }
    // id holds the ID whose lookup returned null, and its full resource name is put in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
