/*
 * Binds the fragment_live_bus_map layout, whose root is a LinearLayout, to six typed view fields:
 * an ImageButton, a ProgressBar, a Spinner and three text displays. inflate builds the view tree
 * and passes its root to bind. bind resolves every id before constructing the binding and throws
 * on the first one absent, so callers never see a null field.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

/**
 * Instances never change: the root and each view field are final and assigned once in the private
 * constructor.
 */
public final class FragmentLiveBusMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnLiveRefresh;

  @NonNull
  public final ProgressBar progressLiveMap;

  @NonNull
  public final Spinner spinLiveRoute;

  @NonNull
  public final TextView tvLiveBusInfo;

  @NonNull
  public final TextView tvLiveEta;

  @NonNull
  public final TextView tvLiveStatus;

  /**
   * Private, so bindings exist only after bind has found every view passed here.
   */
  private FragmentLiveBusMapBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnLiveRefresh, @NonNull ProgressBar progressLiveMap,
      @NonNull Spinner spinLiveRoute, @NonNull TextView tvLiveBusInfo, @NonNull TextView tvLiveEta,
      @NonNull TextView tvLiveStatus) {
    this.rootView = rootView;
    this.btnLiveRefresh = btnLiveRefresh;
    this.progressLiveMap = progressLiveMap;
    this.spinLiveRoute = spinLiveRoute;
    this.tvLiveBusInfo = tvLiveBusInfo;
    this.tvLiveEta = tvLiveEta;
    this.tvLiveStatus = tvLiveStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveBusMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, leaving the root detached and without container
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveBusMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root itself; parent, when given, only
    // shapes its layout parameters.
    View root = inflater.inflate(R.layout.fragment_live_bus_map, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveBusMapBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // id sits outside the labelled block so that after a break it still holds the id that was not
    // found.
    missingId: {
      // Lookups follow field-name order; with both spin_live_route and tv_live_eta missing, the
      // message names spin_live_route.
      id = R.id.btn_live_refresh;
      ImageButton btnLiveRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnLiveRefresh == null) {
        break missingId;
      }

      id = R.id.progress_live_map;
      ProgressBar progressLiveMap = ViewBindings.findChildViewById(rootView, id);
      if (progressLiveMap == null) {
        break missingId;
      }

      id = R.id.spin_live_route;
      Spinner spinLiveRoute = ViewBindings.findChildViewById(rootView, id);
      if (spinLiveRoute == null) {
        break missingId;
      }

      id = R.id.tv_live_bus_info;
      TextView tvLiveBusInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveBusInfo == null) {
        break missingId;
      }

      id = R.id.tv_live_eta;
      TextView tvLiveEta = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveEta == null) {
        break missingId;
      }

      id = R.id.tv_live_status;
      TextView tvLiveStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveStatus == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException after all
      // lookups have passed.
      return new FragmentLiveBusMapBinding((LinearLayout) rootView, btnLiveRefresh, progressLiveMap,
          spinLiveRoute, tvLiveBusInfo, tvLiveEta, tvLiveStatus);
    }
    // Converts the failing numeric id to its resource name so the exception states which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
