/*
 * Wraps an item_subject_row layout whose only bound view is its LinearLayout root. No children are
 * looked up, so any content inside the row is not referenced here.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prilebex.sms.R;

public final class ItemSubjectRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemSubjectRowBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubjectRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubjectRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the row root, not the parent; attaching with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.item_subject_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubjectRowBinding bind(@NonNull View rootView) {
    // The explicit check turns a null argument into an exception naming rootView. After it, the
    // only remaining failure is the cast on a non-LinearLayout root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemSubjectRowBinding((LinearLayout) rootView);
  }
}
