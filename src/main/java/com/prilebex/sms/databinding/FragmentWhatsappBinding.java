/*
 * Gives typed access to the views of the fragment_whatsapp layout, whose root must be a
 * LinearLayout. Both inflate overloads inflate that layout and pass the root to bind. bind
 * resolves seven required child views by id and then builds the binding through the private
 * constructor. The first child that cannot be found ends binding with a NullPointerException that
 * names its resource.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class FragmentWhatsappBinding implements ViewBinding {
  /**
   * The root view returned by getRoot. It is typed as LinearLayout because bind casts to that
   * type, so a root of any other class fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnWaPreview;

  @NonNull
  public final ProgressBar progressWa;

  @NonNull
  public final RecyclerView rvWaRecipients;

  @NonNull
  public final Spinner spinWaClass;

  @NonNull
  public final Spinner spinWaTemplate;

  @NonNull
  public final TextView tvWaEmpty;

  @NonNull
  public final TextView tvWaSummary;

  /**
   * Private, so instances come only from bind, which supplies all seven children non-null.
   */
  private FragmentWhatsappBinding(@NonNull LinearLayout rootView, @NonNull Button btnWaPreview,
      @NonNull ProgressBar progressWa, @NonNull RecyclerView rvWaRecipients,
      @NonNull Spinner spinWaClass, @NonNull Spinner spinWaTemplate, @NonNull TextView tvWaEmpty,
      @NonNull TextView tvWaSummary) {
    this.rootView = rootView;
    this.btnWaPreview = btnWaPreview;
    this.progressWa = progressWa;
    this.rvWaRecipients = rvWaRecipients;
    this.spinWaClass = spinWaClass;
    this.spinWaTemplate = spinWaTemplate;
    this.tvWaEmpty = tvWaEmpty;
    this.tvWaSummary = tvWaSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWhatsappBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWhatsappBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards lets parent supply layout params even when
    // nothing is attached. attachToParent set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_whatsapp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWhatsappBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // The label marks the block that a failed lookup leaves. id always holds the most recent id
    // tried, which is the one the error message reports.
    missingId: {
      id = R.id.btn_wa_preview;
      Button btnWaPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnWaPreview == null) {
        break missingId;
      }

      id = R.id.progress_wa;
      ProgressBar progressWa = ViewBindings.findChildViewById(rootView, id);
      if (progressWa == null) {
        break missingId;
      }

      id = R.id.rv_wa_recipients;
      RecyclerView rvWaRecipients = ViewBindings.findChildViewById(rootView, id);
      if (rvWaRecipients == null) {
        break missingId;
      }

      id = R.id.spin_wa_class;
      Spinner spinWaClass = ViewBindings.findChildViewById(rootView, id);
      if (spinWaClass == null) {
        break missingId;
      }

      id = R.id.spin_wa_template;
      Spinner spinWaTemplate = ViewBindings.findChildViewById(rootView, id);
      if (spinWaTemplate == null) {
        break missingId;
      }

      id = R.id.tv_wa_empty;
      TextView tvWaEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvWaEmpty == null) {
        break missingId;
      }

      id = R.id.tv_wa_summary;
      TextView tvWaSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvWaSummary == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed.
      return new FragmentWhatsappBinding((LinearLayout) rootView, btnWaPreview, progressWa,
          rvWaRecipients, spinWaClass, spinWaTemplate, tvWaEmpty, tvWaSummary);
    }
    // getResourceName turns the numeric id into its package:type/entry form, for example
    // com.prilebex.sms:id/spin_wa_class, so the message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
