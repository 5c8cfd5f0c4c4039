/*
 * Binds the fragment_rankings layout rooted at a LinearLayout and exposes a Button, a ProgressBar,
 * a RecyclerView, two Spinners and three TextViews as final fields. Both inflate overloads create
 * the view tree and end in bind. bind checks each required id in turn and either builds the
 * binding or throws a NullPointerException naming the first id it could not find. No adapter,
 * listener, visibility or text is set here; all of that stays with the caller.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class FragmentRankingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLoadRankings;

  @NonNull
  public final ProgressBar progressRankings;

  @NonNull
  public final RecyclerView rvRankings;

  @NonNull
  public final Spinner spinnerClass;

  /**
   * Bound to R.id.spinner_exam, an id name also used in FragmentMarksBinding. Each binding
   * resolves it inside its own root view, so the two layouts do not interfere.
   */
  @NonNull
  public final Spinner spinnerExam;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final TextView tvRankHeader;

  @NonNull
  public final TextView tvStats;

  /**
   * Arguments are positional and several share a type, two Spinners and three TextViews.
   * Reordering them, or the call in bind, would compile yet bind the wrong views.
   */
  private FragmentRankingsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnLoadRankings, @NonNull ProgressBar progressRankings,
      @NonNull RecyclerView rvRankings, @NonNull Spinner spinnerClass, @NonNull Spinner spinnerExam,
      @NonNull TextView tvNoData, @NonNull TextView tvRankHeader, @NonNull TextView tvStats) {
    this.rootView = rootView;
    this.btnLoadRankings = btnLoadRankings;
    this.progressRankings = progressRankings;
    this.rvRankings = rvRankings;
    this.spinnerClass = spinnerClass;
    this.spinnerExam = spinnerExam;
    this.tvNoData = tvNoData;
    this.tvRankHeader = tvRankHeader;
    this.tvStats = tvStats;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRankingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent lets LayoutInflater build LayoutParams for that container while attachment stays
   * off. addView then attaches only when attachToParent is true, and that case needs a non-null
   * parent.
   */
  @NonNull
  public static FragmentRankingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_rankings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is assigned before each lookup, so the throw after the labeled block reports the lookup
   * that returned null. Example: if progress_rankings is missing, btn_load_rankings is found
   * first, then the break leaves id at R.id.progress_rankings. The layout must contain all eight
   * child ids for binding to succeed.
   */
  @NonNull
  public static FragmentRankingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btn_load_rankings;
      Button btnLoadRankings = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadRankings == null) {
        break missingId;
      }

      id = R.id.progress_rankings;
      ProgressBar progressRankings = ViewBindings.findChildViewById(rootView, id);
      if (progressRankings == null) {
        break missingId;
      }

      id = R.id.rv_rankings;
      RecyclerView rvRankings = ViewBindings.findChildViewById(rootView, id);
      if (rvRankings == null) {
        break missingId;
      }

      id = R.id.spinner_class;
      Spinner spinnerClass = ViewBindings.findChildViewById(rootView, id);
      if (spinnerClass == null) {
        break missingId;
      }

      id = R.id.spinner_exam;
      Spinner spinnerExam = ViewBindings.findChildViewById(rootView, id);
      if (spinnerExam == null) {
        break missingId;
      }

      id = R.id.tv_no_data;
      TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      id = R.id.tv_rank_header;
      TextView tvRankHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvRankHeader == null) {
        break missingId;
      }

      id = R.id.tv_stats;
      TextView tvStats = ViewBindings.findChildViewById(rootView, id);
      if (tvStats == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all eight children are found. A root of
      // another type throws ClassCastException here.
      return new FragmentRankingsBinding((LinearLayout) rootView, btnLoadRankings, progressRankings,
          rvRankings, spinnerClass, spinnerExam, tvNoData, tvRankHeader, tvStats);
    }
    // getResourceName yields the package:type/entry form used in the message, which identifies the
    // view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
