/*
 * Holds typed references to the views of the transport layout: an add button, a progress bar, a
 * list, a route spinner, tabs and two text views. Both inflate overloads create the layout and
 * pass its root to bind. bind resolves all seven children by ID before the private constructor
 * runs, so a returned instance has no null fields. A missing view makes bind throw a
 * NullPointerException carrying the resource name.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public final class FragmentTransportBinding implements ViewBinding {
  /**
   * Declared as CoordinatorLayout to match the cast in bind. A root of another class fails there
   * with a ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fabTransport;

  @NonNull
  public final ProgressBar progressTransport;

  @NonNull
  public final RecyclerView rvTransport;

  /**
   * Bound as a Spinner, so the view with ID spin_route_filter must be a Spinner or one of its
   * subclasses.
   */
  @NonNull
  public final Spinner spinRouteFilter;

  @NonNull
  public final TabLayout tabsTransport;

  @NonNull
  public final TextView tvTransportEmpty;

  @NonNull
  public final TextView tvTransportSummary;

  private FragmentTransportBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fabTransport, @NonNull ProgressBar progressTransport,
      @NonNull RecyclerView rvTransport, @NonNull Spinner spinRouteFilter,
      @NonNull TabLayout tabsTransport, @NonNull TextView tvTransportEmpty,
      @NonNull TextView tvTransportSummary) {
    this.rootView = rootView;
    this.fabTransport = fabTransport;
    this.progressTransport = progressTransport;
    this.rvTransport = rvTransport;
    this.spinRouteFilter = spinRouteFilter;
    this.tabsTransport = tabsTransport;
    this.tvTransportEmpty = tvTransportEmpty;
    this.tvTransportSummary = tvTransportSummary;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransportBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the root is returned detached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false at the inflater; the addView below does the attaching. That step
    // calls parent, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_transport, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransportBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Checks run in a fixed order: fab_transport, progress_transport, rv_transport,
    // spin_route_filter, tabs_transport, tv_transport_empty, tv_transport_summary. If both
    // rv_transport and tv_transport_summary are absent, only rv_transport is reported.
    missingId: {
      id = R.id.fab_transport;
      FloatingActionButton fabTransport = ViewBindings.findChildViewById(rootView, id);
      if (fabTransport == null) {
        break missingId;
      }

      id = R.id.progress_transport;
      ProgressBar progressTransport = ViewBindings.findChildViewById(rootView, id);
      if (progressTransport == null) {
        break missingId;
      }

      id = R.id.rv_transport;
      RecyclerView rvTransport = ViewBindings.findChildViewById(rootView, id);
      if (rvTransport == null) {
        break missingId;
      }

      id = R.id.spin_route_filter;
      Spinner spinRouteFilter = ViewBindings.findChildViewById(rootView, id);
      if (spinRouteFilter == null) {
        break missingId;
      }

      id = R.id.tabs_transport;
      TabLayout tabsTransport = ViewBindings.findChildViewById(rootView, id);
      if (tabsTransport == null) {
        break missingId;
      }

      id = R.id.tv_transport_empty;
      TextView tvTransportEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvTransportEmpty == null) {
        break missingId;
      }

      id = R.id.tv_transport_summary;
      TextView tvTransportSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvTransportSummary == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The root cast happens here, after the child
      // checks.
      return new FragmentTransportBinding((CoordinatorLayout) rootView, fabTransport,
          progressTransport, rvTransport, spinRouteFilter, tabsTransport, tvTransportEmpty,
          tvTransportSummary);
    }
    // id holds the ID whose lookup failed. getResourceName turns it into its package:type/name
    // form, and that form goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
