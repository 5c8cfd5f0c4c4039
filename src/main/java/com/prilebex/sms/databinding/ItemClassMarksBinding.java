/*
 * Gives typed access to the views of the item_class_marks layout, rooted in a CardView. The
 * inflate overloads inflate that layout and pass its root to bind. bind locates one button and six
 * text views by id and builds the binding through the private constructor. If any of them is
 * absent, bind throws a NullPointerException naming the first one not found, so a binding is never
 * returned with a view missing.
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

public final class ItemClassMarksBinding implements ViewBinding {
  /**
   * Root of the bound layout, exposed by getRoot. bind requires it to be a CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnShareMarks;

  @NonNull
  public final TextView tvAdm;

  @NonNull
  public final TextView tvExam;

  @NonNull
  public final TextView tvGrade;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPct;

  @NonNull
  public final TextView tvTotal;

  /**
   * Private, so bind is the only way to get an instance, and it passes only views it has found.
   */
  private ItemClassMarksBinding(@NonNull CardView rootView, @NonNull Button btnShareMarks,
      @NonNull TextView tvAdm, @NonNull TextView tvExam, @NonNull TextView tvGrade,
      @NonNull TextView tvName, @NonNull TextView tvPct, @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.btnShareMarks = btnShareMarks;
    this.tvAdm = tvAdm;
    this.tvExam = tvExam;
    this.tvGrade = tvGrade;
    this.tvName = tvName;
    this.tvPct = tvPct;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemClassMarksBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and attachToParent set to false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemClassMarksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. parent only shapes the root's layout params unless
    // attachToParent asks for addView, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_class_marks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemClassMarksBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // Every lookup sets id first, so a break always leaves id on the view that was not found, and
    // later lookups are skipped.
    missingId: {
      id = R.id.btn_share_marks;
      Button btnShareMarks = ViewBindings.findChildViewById(rootView, id);
      if (btnShareMarks == null) {
        break missingId;
      }

      id = R.id.tv_adm;
      TextView tvAdm = ViewBindings.findChildViewById(rootView, id);
      if (tvAdm == null) {
        break missingId;
      }

      id = R.id.tv_exam;
      TextView tvExam = ViewBindings.findChildViewById(rootView, id);
      if (tvExam == null) {
        break missingId;
      }

      id = R.id.tv_grade;
      TextView tvGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvGrade == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_pct;
      TextView tvPct = ViewBindings.findChildViewById(rootView, id);
      if (tvPct == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // Reached only when all seven views have been found.
      return new ItemClassMarksBinding((CardView) rootView, btnShareMarks, tvAdm, tvExam, tvGrade,
          tvName, tvPct, tvTotal);
    }
    // Example: if tv_grade is the first id not found, the message names the tv_grade resource, not
    // its numeric value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
