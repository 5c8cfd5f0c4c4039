/*
 * Binds the nav_header layout, keeping its five text views as public final fields. Both inflate
 * overloads build the tree and pass it to bind. bind looks the views up in a fixed order and
 * returns a binding only when all five are found; otherwise it throws a NullPointerException
 * naming the first missing id. Unlike the merge-based selector binding, the root here is the
 * layout's own LinearLayout.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

/**
 * NavHeaderBinding — view binding for the nav_header layout.
 *
 * All five TextViews are typed as TextView so the setter methods
 * (setText / setBackgroundColor / etc.) work directly from the binding.
 */
public final class NavHeaderBinding implements ViewBinding {

    /**
     * Root produced by inflation and cast to LinearLayout in bind.
     */
    private final LinearLayout rootView;

    public final TextView tvNavEmail;
    public final TextView tvNavInitial;
    public final TextView tvNavName;
    public final TextView tvNavRoleBadge;
    public final TextView tvNavSchool;

    private NavHeaderBinding(LinearLayout rootView,
            TextView tvNavEmail,
            TextView tvNavInitial,
            TextView tvNavName,
            TextView tvNavRoleBadge,
            TextView tvNavSchool) {
        this.rootView = rootView;
        this.tvNavEmail = tvNavEmail;
        this.tvNavInitial = tvNavInitial;
        this.tvNavName = tvNavName;
        this.tvNavRoleBadge = tvNavRoleBadge;
        this.tvNavSchool = tvNavSchool;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Detached inflation with no parent; the root gets no generated layout params until something
     * adds it.
     */
    public static NavHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NavHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached, then attached by addView only on request; a null parent is fine
        // unless attachToParent is true.
        View root = inflater.inflate(R.layout.nav_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NavHeaderBinding bind(View rootView) {
        int id;
        // Any missing view leaves the block with its id still set.
        missingId:
        {
            // The id is set before each lookup so the error path knows which view failed;
            // tv_nav_email is searched first.
            id = R.id.tv_nav_email;
            TextView tvNavEmail = ViewBindings.findChildViewById(rootView, id);
            if (tvNavEmail == null) {
                break missingId;
            }

            id = R.id.tv_nav_initial;
            TextView tvNavInitial = ViewBindings.findChildViewById(rootView, id);
            if (tvNavInitial == null) {
                break missingId;
            }

            id = R.id.tv_nav_name;
            TextView tvNavName = ViewBindings.findChildViewById(rootView, id);
            if (tvNavName == null) {
                break missingId;
            }

            id = R.id.tv_nav_role_badge;
            TextView tvNavRoleBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvNavRoleBadge == null) {
                break missingId;
            }

            id = R.id.tv_nav_school;
            TextView tvNavSchool = ViewBindings.findChildViewById(rootView, id);
            if (tvNavSchool == null) {
                break missingId;
            }

            // Every lookup succeeded, so all five fields of the new binding are non-null.
            return new NavHeaderBinding((LinearLayout) rootView, tvNavEmail, tvNavInitial, tvNavName,
                    tvNavRoleBadge, tvNavSchool);
        }
        // For example, a header lacking tv_nav_school leaves id set to R.id.tv_nav_school after
        // the other four succeed, and the message names that resource.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
