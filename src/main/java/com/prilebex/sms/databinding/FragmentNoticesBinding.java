/*
 * Binds the fragment_notices layout rooted at a CoordinatorLayout and exposes a floating action
 * button, a RecyclerView and a TextView as final fields. Both inflate overloads end in bind, which
 * either builds the binding or throws a NullPointerException naming the first missing id.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentNoticesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fabAddNotice;

  @NonNull
  public final RecyclerView rvNotices;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Private, so only bind constructs it, after every view is known to be non-null.
   */
  private FragmentNoticesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fabAddNotice, @NonNull RecyclerView rvNotices,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.fabAddNotice = fabAddNotice;
    this.rvNotices = rvNotices;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoticesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only shapes the root's LayoutParams during inflation. With attachToParent true it
   * must be non-null, because addView is then called on it directly.
   */
  @NonNull
  public static FragmentNoticesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_notices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up fab_add_notice, rv_notices and tv_empty in that order, and id keeps whichever lookup
   * failed first. Example: if only tv_empty is missing, the first two lookups succeed, the third
   * breaks out, and the message names the tv_empty resource.
   */
  @NonNull
  public static FragmentNoticesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.fab_add_notice;
      FloatingActionButton fabAddNotice = ViewBindings.findChildViewById(rootView, id);
      if (fabAddNotice == null) {
        break missingId;
      }

      id = R.id.rv_notices;
      RecyclerView rvNotices = ViewBindings.findChildViewById(rootView, id);
      if (rvNotices == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The CoordinatorLayout cast runs only here, after the child lookups, so a root of another
      // type throws ClassCastException rather than the missing-id exception.
      return new FragmentNoticesBinding((CoordinatorLayout) rootView, fabAddNotice, rvNotices,
          tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
