/*
 * Binds the fragment_instalments layout, whose root is a LinearLayout, to six typed view fields: a
 * button, a nested LinearLayout, a RecyclerView, a Spinner and two text displays. inflate creates
 * the view tree and passes its root to bind, which checks each id in turn and throws on the first
 * one missing, so a returned binding holds no null field.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

/**
 * Instances never change: the root and all six view fields are final and set once by the private
 * constructor.
 */
public final class FragmentInstalmentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCreatePlan;

  @NonNull
  public final LinearLayout instalmentContent;

  @NonNull
  public final RecyclerView rvInstalments;

  @NonNull
  public final Spinner spinnerStudent;

  @NonNull
  public final TextView tvInstSummary;

  @NonNull
  public final TextView tvNoInstalments;

  /**
   * Private, so the only way to get a binding is through bind, which has already found every view
   * it passes in.
   */
  private FragmentInstalmentsBinding(@NonNull LinearLayout rootView, @NonNull Button btnCreatePlan,
      @NonNull LinearLayout instalmentContent, @NonNull RecyclerView rvInstalments,
      @NonNull Spinner spinnerStudent, @NonNull TextView tvInstSummary,
      @NonNull TextView tvNoInstalments) {
    this.rootView = rootView;
    this.btnCreatePlan = btnCreatePlan;
    this.instalmentContent = instalmentContent;
    this.rvInstalments = rvInstalments;
    this.spinnerStudent = spinnerStudent;
    this.tvInstSummary = tvInstSummary;
    this.tvNoInstalments = tvNoInstalments;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInstalmentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root is detached and gets no container
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstalmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout root, not parent, is returned and handed to bind;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_instalments, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstalmentsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // id is declared before the labelled block so that after a break it still names the lookup
    // that failed.
    missingId: {
      // Lookups run in field-name order; if both rv_instalments and tv_no_instalments were absent,
      // the error would name rv_instalments.
      id = R.id.btn_create_plan;
      Button btnCreatePlan = ViewBindings.findChildViewById(rootView, id);
      if (btnCreatePlan == null) {
        break missingId;
      }

      id = R.id.instalment_content;
      LinearLayout instalmentContent = ViewBindings.findChildViewById(rootView, id);
      if (instalmentContent == null) {
        break missingId;
      }

      id = R.id.rv_instalments;
      RecyclerView rvInstalments = ViewBindings.findChildViewById(rootView, id);
      if (rvInstalments == null) {
        break missingId;
      }

      id = R.id.spinner_student;
      Spinner spinnerStudent = ViewBindings.findChildViewById(rootView, id);
      if (spinnerStudent == null) {
        break missingId;
      }

      id = R.id.tv_inst_summary;
      TextView tvInstSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvInstSummary == null) {
        break missingId;
      }

      id = R.id.tv_no_instalments;
      TextView tvNoInstalments = ViewBindings.findChildViewById(rootView, id);
      if (tvNoInstalments == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; otherwise ClassCastException is thrown
      // even though all children were found.
      return new FragmentInstalmentsBinding((LinearLayout) rootView, btnCreatePlan,
          instalmentContent, rvInstalments, spinnerStudent, tvInstSummary, tvNoInstalments);
    }
    // Builds a readable resource name from the failed id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
