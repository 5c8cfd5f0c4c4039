/*
 * Wraps the send-notification form layout, rooted in a ScrollView, and exposes its ten required
 * child views as final fields: two buttons, two editable text fields, a LinearLayout container, a
 * progress bar, two spinners and two text views. inflate builds the tree from the layout resource
 * and passes it to bind, and bind also accepts a tree inflated elsewhere. bind looks up every id
 * before the private constructor runs, so either all fields are set or an exception names the
 * first view not found.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class FragmentSendNotificationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnPreviewNotification;

  @NonNull
  public final Button btnSendNotification;

  /**
   * Holds the live EditText widget, not its text, so whatever is read through it reflects the
   * field's content at the time of reading.
   */
  @NonNull
  public final EditText etNotifBody;

  @NonNull
  public final EditText etNotifTitle;

  /**
   * Only the container itself is bound. Views added to it or removed from it later are not tracked
   * by this binding.
   */
  @NonNull
  public final LinearLayout llQuickTemplates;

  @NonNull
  public final ProgressBar progressNotification;

  @NonNull
  public final Spinner spinNotifTarget;

  @NonNull
  public final Spinner spinNotifType;

  @NonNull
  public final TextView tvNotifHistory;

  @NonNull
  public final TextView tvNotifInfo;

  /**
   * Private, so every instance passes through bind's null checks first.
   */
  private FragmentSendNotificationBinding(@NonNull ScrollView rootView,
      @NonNull Button btnPreviewNotification, @NonNull Button btnSendNotification,
      @NonNull EditText etNotifBody, @NonNull EditText etNotifTitle,
      @NonNull LinearLayout llQuickTemplates, @NonNull ProgressBar progressNotification,
      @NonNull Spinner spinNotifTarget, @NonNull Spinner spinNotifType,
      @NonNull TextView tvNotifHistory, @NonNull TextView tvNotifInfo) {
    // References are stored as given. The views stay owned by the inflated tree.
    this.rootView = rootView;
    this.btnPreviewNotification = btnPreviewNotification;
    this.btnSendNotification = btnSendNotification;
    this.etNotifBody = etNotifBody;
    this.etNotifTitle = etNotifTitle;
    this.llQuickTemplates = llQuickTemplates;
    this.progressNotification = progressNotification;
    this.spinNotifTarget = spinNotifTarget;
    this.spinNotifType = spinNotifType;
    this.tvNotifHistory = tvNotifHistory;
    this.tvNotifInfo = tvNotifInfo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView that bind received, the same instance each time.
    return rootView;
  }

  @NonNull
  public static FragmentSendNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSendNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can create layout params for it. Whether the root is
    // added depends on attachToParent alone.
    View root = inflater.inflate(R.layout.fragment_send_notification, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing view throws with the root already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentSendNotificationBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Lookups go in alphabetical order of id name. With several views missing, the message names
      // only the first, for example btn_send_notification ahead of et_notif_body.
      id = R.id.btn_preview_notification;
      Button btnPreviewNotification = ViewBindings.findChildViewById(rootView, id);
      if (btnPreviewNotification == null) {
        break missingId;
      }

      id = R.id.btn_send_notification;
      Button btnSendNotification = ViewBindings.findChildViewById(rootView, id);
      if (btnSendNotification == null) {
        break missingId;
      }

      id = R.id.et_notif_body;
      // The generic lookup leaves the type check to this assignment, so a view with this id that
      // is not an EditText throws ClassCastException here.
      EditText etNotifBody = ViewBindings.findChildViewById(rootView, id);
      if (etNotifBody == null) {
        break missingId;
      }

      id = R.id.et_notif_title;
      EditText etNotifTitle = ViewBindings.findChildViewById(rootView, id);
      if (etNotifTitle == null) {
        break missingId;
      }

      id = R.id.ll_quick_templates;
      LinearLayout llQuickTemplates = ViewBindings.findChildViewById(rootView, id);
      if (llQuickTemplates == null) {
        break missingId;
      }

      id = R.id.progress_notification;
      ProgressBar progressNotification = ViewBindings.findChildViewById(rootView, id);
      if (progressNotification == null) {
        break missingId;
      }

      id = R.id.spin_notif_target;
      Spinner spinNotifTarget = ViewBindings.findChildViewById(rootView, id);
      if (spinNotifTarget == null) {
        break missingId;
      }

      id = R.id.spin_notif_type;
      Spinner spinNotifType = ViewBindings.findChildViewById(rootView, id);
      if (spinNotifType == null) {
        break missingId;
      }

      id = R.id.tv_notif_history;
      TextView tvNotifHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifHistory == null) {
        break missingId;
      }

      id = R.id.tv_notif_info;
      TextView tvNotifInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifInfo == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all ten views are found. A root of another type
      // throws ClassCastException at this point.
      return new FragmentSendNotificationBinding((ScrollView) rootView, btnPreviewNotification,
          btnSendNotification, etNotifBody, etNotifTitle, llQuickTemplates, progressNotification,
          spinNotifTarget, spinNotifType, tvNotifHistory, tvNotifInfo);
    }
    // Only a break reaches here, so id still names the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
