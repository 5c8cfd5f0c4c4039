/*
 * Binds the view_class_student_selector merge layout, whose views have no root of their own and
 * are inflated directly into a caller-given parent. inflate requires that parent, inflates into
 * it, then binds against the parent itself. As a result getRoot returns the parent, and the two
 * spinners and the count label are found among its children. bind throws a NullPointerException
 * naming the first of the three ids it cannot find.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

/**
 * ViewClassStudentSelectorBinding — view binding for the view_class_student_selector
 * merge layout, inflated straight into its parent.
 *
 *   spin_class_filter    Spinner (@id)
 *   spin_student_filter  Spinner (@id)
 *   tv_student_count     TextView (@id)
 *
 * Spinners kept as Spinner so setAdapter() works directly from the binding.
 */
public final class ViewClassStudentSelectorBinding implements ViewBinding {

    /**
     * The parent passed to inflate, or whatever view bind was given, rather than a view from this
     * layout; it is not cast, so any View type is accepted.
     */
    private final View rootView;

    public final Spinner spinClassFilter;
    public final Spinner spinStudentFilter;
    public final TextView tvStudentCount;

    private ViewClassStudentSelectorBinding(View rootView,
            Spinner spinClassFilter,
            Spinner spinStudentFilter,
            TextView tvStudentCount) {
        this.rootView = rootView;
        this.spinClassFilter = spinClassFilter;
        this.spinStudentFilter = spinStudentFilter;
        this.tvStudentCount = tvStudentCount;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ViewClassStudentSelectorBinding inflate(LayoutInflater inflater,
            ViewGroup parent) {
        // A merge layout cannot be inflated without a parent, so a null parent is rejected up
        // front with this message.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // This two-argument inflate attaches to parent, which a merge layout needs; its children
        // join parent directly.
        inflater.inflate(R.layout.view_class_student_selector, parent);
        return bind(parent);
    }

    public static ViewClassStudentSelectorBinding bind(View rootView) {
        int id;
        // Any missing view leaves the block with its id still set.
        missingId:
        {
            id = R.id.spin_class_filter;
            Spinner spinClassFilter = ViewBindings.findChildViewById(rootView, id);
            if (spinClassFilter == null) {
                break missingId;
            }

            id = R.id.spin_student_filter;
            Spinner spinStudentFilter = ViewBindings.findChildViewById(rootView, id);
            if (spinStudentFilter == null) {
                break missingId;
            }

            id = R.id.tv_student_count;
            TextView tvStudentCount = ViewBindings.findChildViewById(rootView, id);
            if (tvStudentCount == null) {
                break missingId;
            }

            // rootView is stored as given; when called from inflate it is the parent, which may
            // also hold views outside this layout.
            return new ViewClassStudentSelectorBinding(rootView, spinClassFilter, spinStudentFilter,
                    tvStudentCount);
        }
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
