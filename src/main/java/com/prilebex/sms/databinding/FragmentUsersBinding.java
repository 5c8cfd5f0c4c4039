/*
 * Gives typed access to the views of the fragment_users layout. Both inflate overloads build the
 * view tree and hand its root to bind. bind looks up nine required child views by id, in a fixed
 * order, and passes them with the root to the private constructor, which stores each in a final
 * field. The root is returned by getRoot and must be a CoordinatorLayout. bind throws as soon as
 * one child is not found, so a binding never exists with a missing view.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentUsersBinding implements ViewBinding {
  /**
   * The layout's outermost view, kept private and reachable only through getRoot. bind casts the
   * given root to CoordinatorLayout, so binding a view of any other type fails with
   * ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton btnAddUser;

  @NonNull
  public final EditText etUsersSearch;

  @NonNull
  public final LinearLayout lyRoleChips;

  @NonNull
  public final ProgressBar progressUsers;

  @NonNull
  public final RecyclerView rvUsers;

  @NonNull
  public final TextView tvUsersEmpty;

  @NonNull
  public final TextView tvUsersStats;

  @NonNull
  public final TextView tvUsersSubtitle;

  @NonNull
  public final TextView tvUsersTitle;

  /**
   * Only bind calls this, and only after all nine lookups have returned views, so every public
   * field is non-null once an instance exists.
   */
  private FragmentUsersBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton btnAddUser, @NonNull EditText etUsersSearch,
      @NonNull LinearLayout lyRoleChips, @NonNull ProgressBar progressUsers,
      @NonNull RecyclerView rvUsers, @NonNull TextView tvUsersEmpty, @NonNull TextView tvUsersStats,
      @NonNull TextView tvUsersSubtitle, @NonNull TextView tvUsersTitle) {
    this.rootView = rootView;
    this.btnAddUser = btnAddUser;
    this.etUsersSearch = etUsersSearch;
    this.lyRoleChips = lyRoleChips;
    this.progressUsers = progressUsers;
    this.rvUsers = rvUsers;
    this.tvUsersEmpty = tvUsersEmpty;
    this.tvUsersStats = tvUsersStats;
    this.tvUsersSubtitle = tvUsersSubtitle;
    this.tvUsersTitle = tvUsersTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUsersBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and is not attached to
    // anything; the caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by hand below. A given
    // parent still supplies the root's layout params. A caller passing attachToParent as true must
    // also pass a non-null parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUsersBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // id is overwritten before each null test, so after a break it holds the id of the view that
    // was absent. The lookups stop at the first failure, so only one missing view is ever reported
    // even if several are absent.
    missingId: {
      id = R.id.btn_add_user;
      FloatingActionButton btnAddUser = ViewBindings.findChildViewById(rootView, id);
      if (btnAddUser == null) {
        break missingId;
      }

      id = R.id.et_users_search;
      EditText etUsersSearch = ViewBindings.findChildViewById(rootView, id);
      if (etUsersSearch == null) {
        break missingId;
      }

      id = R.id.ly_role_chips;
      LinearLayout lyRoleChips = ViewBindings.findChildViewById(rootView, id);
      if (lyRoleChips == null) {
        break missingId;
      }

      id = R.id.progress_users;
      ProgressBar progressUsers = ViewBindings.findChildViewById(rootView, id);
      if (progressUsers == null) {
        break missingId;
      }

      id = R.id.rv_users;
      RecyclerView rvUsers = ViewBindings.findChildViewById(rootView, id);
      if (rvUsers == null) {
        break missingId;
      }

      id = R.id.tv_users_empty;
      TextView tvUsersEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvUsersEmpty == null) {
        break missingId;
      }

      id = R.id.tv_users_stats;
      TextView tvUsersStats = ViewBindings.findChildViewById(rootView, id);
      if (tvUsersStats == null) {
        break missingId;
      }

      id = R.id.tv_users_subtitle;
      TextView tvUsersSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUsersSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_users_title;
      TextView tvUsersTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUsersTitle == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view.
      return new FragmentUsersBinding((CoordinatorLayout) rootView, btnAddUser, etUsersSearch,
          lyRoleChips, progressUsers, rvUsers, tvUsersEmpty, tvUsersStats, tvUsersSubtitle,
          tvUsersTitle);
    }
    // Example: if rv_users is absent but the four views looked up before it exist, id equals
    // R.id.rv_users and the message becomes "Missing required view with ID: " followed by a name
    // of the form com.prilebex.sms:id/rv_users.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
