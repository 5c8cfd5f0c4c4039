/*
 * Inflates the activity_main layout and resolves its required child views into final fields, so
 * callers reach them without repeated lookups. The inflate methods build the view tree and hand it
 * to bind. bind looks up each id in turn and either returns a complete binding or throws. Because
 * the constructor is reached only after every lookup has found its view, no public field is ever
 * null in a returned binding.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.prilebex.sms.R;

/**
 * Typed handles to the views of activity_main. The root DrawerLayout is itself drawerLayout; the
 * nav host fragment is looked up through the fragment manager, not through this binding.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvSubBanner;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull BottomNavigationView bottomNav,
      @NonNull DrawerLayout drawerLayout, @NonNull NavigationView navView, @NonNull Toolbar toolbar,
      @NonNull TextView tvSubBanner) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
    this.toolbar = toolbar;
    this.tvSubBanner = tvSubBanner;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added afterwards, because inflating with attachToRoot
    // true would return the parent rather than the layout's own root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block sends any failed lookup to one shared error path, with id still holding
    // the id that was not found.
    missingId: {
      id = R.id.bottom_nav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      // This step needs no lookup, but the cast throws ClassCastException if the layout's root is
      // not a DrawerLayout.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_sub_banner;
      TextView tvSubBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvSubBanner == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, bottomNav, drawerLayout, navView,
          toolbar, tvSubBanner);
    }
    // getResourceName turns the int id into its full resource name, so the message names the view
    // that is missing.
    String missingIdName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }
}
