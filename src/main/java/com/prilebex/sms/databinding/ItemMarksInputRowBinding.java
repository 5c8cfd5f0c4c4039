/*
 * Binds the item_marks_input_row layout: a LinearLayout root holding one EditText and two
 * TextViews. inflate creates the row and calls bind. bind finds the three children by id in the
 * order et_subject_marks, tv_max_marks, tv_subject_name, returns a binding only when all three
 * exist, and otherwise throws with the first missing id's name.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class ItemMarksInputRowBinding implements ViewBinding {
  /**
   * Exposed through getRoot; its LinearLayout type depends on the cast in bind succeeding.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSubjectMarks;

  @NonNull
  public final TextView tvMaxMarks;

  @NonNull
  public final TextView tvSubjectName;

  private ItemMarksInputRowBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etSubjectMarks, @NonNull TextView tvMaxMarks,
      @NonNull TextView tvSubjectName) {
    this.rootView = rootView;
    this.etSubjectMarks = etSubjectMarks;
    this.tvMaxMarks = tvMaxMarks;
    this.tvSubjectName = tvSubjectName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMarksInputRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMarksInputRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach as false keeps the returned view as the row's own root rather than parent;
    // parent, if given, only shapes the layout parameters.
    View root = inflater.inflate(R.layout.item_marks_input_row, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMarksInputRowBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Example: if only tv_max_marks is absent, etSubjectMarks is found, the second lookup breaks
    // out, and the message names tv_max_marks; tv_subject_name is not searched.
    missingId: {
      id = R.id.et_subject_marks;
      EditText etSubjectMarks = ViewBindings.findChildViewById(rootView, id);
      if (etSubjectMarks == null) {
        break missingId;
      }

      id = R.id.tv_max_marks;
      TextView tvMaxMarks = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxMarks == null) {
        break missingId;
      }

      id = R.id.tv_subject_name;
      TextView tvSubjectName = ViewBindings.findChildViewById(rootView, id);
      if (tvSubjectName == null) {
        break missingId;
      }

      return new ItemMarksInputRowBinding((LinearLayout) rootView, etSubjectMarks, tvMaxMarks,
          tvSubjectName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
