/*
 * Holds the views of the item_notice layout: a CardView root, one ImageButton, three Buttons and
 * five TextViews, all as public final fields. The inflate overloads build the layout and forward
 * its root to bind. bind finds each child by id in a fixed order and either returns a complete
 * binding or throws NullPointerException naming the first id it could not find.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class ItemNoticeBinding implements ViewBinding {
  /**
   * Returned by getRoot as a CardView; bind's cast fixes that type.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton btnNoticeDelete;

  @NonNull
  public final Button btnNoticeEdit;

  @NonNull
  public final Button btnNoticePin;

  @NonNull
  public final Button btnNoticeShare;

  @NonNull
  public final TextView tvNoticeCategory;

  @NonNull
  public final TextView tvNoticeContent;

  @NonNull
  public final TextView tvNoticeDate;

  @NonNull
  public final TextView tvNoticeTitle;

  @NonNull
  public final TextView tvPinBadge;

  /**
   * Reachable only through bind, so each argument has passed a null check.
   */
  private ItemNoticeBinding(@NonNull CardView rootView, @NonNull ImageButton btnNoticeDelete,
      @NonNull Button btnNoticeEdit, @NonNull Button btnNoticePin, @NonNull Button btnNoticeShare,
      @NonNull TextView tvNoticeCategory, @NonNull TextView tvNoticeContent,
      @NonNull TextView tvNoticeDate, @NonNull TextView tvNoticeTitle,
      @NonNull TextView tvPinBadge) {
    this.rootView = rootView;
    this.btnNoticeDelete = btnNoticeDelete;
    this.btnNoticeEdit = btnNoticeEdit;
    this.btnNoticePin = btnNoticePin;
    this.btnNoticeShare = btnNoticeShare;
    this.tvNoticeCategory = tvNoticeCategory;
    this.tvNoticeContent = tvNoticeContent;
    this.tvNoticeDate = tvNoticeDate;
    this.tvNoticeTitle = tvNoticeTitle;
    this.tvPinBadge = tvPinBadge;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent supplies layout parameters and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only for layout parameters; attach stays false so the call returns the
    // CardView root, since attach true would return parent and bind would search the wrong view.
    View root = inflater.inflate(R.layout.item_notice, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoticeBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Lookups run from btn_notice_delete to tv_pin_badge, and a null result breaks out with id
    // naming that view. Example: if btn_notice_pin and tv_notice_date are both missing, the third
    // lookup fails first and only btn_notice_pin is reported.
    missingId: {
      id = R.id.btn_notice_delete;
      ImageButton btnNoticeDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnNoticeDelete == null) {
        break missingId;
      }

      id = R.id.btn_notice_edit;
      Button btnNoticeEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnNoticeEdit == null) {
        break missingId;
      }

      id = R.id.btn_notice_pin;
      Button btnNoticePin = ViewBindings.findChildViewById(rootView, id);
      if (btnNoticePin == null) {
        break missingId;
      }

      id = R.id.btn_notice_share;
      Button btnNoticeShare = ViewBindings.findChildViewById(rootView, id);
      if (btnNoticeShare == null) {
        break missingId;
      }

      id = R.id.tv_notice_category;
      TextView tvNoticeCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeCategory == null) {
        break missingId;
      }

      id = R.id.tv_notice_content;
      TextView tvNoticeContent = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeContent == null) {
        break missingId;
      }

      id = R.id.tv_notice_date;
      TextView tvNoticeDate = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeDate == null) {
        break missingId;
      }

      id = R.id.tv_notice_title;
      TextView tvNoticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeTitle == null) {
        break missingId;
      }

      id = R.id.tv_pin_badge;
      TextView tvPinBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvPinBadge == null) {
        break missingId;
      }

      // Every one of the nine lookups returned a view; a root that is not a CardView makes this
      // cast throw ClassCastException.
      return new ItemNoticeBinding((CardView) rootView, btnNoticeDelete, btnNoticeEdit,
          btnNoticePin, btnNoticeShare, tvNoticeCategory, tvNoticeContent, tvNoticeDate,
          tvNoticeTitle, tvPinBadge);
    }
    // Maps the int id to its package:type/entry resource name so the message shows a readable id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
