/*
 * Holds typed, non-null references to the views of the fragment_fees layout, whose root is a
 * ScrollView holding buttons, text inputs, text displays, a progress bar, a RecyclerView and a
 * ClassStudentSelector. Callers get an instance from inflate, which inflates the layout and passes
 * its root to bind, or from bind on a view that is already inflated. bind resolves every id
 * beneath the root before construction, so a returned binding never holds a null field; if an id
 * is absent it throws instead.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;
import com.prilebex.sms.ui.common.ClassStudentSelector;

/**
 * Meets the ViewBinding contract by returning the stored root from getRoot; an instance never
 * changes, since every field is final and set once by the private constructor.
 */
public final class FragmentFeesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public view field below is filled from a successful lookup in bind, so callers can use it
   * without null checks for as long as they hold the binding.
   */
  @NonNull
  public final Button btnAddPayment;

  @NonNull
  public final Button btnPendingReport;

  @NonNull
  public final Button btnSaveFees;

  @NonNull
  public final EditText etDiscountAmount;

  @NonNull
  public final EditText etDiscountReason;

  @NonNull
  public final EditText etTotalFees;

  @NonNull
  public final LinearLayout feesFormCard;

  @NonNull
  public final LinearLayout paymentSection;

  @NonNull
  public final ProgressBar progressFees;

  @NonNull
  public final RecyclerView rvPaymentHistory;

  @NonNull
  public final ClassStudentSelector studentSelector;

  @NonNull
  public final TextView tvAfterDiscountDisplay;

  @NonNull
  public final TextView tvDiscountDisplay;

  @NonNull
  public final TextView tvDueDisplay;

  @NonNull
  public final TextView tvFeeProgress;

  @NonNull
  public final TextView tvFeeStatus;

  @NonNull
  public final TextView tvNoPayments;

  @NonNull
  public final TextView tvPaidDisplay;

  @NonNull
  public final TextView tvPaymentCount;

  @NonNull
  public final TextView tvTotalDueOverall;

  @NonNull
  public final TextView tvTotalFeesDisplay;

  /**
   * Private, so instances come only from bind, which has already checked every argument; the
   * constructor itself only stores them.
   */
  private FragmentFeesBinding(@NonNull ScrollView rootView, @NonNull Button btnAddPayment,
      @NonNull Button btnPendingReport, @NonNull Button btnSaveFees,
      @NonNull EditText etDiscountAmount, @NonNull EditText etDiscountReason,
      @NonNull EditText etTotalFees, @NonNull LinearLayout feesFormCard,
      @NonNull LinearLayout paymentSection, @NonNull ProgressBar progressFees,
      @NonNull RecyclerView rvPaymentHistory, @NonNull ClassStudentSelector studentSelector,
      @NonNull TextView tvAfterDiscountDisplay, @NonNull TextView tvDiscountDisplay,
      @NonNull TextView tvDueDisplay, @NonNull TextView tvFeeProgress, @NonNull TextView tvFeeStatus,
      @NonNull TextView tvNoPayments, @NonNull TextView tvPaidDisplay,
      @NonNull TextView tvPaymentCount, @NonNull TextView tvTotalDueOverall,
      @NonNull TextView tvTotalFeesDisplay) {
    this.rootView = rootView;
    this.btnAddPayment = btnAddPayment;
    this.btnPendingReport = btnPendingReport;
    this.btnSaveFees = btnSaveFees;
    this.etDiscountAmount = etDiscountAmount;
    this.etDiscountReason = etDiscountReason;
    this.etTotalFees = etTotalFees;
    this.feesFormCard = feesFormCard;
    this.paymentSection = paymentSection;
    this.progressFees = progressFees;
    this.rvPaymentHistory = rvPaymentHistory;
    this.studentSelector = studentSelector;
    this.tvAfterDiscountDisplay = tvAfterDiscountDisplay;
    this.tvDiscountDisplay = tvDiscountDisplay;
    this.tvDueDisplay = tvDueDisplay;
    this.tvFeeProgress = tvFeeProgress;
    this.tvFeeStatus = tvFeeStatus;
    this.tvNoPayments = tvNoPayments;
    this.tvPaidDisplay = tvPaidDisplay;
    this.tvPaymentCount = tvPaymentCount;
    this.tvTotalDueOverall = tvTotalDueOverall;
    this.tvTotalFeesDisplay = tvTotalFeesDisplay;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeesBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached inflation: with a null parent the root gets no layout parameters
    // from a container and is attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attachToParent is true, so the call returns the
    // layout root itself rather than parent. Passing parent still lets the inflater build layout
    // parameters suited to it; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_fees, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    // bind runs after any attach, so a layout missing a required view fails only after its root
    // has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentFeesBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // id is declared outside the labelled block so that after a break it still holds the id of the
    // lookup that failed, which the code after the block reports.
    missingId: {
      // Lookups run in field-name order, and only the first absent view is reported; with both
      // tv_fee_status and tv_paid_display missing, the message names tv_fee_status, since that
      // lookup comes first.
      id = R.id.btn_add_payment;
      Button btnAddPayment = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPayment == null) {
        break missingId;
      }

      id = R.id.btn_pending_report;
      Button btnPendingReport = ViewBindings.findChildViewById(rootView, id);
      if (btnPendingReport == null) {
        break missingId;
      }

      id = R.id.btn_save_fees;
      Button btnSaveFees = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveFees == null) {
        break missingId;
      }

      id = R.id.et_discount_amount;
      EditText etDiscountAmount = ViewBindings.findChildViewById(rootView, id);
      if (etDiscountAmount == null) {
        break missingId;
      }

      id = R.id.et_discount_reason;
      EditText etDiscountReason = ViewBindings.findChildViewById(rootView, id);
      if (etDiscountReason == null) {
        break missingId;
      }

      id = R.id.et_total_fees;
      EditText etTotalFees = ViewBindings.findChildViewById(rootView, id);
      if (etTotalFees == null) {
        break missingId;
      }

      id = R.id.fees_form_card;
      LinearLayout feesFormCard = ViewBindings.findChildViewById(rootView, id);
      if (feesFormCard == null) {
        break missingId;
      }

      id = R.id.payment_section;
      LinearLayout paymentSection = ViewBindings.findChildViewById(rootView, id);
      if (paymentSection == null) {
        break missingId;
      }

      id = R.id.progress_fees;
      ProgressBar progressFees = ViewBindings.findChildViewById(rootView, id);
      if (progressFees == null) {
        break missingId;
      }

      id = R.id.rv_payment_history;
      RecyclerView rvPaymentHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvPaymentHistory == null) {
        break missingId;
      }

      id = R.id.student_selector;
      // findChildViewById returns its generic type through an unchecked cast, so a view with this
      // id that is not a ClassStudentSelector throws ClassCastException here instead of breaking
      // out.
      ClassStudentSelector studentSelector = ViewBindings.findChildViewById(rootView, id);
      if (studentSelector == null) {
        break missingId;
      }

      id = R.id.tv_after_discount_display;
      TextView tvAfterDiscountDisplay = ViewBindings.findChildViewById(rootView, id);
      if (tvAfterDiscountDisplay == null) {
        break missingId;
      }

      id = R.id.tv_discount_display;
      TextView tvDiscountDisplay = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountDisplay == null) {
        break missingId;
      }

      id = R.id.tv_due_display;
      TextView tvDueDisplay = ViewBindings.findChildViewById(rootView, id);
      if (tvDueDisplay == null) {
        break missingId;
      }

      id = R.id.tv_fee_progress;
      TextView tvFeeProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvFeeProgress == null) {
        break missingId;
      }

      id = R.id.tv_fee_status;
      TextView tvFeeStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvFeeStatus == null) {
        break missingId;
      }

      id = R.id.tv_no_payments;
      TextView tvNoPayments = ViewBindings.findChildViewById(rootView, id);
      if (tvNoPayments == null) {
        break missingId;
      }

      id = R.id.tv_paid_display;
      TextView tvPaidDisplay = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidDisplay == null) {
        break missingId;
      }

      id = R.id.tv_payment_count;
      TextView tvPaymentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentCount == null) {
        break missingId;
      }

      id = R.id.tv_total_due_overall;
      TextView tvTotalDueOverall = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDueOverall == null) {
        break missingId;
      }

      id = R.id.tv_total_fees_display;
      TextView tvTotalFeesDisplay = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalFeesDisplay == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ScrollView; any other root type throws
      // ClassCastException even after every child was found.
      return new FragmentFeesBinding((ScrollView) rootView, btnAddPayment, btnPendingReport,
          btnSaveFees, etDiscountAmount, etDiscountReason, etTotalFees, feesFormCard,
          paymentSection, progressFees, rvPaymentHistory, studentSelector, tvAfterDiscountDisplay,
          tvDiscountDisplay, tvDueDisplay, tvFeeProgress, tvFeeStatus, tvNoPayments, tvPaidDisplay,
          tvPaymentCount, tvTotalDueOverall, tvTotalFeesDisplay);
    }
    // Turns the numeric id left over from the failed lookup into its full resource name, so the
    // message identifies the missing view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking a required id surfaces as a NullPointerException carrying that name, never
    // as a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
