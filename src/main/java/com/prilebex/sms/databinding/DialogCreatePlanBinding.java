/*
 * Binds the create-plan dialog layout, whose root is a LinearLayout rather than a ScrollView,
 * holding a total field and a radio group with two-, three- and four-term buttons. inflate builds
 * the layout and passes it to bind. bind resolves the five children by id and constructs the
 * binding only when every one is present, so the public fields are never null.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class DialogCreatePlanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPlanTotal;

  /**
   * The three buttons and rgInstalmentCount are each looked up from the root; bind does not check
   * that the buttons sit inside that group.
   */
  @NonNull
  public final RadioButton rb2terms;

  @NonNull
  public final RadioButton rb3terms;

  @NonNull
  public final RadioButton rb4terms;

  @NonNull
  public final RadioGroup rgInstalmentCount;

  /**
   * Private, so bind, which checks each view for null first, is the only caller.
   */
  private DialogCreatePlanBinding(@NonNull LinearLayout rootView, @NonNull EditText etPlanTotal,
      @NonNull RadioButton rb2terms, @NonNull RadioButton rb3terms, @NonNull RadioButton rb4terms,
      @NonNull RadioGroup rgInstalmentCount) {
    this.rootView = rootView;
    this.etPlanTotal = etPlanTotal;
    this.rb2terms = rb2terms;
    this.rb3terms = rb3terms;
    this.rb4terms = rb4terms;
    this.rgInstalmentCount = rgInstalmentCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreatePlanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the LinearLayout root is returned detached and
    // without container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreatePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps inflate from attaching; attachToParent true with a null parent throws at the
    // addView below.
    View root = inflater.inflate(R.layout.dialog_create_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreatePlanBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error below.
    int id;
    // Order is et_plan_total, the three radio buttons, then the group; with rb_3terms and
    // rg_instalment_count both absent, only rb_3terms is reported.
    missingId: {
      id = R.id.et_plan_total;
      EditText etPlanTotal = ViewBindings.findChildViewById(rootView, id);
      if (etPlanTotal == null) {
        break missingId;
      }

      id = R.id.rb_2terms;
      RadioButton rb2terms = ViewBindings.findChildViewById(rootView, id);
      if (rb2terms == null) {
        break missingId;
      }

      id = R.id.rb_3terms;
      RadioButton rb3terms = ViewBindings.findChildViewById(rootView, id);
      if (rb3terms == null) {
        break missingId;
      }

      id = R.id.rb_4terms;
      RadioButton rb4terms = ViewBindings.findChildViewById(rootView, id);
      if (rb4terms == null) {
        break missingId;
      }

      id = R.id.rg_instalment_count;
      RadioGroup rgInstalmentCount = ViewBindings.findChildViewById(rootView, id);
      if (rgInstalmentCount == null) {
        break missingId;
      }

      // Here the root is cast to LinearLayout, so this binding fails with ClassCastException if
      // the layout's root becomes a ScrollView like the other dialogs'.
      return new DialogCreatePlanBinding((LinearLayout) rootView, etPlanTotal, rb2terms, rb3terms,
          rb4terms, rgInstalmentCount);
    }
    // Resolves the failed id to its full resource name, such as one ending in ":id/et_plan_total",
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
