/*
 * Binds one item_whatsapp_recipient row, keeping its send button and four text views as public
 * final fields. The inflate overloads create the row and hand it to bind. bind finds the five
 * children in order and throws a NullPointerException naming the first missing one, so callers
 * never receive a partly filled binding.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

/**
 * ItemWhatsappRecipientBinding — view binding for the item_whatsapp_recipient layout.
 *
 *   btn_wa_send  Button (@id)
 *
 * Other views typed as TextView for setter calls.
 */
public final class ItemWhatsappRecipientBinding implements ViewBinding {

    /**
     * Row root; bind requires the inflated layout's top view to be a LinearLayout.
     */
    private final LinearLayout rootView;

    public final  Button  btnWaSend;

    public final  TextView  tvWaClass;
    public final  TextView  tvWaDue;
    public final  TextView  tvWaName;
    public final  TextView  tvWaPhone;

    private ItemWhatsappRecipientBinding(LinearLayout rootView,
            Button  btnWaSend,
            TextView  tvWaClass,
            TextView  tvWaDue,
            TextView  tvWaName,
            TextView  tvWaPhone) {
        this.rootView = rootView;
        this.btnWaSend = btnWaSend;
        this.tvWaClass = tvWaClass;
        this.tvWaDue = tvWaDue;
        this.tvWaName = tvWaName;
        this.tvWaPhone = tvWaPhone;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemWhatsappRecipientBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemWhatsappRecipientBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent, when given, only supplies layout params because attachToRoot is false;
        // attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.item_whatsapp_recipient, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemWhatsappRecipientBinding bind(View rootView) {
        int id;
        // Any missing view leaves the block with its id still set.
        missingId:
        {
            // btn_wa_send is checked first, so a row missing it reports that id even if some text
            // views are missing too.
            id = R.id.btn_wa_send;
            Button btnWaSend = ViewBindings.findChildViewById(rootView, id);
            if (btnWaSend == null) {
                break missingId;
            }

            id = R.id.tv_wa_class;
            TextView tvWaClass = ViewBindings.findChildViewById(rootView, id);
            if (tvWaClass == null) {
                break missingId;
            }

            id = R.id.tv_wa_due;
            TextView tvWaDue = ViewBindings.findChildViewById(rootView, id);
            if (tvWaDue == null) {
                break missingId;
            }

            id = R.id.tv_wa_name;
            TextView tvWaName = ViewBindings.findChildViewById(rootView, id);
            if (tvWaName == null) {
                break missingId;
            }

            id = R.id.tv_wa_phone;
            TextView tvWaPhone = ViewBindings.findChildViewById(rootView, id);
            if (tvWaPhone == null) {
                break missingId;
            }

            // All five lookups passed; the cast needs the root to be a LinearLayout.
            return new ItemWhatsappRecipientBinding((LinearLayout) rootView, btnWaSend, tvWaClass,
                    tvWaDue, tvWaName, tvWaPhone);
        }
        // Converts the id of the failed step to its resource name for the message, for example a
        // name ending in id/tv_wa_phone when only the phone field is absent.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
