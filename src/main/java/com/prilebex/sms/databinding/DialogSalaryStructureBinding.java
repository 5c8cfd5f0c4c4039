/*
 * Holds typed references to the salary-structure dialog's widgets: fifteen text fields, a spinner
 * and a text view under a ScrollView root. Callers get an instance only through inflate or bind.
 * inflate builds the tree from R.layout.dialog_salary_structure and hands its root to bind, which
 * looks up each required child by id and passes them to the private constructor. A view missing
 * from the layout makes bind throw rather than return a partly filled object, so every field is
 * non-null once an instance exists.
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

/**
 * Implements ViewBinding so code that knows only the interface can still reach the root view
 * through getRoot.
 */
public final class DialogSalaryStructureBinding implements ViewBinding {
  /**
   * Private; getRoot returns it already typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Public final fields are set once by the constructor and let callers use each widget directly,
   * with no cast or lookup of their own.
   */
  @NonNull
  public final EditText etSalBankAccount;

  @NonNull
  public final EditText etSalBankName;

  @NonNull
  public final EditText etSalBasic;

  @NonNull
  public final EditText etSalDa;

  @NonNull
  public final EditText etSalDesignation;

  @NonNull
  public final EditText etSalHra;

  @NonNull
  public final EditText etSalIfsc;

  @NonNull
  public final EditText etSalJoining;

  @NonNull
  public final EditText etSalName;

  @NonNull
  public final EditText etSalOtherAllow;

  @NonNull
  public final EditText etSalOtherDed;

  @NonNull
  public final EditText etSalPan;

  @NonNull
  public final EditText etSalPf;

  @NonNull
  public final EditText etSalTa;

  @NonNull
  public final EditText etSalTax;

  @NonNull
  public final Spinner spinSalRole;

  @NonNull
  public final TextView tvSalNetPreview;

