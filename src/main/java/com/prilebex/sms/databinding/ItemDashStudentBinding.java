/*
 * Gives typed access to the four text views of the item_dash_student layout, whose root must be a
 * CardView. inflate builds the layout and calls bind, and bind finds each view by id before
 * creating the binding. The first view that cannot be found makes bind throw a
 * NullPointerException with its resource name.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class ItemDashStudentBinding implements ViewBinding {
  /**
   * The CardView root returned by getRoot.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvAdmClass;

  @NonNull
  public final TextView tvInitials;

  @NonNull
  public final TextView tvMobile;

  @NonNull
  public final TextView tvName;

  /**
   * Reached only through bind, with all four views found.
   */
  private ItemDashStudentBinding(@NonNull CardView rootView, @NonNull TextView tvAdmClass,
      @NonNull TextView tvInitials, @NonNull TextView tvMobile, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.tvAdmClass = tvAdmClass;
    this.tvInitials = tvInitials;
    this.tvMobile = tvMobile;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDashStudentBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the inflated card detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDashStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens by hand below, only when requested; true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.item_dash_student, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDashStudentBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // id is reassigned before each check, so after a break it holds the id of the missing view.
    missingId: {
      id = R.id.tv_adm_class;
      TextView tvAdmClass = ViewBindings.findChildViewById(rootView, id);
      if (tvAdmClass == null) {
        break missingId;
      }

      id = R.id.tv_initials;
      TextView tvInitials = ViewBindings.findChildViewById(rootView, id);
      if (tvInitials == null) {
        break missingId;
      }

      id = R.id.tv_mobile;
      TextView tvMobile = ViewBindings.findChildViewById(rootView, id);
      if (tvMobile == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemDashStudentBinding((CardView) rootView, tvAdmClass, tvInitials, tvMobile,
          tvName);
    }
    // For example, if tv_mobile is absent, the message ends with its resource name, of the form
    // com.prilebex.sms:id/tv_mobile.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
