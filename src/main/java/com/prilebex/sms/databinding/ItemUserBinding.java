/*
 * Binds one item_user row: a plain button, three image buttons, a LinearLayout row and six text
 * views, each held as a public final field for the caller to fill in and wire up. Both inflate
 * overloads go through bind, which resolves the eleven child views in declaration order. bind
 * either returns a complete binding or throws, naming the first view it could not find. No view is
 * optional, so a layout lacking any one of these ids cannot be bound by this class.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

/**
 * ItemUserBinding — view binding for the item_user layout.
 *
 *   btn_edit_permissions  Button
 *   btn_user_account      ImageButton
 *   btn_user_delete       ImageButton
 *   btn_user_edit         ImageButton
 */
public final class ItemUserBinding implements ViewBinding {

    /**
     * Returned by getRoot; it is the same view bind searched, cast to LinearLayout.
     */
    private final LinearLayout rootView;

    /**
     * Typed as Button rather than ImageButton, so the layout must declare btn_edit_permissions as
     * a Button or a subclass; otherwise the assignment from findChildViewById fails with
     * ClassCastException.
     */
    public final  Button  btnEditPermissions;
    public final  ImageButton  btnUserAccount;
    public final  ImageButton  btnUserDelete;
    public final  ImageButton  btnUserEdit;

    /**
     * A container rather than a text view, held so callers can act on the whole permissions row at
     * once.
     */
    public final  LinearLayout  lyPermissionsRow;

    public final  TextView  tvPermsSummary;
    public final  TextView  tvUserEmail;
    public final  TextView  tvUserExtra;
    public final  TextView  tvUserInitial;
    public final  TextView  tvUserName;
    public final  TextView  tvUserRoleBadge;

    private ItemUserBinding(LinearLayout rootView,
            Button  btnEditPermissions,
            ImageButton  btnUserAccount,
            ImageButton  btnUserDelete,
            ImageButton  btnUserEdit,
            LinearLayout  lyPermissionsRow,
            TextView  tvPermsSummary,
            TextView  tvUserEmail,
            TextView  tvUserExtra,
            TextView  tvUserInitial,
            TextView  tvUserName,
            TextView  tvUserRoleBadge) {
        this.rootView = rootView;
        this.btnEditPermissions = btnEditPermissions;
        this.btnUserAccount = btnUserAccount;
        this.btnUserDelete = btnUserDelete;
        this.btnUserEdit = btnUserEdit;
        this.lyPermissionsRow = lyPermissionsRow;
        this.tvPermsSummary = tvPermsSummary;
        this.tvUserEmail = tvUserEmail;
        this.tvUserExtra = tvUserExtra;
        this.tvUserInitial = tvUserInitial;
        this.tvUserName = tvUserName;
        this.tvUserRoleBadge = tvUserRoleBadge;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's own layout attributes are not turned into layout params, which
     * matters if the caller later adds the view to a container.
     */
    public static ItemUserBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemUserBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached so that attaching stays under the attachToParent flag; passing parent
        // still lets it create matching layout params.
        View root = inflater.inflate(R.layout.item_user, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemUserBinding bind(View rootView) {
        int id;
        // Any missing view leaves the block with its id still set.
        missingId:
        {
            // Lookups run in this fixed order and stop at the first miss. A row missing both
            // btn_user_delete and tv_user_name reports only btn_user_delete.
            id = R.id.btn_edit_permissions;
            Button btnEditPermissions = ViewBindings.findChildViewById(rootView, id);
            if (btnEditPermissions == null) {
                break missingId;
            }

            id = R.id.btn_user_account;
            ImageButton btnUserAccount = ViewBindings.findChildViewById(rootView, id);
            if (btnUserAccount == null) {
                break missingId;
            }

            id = R.id.btn_user_delete;
            ImageButton btnUserDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnUserDelete == null) {
                break missingId;
            }

            id = R.id.btn_user_edit;
            ImageButton btnUserEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnUserEdit == null) {
                break missingId;
            }

            id = R.id.ly_permissions_row;
            LinearLayout lyPermissionsRow = ViewBindings.findChildViewById(rootView, id);
            if (lyPermissionsRow == null) {
                break missingId;
            }

            id = R.id.tv_perms_summary;
            TextView tvPermsSummary = ViewBindings.findChildViewById(rootView, id);
            if (tvPermsSummary == null) {
                break missingId;
            }

            id = R.id.tv_user_email;
            TextView tvUserEmail = ViewBindings.findChildViewById(rootView, id);
            if (tvUserEmail == null) {
                break missingId;
            }

            id = R.id.tv_user_extra;
            TextView tvUserExtra = ViewBindings.findChildViewById(rootView, id);
            if (tvUserExtra == null) {
                break missingId;
            }

            id = R.id.tv_user_initial;
            TextView tvUserInitial = ViewBindings.findChildViewById(rootView, id);
            if (tvUserInitial == null) {
                break missingId;
            }

            id = R.id.tv_user_name;
            TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
            if (tvUserName == null) {
                break missingId;
            }

            id = R.id.tv_user_role_badge;
            TextView tvUserRoleBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvUserRoleBadge == null) {
                break missingId;
            }

            // Only reached after all eleven views are non-null, so every public field of a built
            // binding is non-null.
            return new ItemUserBinding((LinearLayout) rootView, btnEditPermissions, btnUserAccount,
                    btnUserDelete, btnUserEdit, lyPermissionsRow, tvPermsSummary, tvUserEmail,
                    tvUserExtra, tvUserInitial, tvUserName, tvUserRoleBadge);
        }
        // Uses the id left by the failed step, so the thrown NullPointerException carries the full
        // resource name rather than the raw int.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
