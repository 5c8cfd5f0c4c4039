/*
 * Caches the ten child views of one item_staff_salary row: two ImageButtons, a Button and seven
 * TextViews, alongside the LinearLayout root. Callers get an instance from inflate or from bind on
 * an already inflated view, and both routes go through bind. bind resolves every view by ID and
 * constructs the binding only when all ten are found. A missing view aborts with an exception
 * naming its resource, so a layout that drops or renames an ID fails at bind time.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class ItemStaffSalaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnSalDelete and btnSalEdit are ImageButtons while btnSalHistory is a plain Button. The typed
   * assignments in bind assume these classes, and a mismatch in the layout surfaces as a
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final ImageButton btnSalDelete;

  @NonNull
  public final ImageButton btnSalEdit;

  @NonNull
  public final Button btnSalHistory;

  @NonNull
  public final TextView tvSalBasic;

  @NonNull
  public final TextView tvSalBreakdown;

  @NonNull
  public final TextView tvSalGross;

  @NonNull
  public final TextView tvSalInitial;

  @NonNull
  public final TextView tvSalName;

  @NonNull
  public final TextView tvSalNet;

  @NonNull
  public final TextView tvSalRole;

  /**
   * Private; bind is the only caller, and it passes views that have all passed the null checks.
   */
  private ItemStaffSalaryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnSalDelete, @NonNull ImageButton btnSalEdit,
      @NonNull Button btnSalHistory, @NonNull TextView tvSalBasic,
      @NonNull TextView tvSalBreakdown, @NonNull TextView tvSalGross,
      @NonNull TextView tvSalInitial, @NonNull TextView tvSalName, @NonNull TextView tvSalNet,
      @NonNull TextView tvSalRole) {
    this.rootView = rootView;
    this.btnSalDelete = btnSalDelete;
    this.btnSalEdit = btnSalEdit;
    this.btnSalHistory = btnSalHistory;
    this.tvSalBasic = tvSalBasic;
    this.tvSalBreakdown = tvSalBreakdown;
    this.tvSalGross = tvSalGross;
    this.tvSalInitial = tvSalInitial;
    this.tvSalName = tvSalName;
    this.tvSalNet = tvSalNet;
    this.tvSalRole = tvSalRole;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStaffSalaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached row with no parent, so the root's layout params are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStaffSalaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the row root; with attachToRoot true the
    // inflater would return parent instead, and the cast in bind would be applied to it.
    View root = inflater.inflate(R.layout.item_staff_salary, parent, false);
    if (attachToParent) {
      // parent must be non-null here; since the root was inflated unattached, this addView is the
      // only way it joins the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated view whose root is a LinearLayout and whose children carry all
   * ten IDs, not only on views made by inflate above.
   */
  @NonNull
  public static ItemStaffSalaryBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.btn_sal_delete;
      ImageButton btnSalDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnSalDelete == null) {
        break missingId;
      }

      id = R.id.btn_sal_edit;
      ImageButton btnSalEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnSalEdit == null) {
        break missingId;
      }

      id = R.id.btn_sal_history;
      Button btnSalHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnSalHistory == null) {
        break missingId;
      }

      id = R.id.tv_sal_basic;
      TextView tvSalBasic = ViewBindings.findChildViewById(rootView, id);
      if (tvSalBasic == null) {
        break missingId;
      }

      id = R.id.tv_sal_breakdown;
      TextView tvSalBreakdown = ViewBindings.findChildViewById(rootView, id);
      if (tvSalBreakdown == null) {
        break missingId;
      }

      id = R.id.tv_sal_gross;
      TextView tvSalGross = ViewBindings.findChildViewById(rootView, id);
      if (tvSalGross == null) {
        break missingId;
      }

      id = R.id.tv_sal_initial;
      TextView tvSalInitial = ViewBindings.findChildViewById(rootView, id);
      if (tvSalInitial == null) {
        break missingId;
      }

      id = R.id.tv_sal_name;
      TextView tvSalName = ViewBindings.findChildViewById(rootView, id);
      if (tvSalName == null) {
        break missingId;
      }

      id = R.id.tv_sal_net;
      TextView tvSalNet = ViewBindings.findChildViewById(rootView, id);
      if (tvSalNet == null) {
        break missingId;
      }

      id = R.id.tv_sal_role;
      TextView tvSalRole = ViewBindings.findChildViewById(rootView, id);
      if (tvSalRole == null) {
        break missingId;
      }

      // All ten references are non-null at this point; the cast still requires the root itself to
      // be a LinearLayout.
      return new ItemStaffSalaryBinding((LinearLayout) rootView, btnSalDelete, btnSalEdit,
          btnSalHistory, tvSalBasic, tvSalBreakdown, tvSalGross, tvSalInitial, tvSalName, tvSalNet,
          tvSalRole);
    }
    // id still holds the last ID tried, which is the one that failed. For instance, a missing
    // tv_sal_net reports that name even though the eight lookups before it succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
