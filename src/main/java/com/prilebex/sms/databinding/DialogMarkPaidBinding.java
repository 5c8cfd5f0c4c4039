/*
 * Binds the dialog_mark_paid layout, a LinearLayout root holding one required EditText. inflate
 * creates the root without attaching it, adds it to parent only when asked, and passes it to bind.
 * bind returns a binding, or throws if et_paid_amount_inst is not found under the root.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

/**
 * View binding for {@code dialog_mark_paid.xml}.
 */
public final class DialogMarkPaidBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPaidAmountInst;

  private DialogMarkPaidBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etPaidAmountInst) {
    this.rootView = rootView;
    this.etPaidAmountInst = etPaidAmountInst;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMarkPaidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMarkPaidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to LayoutInflater, so a true value with a null parent
    // fails at addView below.
    View root = inflater.inflate(R.layout.dialog_mark_paid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMarkPaidBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.et_paid_amount_inst;
      EditText etPaidAmountInst = ViewBindings.findChildViewById(rootView, id);
      if (etPaidAmountInst == null) {
        break missingId;
      }

      // With a single view the labelled block holds just one check; the cast needs rootView to be
      // a LinearLayout.
      return new DialogMarkPaidBinding((LinearLayout) rootView, etPaidAmountInst);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the resource name of et_paid_amount_inst, the only id that can fail
    // here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
