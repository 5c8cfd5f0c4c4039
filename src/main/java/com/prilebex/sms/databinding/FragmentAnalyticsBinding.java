/*
 * Gives typed access to the analytics screen's views: two BarCharts and a PieChart from the
 * imported chart library, a ProgressBar and four TextViews under a ScrollView root. inflate
 * creates the tree from R.layout.fragment_analytics and delegates to bind, which finds each view
 * by id and only then builds the binding. The first absent id ends the search with an exception.
 * The fields never change after construction.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;

public final class FragmentAnalyticsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Chart fields use the library's own classes, so callers can hand data to a chart without
   * casting.
   */
  @NonNull
  public final BarChart barClassCount;

  @NonNull
  public final BarChart barPassPct;

  @NonNull
  public final PieChart pieFee;

  @NonNull
  public final ProgressBar progressAnalytics;

  @NonNull
  public final TextView tvAnClasses;

  @NonNull
  public final TextView tvAnFeeCol;

  @NonNull
  public final TextView tvAnFeePend;

  @NonNull
  public final TextView tvAnTotal;

  /**
   * Private; receives the root plus eight views that bind has already checked.
   */
  private FragmentAnalyticsBinding(@NonNull ScrollView rootView, @NonNull BarChart barClassCount,
      @NonNull BarChart barPassPct, @NonNull PieChart pieFee,
      @NonNull ProgressBar progressAnalytics, @NonNull TextView tvAnClasses,
      @NonNull TextView tvAnFeeCol, @NonNull TextView tvAnFeePend, @NonNull TextView tvAnTotal) {
    this.rootView = rootView;
    this.barClassCount = barClassCount;
    this.barPassPct = barPassPct;
    this.pieFee = pieFee;
    this.progressAnalytics = progressAnalytics;
    this.tvAnClasses = tvAnClasses;
    this.tvAnFeeCol = tvAnFeeCol;
    this.tvAnFeePend = tvAnFeePend;
    this.tvAnTotal = tvAnTotal;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no container layout params; the three-argument form lets a
   * container supply them.
   */
  @NonNull
  public static FragmentAnalyticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAnalyticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root, which bind needs;
    // attaching happens on the next lines only when asked, and a null parent with attachToParent
    // true throws NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_analytics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnalyticsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // With the first five views found and tv_an_fee_col absent, control breaks at the sixth
      // check with id set to R.id.tv_an_fee_col, and tv_an_fee_pend and tv_an_total are never
      // looked up.
      id = R.id.bar_class_count;
      BarChart barClassCount = ViewBindings.findChildViewById(rootView, id);
      if (barClassCount == null) {
        break missingId;
      }

      id = R.id.bar_pass_pct;
      BarChart barPassPct = ViewBindings.findChildViewById(rootView, id);
      if (barPassPct == null) {
        break missingId;
      }

      id = R.id.pie_fee;
      PieChart pieFee = ViewBindings.findChildViewById(rootView, id);
      if (pieFee == null) {
        break missingId;
      }

      id = R.id.progress_analytics;
      ProgressBar progressAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (progressAnalytics == null) {
        break missingId;
      }

      id = R.id.tv_an_classes;
      TextView tvAnClasses = ViewBindings.findChildViewById(rootView, id);
      if (tvAnClasses == null) {
        break missingId;
      }

      id = R.id.tv_an_fee_col;
      TextView tvAnFeeCol = ViewBindings.findChildViewById(rootView, id);
      if (tvAnFeeCol == null) {
        break missingId;
      }

      id = R.id.tv_an_fee_pend;
      TextView tvAnFeePend = ViewBindings.findChildViewById(rootView, id);
      if (tvAnFeePend == null) {
        break missingId;
      }

      id = R.id.tv_an_total;
      TextView tvAnTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvAnTotal == null) {
        break missingId;
      }

      // The ScrollView cast is the last step, so a wrong root type shows up as ClassCastException
      // only after every child has been found.
      return new FragmentAnalyticsBinding((ScrollView) rootView, barClassCount, barPassPct, pieFee,
          progressAnalytics, tvAnClasses, tvAnFeeCol, tvAnFeePend, tvAnTotal);
    }
    // If the pie chart is absent, this yields e.g. "com.prilebex.sms:id/pie_fee".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
