/*
 * Binds the dashboard layout's views to typed fields in a single pass. It covers the summary
 * cards, the birthday card, the child-summary texts, the notices section and the student list.
 * Inflating always goes through bind, which resolves twenty-two required IDs in a fixed order and
 * builds the binding only after all of them are found. If one is missing, it throws with that ID's
 * resource name. The layout root is cast to a ScrollView and returned by getRoot, and all
 * references are final once built.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class FragmentDashboardBinding implements ViewBinding {
  /**
   * Private root reference, handed out only through getRoot; callers place it in the view
   * hierarchy.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each view field is final, public and non-null on a built instance, because bind constructs the
   * binding only after every lookup has returned a view.
   */
  @NonNull
  public final LinearLayout birthdayCard;

  @NonNull
  public final LinearLayout cardChildSummary;

  @NonNull
  public final LinearLayout cardFeePending;

  @NonNull
  public final LinearLayout cardTotalStudents;

  @NonNull
  public final RecyclerView recyclerStudents;

  @NonNull
  public final TextView tvBirthdayNames;

  @NonNull
  public final TextView tvBirthdayTitle;

  @NonNull
  public final TextView tvChildAdmNo;

  @NonNull
  public final TextView tvChildAttendance;

  @NonNull
  public final TextView tvChildClass;

  @NonNull
  public final TextView tvChildFees;

  @NonNull
  public final TextView tvChildMarks;

  @NonNull
  public final TextView tvChildName;

  @NonNull
  public final TextView tvDashSubtitle;

  @NonNull
  public final TextView tvDashTitle;

  @NonNull
  public final TextView tvFeePending;

  @NonNull
  public final TextView tvLatestNotice;

  @NonNull
  public final TextView tvNoStudents;

  /**
   * Typed as a LinearLayout, and bind looks it up as one, so callers get a container here and not
   * a text view, whatever the name suggests.
   */
  @NonNull
  public final LinearLayout tvNoticesSection;

  @NonNull
  public final TextView tvTotalDue;

  @NonNull
  public final TextView tvTotalStudents;

  @NonNull
  public final TextView tvUpcomingBirthdays;

  /**
   * Private constructor fed only by bind; because all twenty-two views share positional
   * parameters, adding or reordering one means changing this signature and the call in bind
   * together.
   */
  private FragmentDashboardBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout birthdayCard, @NonNull LinearLayout cardChildSummary,
      @NonNull LinearLayout cardFeePending, @NonNull LinearLayout cardTotalStudents,
      @NonNull RecyclerView recyclerStudents, @NonNull TextView tvBirthdayNames,
      @NonNull TextView tvBirthdayTitle, @NonNull TextView tvChildAdmNo,
      @NonNull TextView tvChildAttendance, @NonNull TextView tvChildClass,
      @NonNull TextView tvChildFees, @NonNull TextView tvChildMarks, @NonNull TextView tvChildName,
      @NonNull TextView tvDashSubtitle, @NonNull TextView tvDashTitle,
      @NonNull TextView tvFeePending, @NonNull TextView tvLatestNotice,
      @NonNull TextView tvNoStudents, @NonNull LinearLayout tvNoticesSection,
      @NonNull TextView tvTotalDue, @NonNull TextView tvTotalStudents,
      @NonNull TextView tvUpcomingBirthdays) {
    this.rootView = rootView;
    this.birthdayCard = birthdayCard;
    this.cardChildSummary = cardChildSummary;
    this.cardFeePending = cardFeePending;
    this.cardTotalStudents = cardTotalStudents;
    this.recyclerStudents = recyclerStudents;
    this.tvBirthdayNames = tvBirthdayNames;
    this.tvBirthdayTitle = tvBirthdayTitle;
    this.tvChildAdmNo = tvChildAdmNo;
    this.tvChildAttendance = tvChildAttendance;
    this.tvChildClass = tvChildClass;
    this.tvChildFees = tvChildFees;
    this.tvChildMarks = tvChildMarks;
    this.tvChildName = tvChildName;
    this.tvDashSubtitle = tvDashSubtitle;
    this.tvDashTitle = tvDashTitle;
    this.tvFeePending = tvFeePending;
    this.tvLatestNotice = tvLatestNotice;
    this.tvNoStudents = tvNoStudents;
    this.tvNoticesSection = tvNoticesSection;
    this.tvTotalDue = tvTotalDue;
    this.tvTotalStudents = tvTotalStudents;
    this.tvUpcomingBirthdays = tvUpcomingBirthdays;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only lets the inflater create suitable layout params for the root;
    // the false flag keeps the inflater from attaching, and attaching is done below instead.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it with
    // no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // Lives outside the labeled block so that its last assigned value, the failing ID, is still
    // readable once the block is left by a break.
    int id;
    // The lookups run top to bottom, each storing its ID before the search; the first null result
    // skips every later lookup, so at most one missing ID is ever reported.
    missingId: {
      id = R.id.birthday_card;
      LinearLayout birthdayCard = ViewBindings.findChildViewById(rootView, id);
      if (birthdayCard == null) {
        break missingId;
      }

      id = R.id.card_child_summary;
      LinearLayout cardChildSummary = ViewBindings.findChildViewById(rootView, id);
      if (cardChildSummary == null) {
        break missingId;
      }

      id = R.id.card_fee_pending;
      LinearLayout cardFeePending = ViewBindings.findChildViewById(rootView, id);
      if (cardFeePending == null) {
        break missingId;
      }

      id = R.id.card_total_students;
      LinearLayout cardTotalStudents = ViewBindings.findChildViewById(rootView, id);
      if (cardTotalStudents == null) {
        break missingId;
      }

      id = R.id.recycler_students;
      RecyclerView recyclerStudents = ViewBindings.findChildViewById(rootView, id);
      if (recyclerStudents == null) {
        break missingId;
      }

      id = R.id.tv_birthday_names;
      TextView tvBirthdayNames = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthdayNames == null) {
        break missingId;
      }

      id = R.id.tv_birthday_title;
      TextView tvBirthdayTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthdayTitle == null) {
        break missingId;
      }

      id = R.id.tv_child_adm_no;
      TextView tvChildAdmNo = ViewBindings.findChildViewById(rootView, id);
      if (tvChildAdmNo == null) {
        break missingId;
      }

      id = R.id.tv_child_attendance;
      TextView tvChildAttendance = ViewBindings.findChildViewById(rootView, id);
      if (tvChildAttendance == null) {
        break missingId;
      }

      id = R.id.tv_child_class;
      TextView tvChildClass = ViewBindings.findChildViewById(rootView, id);
      if (tvChildClass == null) {
        break missingId;
      }

      id = R.id.tv_child_fees;
      TextView tvChildFees = ViewBindings.findChildViewById(rootView, id);
      if (tvChildFees == null) {
        break missingId;
      }

      id = R.id.tv_child_marks;
      TextView tvChildMarks = ViewBindings.findChildViewById(rootView, id);
      if (tvChildMarks == null) {
        break missingId;
      }

      id = R.id.tv_child_name;
      TextView tvChildName = ViewBindings.findChildViewById(rootView, id);
      if (tvChildName == null) {
        break missingId;
      }

      id = R.id.tv_dash_subtitle;
      TextView tvDashSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDashSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_dash_title;
      TextView tvDashTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDashTitle == null) {
        break missingId;
      }

      id = R.id.tv_fee_pending;
      TextView tvFeePending = ViewBindings.findChildViewById(rootView, id);
      if (tvFeePending == null) {
        break missingId;
      }

      id = R.id.tv_latest_notice;
      TextView tvLatestNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvLatestNotice == null) {
        break missingId;
      }

      id = R.id.tv_no_students;
      TextView tvNoStudents = ViewBindings.findChildViewById(rootView, id);
      if (tvNoStudents == null) {
        break missingId;
      }

      id = R.id.tv_notices_section;
      // Looked up with the LinearLayout type to match the field's declared type.
      LinearLayout tvNoticesSection = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticesSection == null) {
        break missingId;
      }

      id = R.id.tv_total_due;
      TextView tvTotalDue = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDue == null) {
        break missingId;
      }

      id = R.id.tv_total_students;
      TextView tvTotalStudents = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalStudents == null) {
        break missingId;
      }

      id = R.id.tv_upcoming_birthdays;
      TextView tvUpcomingBirthdays = ViewBindings.findChildViewById(rootView, id);
      if (tvUpcomingBirthdays == null) {
        break missingId;
      }

      // Casting assumes the dashboard layout's root element is a ScrollView; a different root
      // would raise a ClassCastException here, not the missing-view error below.
      return new FragmentDashboardBinding((ScrollView) rootView, birthdayCard, cardChildSummary,
          cardFeePending, cardTotalStudents, recyclerStudents, tvBirthdayNames, tvBirthdayTitle,
          tvChildAdmNo, tvChildAttendance, tvChildClass, tvChildFees, tvChildMarks, tvChildName,
          tvDashSubtitle, tvDashTitle, tvFeePending, tvLatestNotice, tvNoStudents, tvNoticesSection,
          tvTotalDue, tvTotalStudents, tvUpcomingBirthdays);
    }
    // Only reached by a break. For example, if birthday_card through tv_no_students all resolve
    // but tv_notices_section does not, id holds R.id.tv_notices_section and the message ends with
    // a resource name ending in id/tv_notices_section.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
