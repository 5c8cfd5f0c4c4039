/*
 * Binds the seven text views of one ranking card, so callers fill its values through fields
 * instead of id lookups. inflate builds the card from item_rank and passes it to bind. bind
 * resolves every view before constructing the object, so either all fields are set or a
 * NullPointerException names the first absent id. The root here is a CardView, and getRoot returns
 * it with that type.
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

public final class ItemRankBinding implements ViewBinding {
  /**
   * A CardView root, so callers can use card-specific setters such as setCardElevation or
   * setRadius on getRoot without a cast.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvRank;

  @NonNull
  public final TextView tvRankAdm;

  @NonNull
  public final TextView tvRankGrade;

  @NonNull
  public final TextView tvRankMarks;

  @NonNull
  public final TextView tvRankName;

  @NonNull
  public final TextView tvRankPct;

  @NonNull
  public final TextView tvRankSubjects;

  /**
   * Private, so bind is the only path to an instance and no field can be null.
   */
  private ItemRankBinding(@NonNull CardView rootView, @NonNull TextView tvRank,
      @NonNull TextView tvRankAdm, @NonNull TextView tvRankGrade, @NonNull TextView tvRankMarks,
      @NonNull TextView tvRankName, @NonNull TextView tvRankPct, @NonNull TextView tvRankSubjects) {
    this.rootView = rootView;
    this.tvRank = tvRank;
    this.tvRankAdm = tvRankAdm;
    this.tvRankGrade = tvRankGrade;
    this.tvRankMarks = tvRankMarks;
    this.tvRankName = tvRankName;
    this.tvRankPct = tvRankPct;
    this.tvRankSubjects = tvRankSubjects;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the XML's root layout parameters are not resolved against a container, and the
   * card stays detached.
   */
  @NonNull
  public static ItemRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the call returns the card itself for bind, while parent still
    // shapes its layout parameters.
    View root = inflater.inflate(R.layout.item_rank, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRankBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookups run from tv_rank to tv_rank_subjects, and the first null ends the block. A card
    // missing only tv_rank_pct passes five lookups and breaks on the sixth, with id at
    // R.id.tv_rank_pct.
    missingId: {
      id = R.id.tv_rank;
      TextView tvRank = ViewBindings.findChildViewById(rootView, id);
      if (tvRank == null) {
        break missingId;
      }

      id = R.id.tv_rank_adm;
      TextView tvRankAdm = ViewBindings.findChildViewById(rootView, id);
      if (tvRankAdm == null) {
        break missingId;
      }

      id = R.id.tv_rank_grade;
      TextView tvRankGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvRankGrade == null) {
        break missingId;
      }

      id = R.id.tv_rank_marks;
      TextView tvRankMarks = ViewBindings.findChildViewById(rootView, id);
      if (tvRankMarks == null) {
        break missingId;
      }

      id = R.id.tv_rank_name;
      TextView tvRankName = ViewBindings.findChildViewById(rootView, id);
      if (tvRankName == null) {
        break missingId;
      }

      id = R.id.tv_rank_pct;
      TextView tvRankPct = ViewBindings.findChildViewById(rootView, id);
      if (tvRankPct == null) {
        break missingId;
      }

      id = R.id.tv_rank_subjects;
      TextView tvRankSubjects = ViewBindings.findChildViewById(rootView, id);
      if (tvRankSubjects == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a CardView, for example a root
      // from a different layout.
      return new ItemRankBinding((CardView) rootView, tvRank, tvRankAdm, tvRankGrade, tvRankMarks,
          tvRankName, tvRankPct, tvRankSubjects);
    }
    // Reached only through a break. The numeric id becomes a package:id/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