  /**
   * Private so that bind is the only caller; it stores views that bind has already checked for
   * null.
   */
  private DialogSalaryStructureBinding(@NonNull ScrollView rootView,
      @NonNull EditText etSalBankAccount, @NonNull EditText etSalBankName,
      @NonNull EditText etSalBasic, @NonNull EditText etSalDa,
      @NonNull EditText etSalDesignation, @NonNull EditText etSalHra, @NonNull EditText etSalIfsc,
      @NonNull EditText etSalJoining, @NonNull EditText etSalName,
      @NonNull EditText etSalOtherAllow, @NonNull EditText etSalOtherDed, @NonNull EditText etSalPan,
      @NonNull EditText etSalPf, @NonNull EditText etSalTa, @NonNull EditText etSalTax,
      @NonNull Spinner spinSalRole, @NonNull TextView tvSalNetPreview) {
    this.rootView = rootView;
    this.etSalBankAccount = etSalBankAccount;
    this.etSalBankName = etSalBankName;
    this.etSalBasic = etSalBasic;
    this.etSalDa = etSalDa;
    this.etSalDesignation = etSalDesignation;
    this.etSalHra = etSalHra;
    this.etSalIfsc = etSalIfsc;
    this.etSalJoining = etSalJoining;
    this.etSalName = etSalName;
    this.etSalOtherAllow = etSalOtherAllow;
    this.etSalOtherDed = etSalOtherDed;
    this.etSalPan = etSalPan;
    this.etSalPf = etSalPf;
    this.etSalTa = etSalTa;
    this.etSalTax = etSalTax;
    this.spinSalRole = spinSalRole;
    this.tvSalNetPreview = tvSalNetPreview;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no container layout params and is not attached
   * anywhere.
   */
  @NonNull
  public static DialogSalaryStructureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSalaryStructureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because true would make inflate return parent
    // instead of the new root and bind would then search the wrong tree; parent still supplies the
    // root's layout params, and a null parent with attachToParent true throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.dialog_salary_structure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's ScrollView: the final cast throws ClassCastException otherwise,
   * and that cast runs only after all seventeen child lookups have succeeded.
   */
  @NonNull
  public static DialogSalaryStructureBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // The labeled block lets a failed lookup jump past the return to the throw; id is declared
    // outside it so the throw can read the last id tried.
    missingId: {
      // Lookups run in field-name order and stop at the first miss, so only one absent view is
      // reported: with et_sal_basic and et_sal_hra both absent, id ends as R.id.et_sal_basic and
      // the later ids are never tried.
      id = R.id.et_sal_bank_account;
      EditText etSalBankAccount = ViewBindings.findChildViewById(rootView, id);
      if (etSalBankAccount == null) {
        break missingId;
      }

      id = R.id.et_sal_bank_name;
      EditText etSalBankName = ViewBindings.findChildViewById(rootView, id);
      if (etSalBankName == null) {
        break missingId;
      }

      id = R.id.et_sal_basic;
      EditText etSalBasic = ViewBindings.findChildViewById(rootView, id);
      if (etSalBasic == null) {
        break missingId;
      }

      id = R.id.et_sal_da;
      EditText etSalDa = ViewBindings.findChildViewById(rootView, id);
      if (etSalDa == null) {
        break missingId;
      }

      id = R.id.et_sal_designation;
      EditText etSalDesignation = ViewBindings.findChildViewById(rootView, id);
      if (etSalDesignation == null) {
        break missingId;
      }

      id = R.id.et_sal_hra;
      EditText etSalHra = ViewBindings.findChildViewById(rootView, id);
      if (etSalHra == null) {
        break missingId;
      }

      id = R.id.et_sal_ifsc;
      EditText etSalIfsc = ViewBindings.findChildViewById(rootView, id);
      if (etSalIfsc == null) {
        break missingId;
      }

      id = R.id.et_sal_joining;
      EditText etSalJoining = ViewBindings.findChildViewById(rootView, id);
      if (etSalJoining == null) {
        break missingId;
      }

      id = R.id.et_sal_name;
      EditText etSalName = ViewBindings.findChildViewById(rootView, id);
      if (etSalName == null) {
        break missingId;
      }

      id = R.id.et_sal_other_allow;
      EditText etSalOtherAllow = ViewBindings.findChildViewById(rootView, id);
      if (etSalOtherAllow == null) {
        break missingId;
      }

      id = R.id.et_sal_other_ded;
      EditText etSalOtherDed = ViewBindings.findChildViewById(rootView, id);
      if (etSalOtherDed == null) {
        break missingId;
      }

      id = R.id.et_sal_pan;
      EditText etSalPan = ViewBindings.findChildViewById(rootView, id);
      if (etSalPan == null) {
        break missingId;
      }

      id = R.id.et_sal_pf;
      EditText etSalPf = ViewBindings.findChildViewById(rootView, id);
      if (etSalPf == null) {
        break missingId;
      }

      id = R.id.et_sal_ta;
      EditText etSalTa = ViewBindings.findChildViewById(rootView, id);
      if (etSalTa == null) {
        break missingId;
      }

      id = R.id.et_sal_tax;
      EditText etSalTax = ViewBindings.findChildViewById(rootView, id);
      if (etSalTax == null) {
        break missingId;
      }

      id = R.id.spin_sal_role;
      // The result is assigned to a Spinner, so a view of another type under spin_sal_role throws
      // ClassCastException here rather than returning null.
      Spinner spinSalRole = ViewBindings.findChildViewById(rootView, id);
      if (spinSalRole == null) {
        break missingId;
      }

      id = R.id.tv_sal_net_preview;
      TextView tvSalNetPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvSalNetPreview == null) {
        break missingId;
      }

      return new DialogSalaryStructureBinding((ScrollView) rootView, etSalBankAccount, etSalBankName,
          etSalBasic, etSalDa, etSalDesignation, etSalHra, etSalIfsc, etSalJoining, etSalName,
          etSalOtherAllow, etSalOtherDed, etSalPan, etSalPf, etSalTa, etSalTax, spinSalRole,
          tvSalNetPreview);
    }
    // getResourceName gives the full name, e.g. "com.prilebex.sms:id/et_sal_pan", so the message
    // names the view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never receive a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
