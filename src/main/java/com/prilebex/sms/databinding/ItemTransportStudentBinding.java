/*
 * Wraps one inflated item_transport_student row and keeps direct references to its two image
 * buttons and six text views, so callers can set text and click handlers without repeated lookups.
 * Both inflate overloads build the view tree and pass it to bind. bind finds each required child
 * by id in a fixed order and builds the binding only when all eight are present. The first absent
 * view stops binding with a NullPointerException that names that view's resource. A built instance
 * never changes.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

/**
 * ItemTransportStudentBinding — view binding for the item_transport_student layout.
 *
 *   btn_ts_edit   ImageButton (@id)
 *   btn_ts_remove ImageButton (@id)
 *
 * Other views typed as TextView for setter calls.
 */
public final class ItemTransportStudentBinding implements ViewBinding {

    /**
     * Returned by getRoot; bind casts the view it searched to LinearLayout, so the layout's top
     * view must be one.
     */
    private final LinearLayout rootView;

    public final  ImageButton  btnTsEdit;
    public final  ImageButton  btnTsRemove;

    public final  TextView  tvTsClass;
    public final  TextView  tvTsInitial;
    public final  TextView  tvTsName;
    public final  TextView  tvTsRoute;
    public final  TextView  tvTsStop;
    public final  TextView  tvTsTimes;

    private ItemTransportStudentBinding(LinearLayout rootView,
            ImageButton  btnTsEdit,
            ImageButton  btnTsRemove,
            TextView  tvTsClass,
            TextView  tvTsInitial,
            TextView  tvTsName,
            TextView  tvTsRoute,
            TextView  tvTsStop,
            TextView  tvTsTimes) {
        this.rootView = rootView;
        this.btnTsEdit = btnTsEdit;
        this.btnTsRemove = btnTsRemove;
        this.tvTsClass = tvTsClass;
        this.tvTsInitial = tvTsInitial;
        this.tvTsName = tvTsName;
        this.tvTsRoute = tvTsRoute;
        this.tvTsStop = tvTsStop;
        this.tvTsTimes = tvTsTimes;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's own layout attributes are not turned into layout params until
     * something adds the view to a container.
     */
    public static ItemTransportStudentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemTransportStudentBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attaching, so parent only supplies layout params here.
        // The explicit addView below does the attach, and attachToParent true with a null parent
        // throws a NullPointerException there.
        View root = inflater.inflate(R.layout.item_transport_student, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemTransportStudentBinding bind(View rootView) {
        int id;
        // Any missing view leaves the block with its id still set.
        missingId:
        {
            // Each step assigns id before its lookup so that, on failure, the code after the block
            // reports exactly this view. For example, if btn_ts_remove is absent, id holds
            // R.id.btn_ts_remove and the later views are never searched.
            id = R.id.btn_ts_edit;
            ImageButton btnTsEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnTsEdit == null) {
                break missingId;
            }

            id = R.id.btn_ts_remove;
            ImageButton btnTsRemove = ViewBindings.findChildViewById(rootView, id);
            if (btnTsRemove == null) {
                break missingId;
            }

            id = R.id.tv_ts_class;
            TextView tvTsClass = ViewBindings.findChildViewById(rootView, id);
            if (tvTsClass == null) {
                break missingId;
            }

            id = R.id.tv_ts_initial;
            TextView tvTsInitial = ViewBindings.findChildViewById(rootView, id);
            if (tvTsInitial == null) {
                break missingId;
            }

            id = R.id.tv_ts_name;
            TextView tvTsName = ViewBindings.findChildViewById(rootView, id);
            if (tvTsName == null) {
                break missingId;
            }

            id = R.id.tv_ts_route;
            TextView tvTsRoute = ViewBindings.findChildViewById(rootView, id);
            if (tvTsRoute == null) {
                break missingId;
            }

            id = R.id.tv_ts_stop;
            TextView tvTsStop = ViewBindings.findChildViewById(rootView, id);
            if (tvTsStop == null) {
                break missingId;
            }

            id = R.id.tv_ts_times;
            TextView tvTsTimes = ViewBindings.findChildViewById(rootView, id);
            if (tvTsTimes == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeed; a root that is not a LinearLayout fails
            // here with ClassCastException.
            return new ItemTransportStudentBinding((LinearLayout) rootView, btnTsEdit, btnTsRemove,
                    tvTsClass, tvTsInitial, tvTsName, tvTsRoute, tvTsStop, tvTsTimes);
        }
        // getResourceName turns the int id back into its full resource name, for example one
        // ending in id/btn_ts_remove, so the message names the view rather than a number.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
