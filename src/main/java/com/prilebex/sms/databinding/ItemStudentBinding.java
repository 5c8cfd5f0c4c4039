/*
 * Wraps one item_student layout whose root is a CardView, holding its edit and delete Buttons and
 * six TextViews as final references. inflate creates the tree and passes it to bind, and bind also
 * serves views inflated elsewhere. bind looks up all eight children by ID and builds the binding
 * only when each is found; otherwise it throws with the name of the first absent ID.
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

public final class ItemStudentBinding implements ViewBinding {
  /**
   * Typed as CardView, so getRoot returns a CardView, and the cast in bind fails with
   * ClassCastException if the layout root is anything else.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final TextView tvAdmissionNo;

  @NonNull
  public final TextView tvAvatar;

  @NonNull
  public final TextView tvClassSection;

  @NonNull
  public final TextView tvMobile;

  @NonNull
  public final TextView tvParentName;

  @NonNull
  public final TextView tvStudentName;

  /**
   * Private, so every instance comes from bind with all eight references already checked for null.
   */
  private ItemStudentBinding(@NonNull CardView rootView, @NonNull Button btnDelete,
      @NonNull Button btnEdit, @NonNull TextView tvAdmissionNo, @NonNull TextView tvAvatar,
      @NonNull TextView tvClassSection, @NonNull TextView tvMobile,
      @NonNull TextView tvParentName, @NonNull TextView tvStudentName) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.tvAdmissionNo = tvAdmissionNo;
    this.tvAvatar = tvAvatar;
    this.tvClassSection = tvClassSection;
    this.tvMobile = tvMobile;
    this.tvParentName = tvParentName;
    this.tvStudentName = tvStudentName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStudentBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the card with no parent and no attachment, leaving its root layout params
    // unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the card itself. With true, the
    // inflater would return parent and bind would receive the parent instead of the card.
    View root = inflater.inflate(R.layout.item_student, parent, false);
    // A true flag with a null parent throws at addView, so attaching requires a real container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStudentBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing ID is reported.
    int id;
    // Lookups follow ID-name order, btn_delete first and tv_student_name last. If both btn_edit
    // and tv_mobile are absent, only btn_edit is reported.
    missingId: {
      id = R.id.btn_delete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      Button btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.tv_admission_no;
      TextView tvAdmissionNo = ViewBindings.findChildViewById(rootView, id);
      if (tvAdmissionNo == null) {
        break missingId;
      }

      id = R.id.tv_avatar;
      TextView tvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatar == null) {
        break missingId;
      }

      id = R.id.tv_class_section;
      TextView tvClassSection = ViewBindings.findChildViewById(rootView, id);
      if (tvClassSection == null) {
        break missingId;
      }

      id = R.id.tv_mobile;
      TextView tvMobile = ViewBindings.findChildViewById(rootView, id);
      if (tvMobile == null) {
        break missingId;
      }

      id = R.id.tv_parent_name;
      TextView tvParentName = ViewBindings.findChildViewById(rootView, id);
      if (tvParentName == null) {
        break missingId;
      }

      id = R.id.tv_student_name;
      TextView tvStudentName = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentName == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed.
      return new ItemStudentBinding((CardView) rootView, btnDelete, btnEdit, tvAdmissionNo,
          tvAvatar, tvClassSection, tvMobile, tvParentName, tvStudentName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing a NullPointerException that carries the resource name, instead of returning null,
    // is how bind signals an incomplete layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
