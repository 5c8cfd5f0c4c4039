/*
 * Holds non-null references to the views of the fragment_grade_system layout, whose root is a
 * ScrollView: a save button, three LinearLayout containers, four text inputs, a progress bar, a
 * RadioGroup, three RadioButtons and three text displays. inflate builds the view tree and hands
 * its root to bind. bind resolves each id in turn and either constructs the binding or throws,
 * naming the first view it could not find.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

/**
 * Instances never change: every field is final and assigned once by the private constructor from
 * views bind has already found.
 */
public final class FragmentGradeSystemBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Every public field below is guaranteed non-null by bind, so callers may use them directly.
   */
  @NonNull
  public final Button btnSaveGradeSystem;

  @NonNull
  public final LinearLayout cardCbseConfig;

  @NonNull
  public final LinearLayout cardCustomConfig;

  @NonNull
  public final LinearLayout cardSscConfig;

  @NonNull
  public final EditText etCustomBands;

  @NonNull
  public final EditText etCustomPassMarks;

  @NonNull
  public final EditText etCustomPassPct;

  @NonNull
  public final EditText etSscPassMarks;

  @NonNull
  public final ProgressBar progressGradeSystem;

  /**
   * The RadioButtons and rgBoardType are looked up independently by id; the binding does not link
   * the buttons to the group or to each other.
   */
  @NonNull
  public final RadioButton rbCbse;

  @NonNull
  public final RadioButton rbCustom;

  @NonNull
  public final RadioButton rbSsc;

  @NonNull
  public final RadioGroup rgBoardType;

  @NonNull
  public final TextView tvCbseInfo;

  @NonNull
  public final TextView tvCurrentBoard;

  @NonNull
  public final TextView tvGradePreview;

  /**
   * Private, so a binding can only be created through bind after all seventeen views, root
   * included, have been resolved.
   */
  private FragmentGradeSystemBinding(@NonNull ScrollView rootView,
      @NonNull Button btnSaveGradeSystem, @NonNull LinearLayout cardCbseConfig,
      @NonNull LinearLayout cardCustomConfig, @NonNull LinearLayout cardSscConfig,
      @NonNull EditText etCustomBands, @NonNull EditText etCustomPassMarks,
      @NonNull EditText etCustomPassPct, @NonNull EditText etSscPassMarks,
      @NonNull ProgressBar progressGradeSystem, @NonNull RadioButton rbCbse,
      @NonNull RadioButton rbCustom, @NonNull RadioButton rbSsc, @NonNull RadioGroup rgBoardType,
      @NonNull TextView tvCbseInfo, @NonNull TextView tvCurrentBoard,
      @NonNull TextView tvGradePreview) {
    this.rootView = rootView;
    this.btnSaveGradeSystem = btnSaveGradeSystem;
    this.cardCbseConfig = cardCbseConfig;
    this.cardCustomConfig = cardCustomConfig;
    this.cardSscConfig = cardSscConfig;
    this.etCustomBands = etCustomBands;
    this.etCustomPassMarks = etCustomPassMarks;
    this.etCustomPassPct = etCustomPassPct;
    this.etSscPassMarks = etSscPassMarks;
    this.progressGradeSystem = progressGradeSystem;
    this.rbCbse = rbCbse;
    this.rbCustom = rbCustom;
    this.rbSsc = rbSsc;
    this.rgBoardType = rgBoardType;
    this.tvCbseInfo = tvCbseInfo;
    this.tvCurrentBoard = tvCurrentBoard;
    this.tvGradePreview = tvGradePreview;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGradeSystemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGradeSystemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root instead of
    // parent, while a non-null parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_grade_system, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true fails here, since addView is called on
      // parent directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGradeSystemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // id lives outside the labelled block so that after a break it still holds the id whose lookup
    // returned null.
    missingId: {
      // Lookups go in field-name order, so when several views are absent the first in this order
      // is reported; if rb_ssc and rg_board_type are both missing, the message names rb_ssc.
      id = R.id.btn_save_grade_system;
      Button btnSaveGradeSystem = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveGradeSystem == null) {
        break missingId;
      }

      id = R.id.card_cbse_config;
      LinearLayout cardCbseConfig = ViewBindings.findChildViewById(rootView, id);
      if (cardCbseConfig == null) {
        break missingId;
      }

      id = R.id.card_custom_config;
      LinearLayout cardCustomConfig = ViewBindings.findChildViewById(rootView, id);
      if (cardCustomConfig == null) {
        break missingId;
      }

      id = R.id.card_ssc_config;
      LinearLayout cardSscConfig = ViewBindings.findChildViewById(rootView, id);
      if (cardSscConfig == null) {
        break missingId;
      }

      id = R.id.et_custom_bands;
      EditText etCustomBands = ViewBindings.findChildViewById(rootView, id);
      if (etCustomBands == null) {
        break missingId;
      }

      id = R.id.et_custom_pass_marks;
      EditText etCustomPassMarks = ViewBindings.findChildViewById(rootView, id);
      if (etCustomPassMarks == null) {
        break missingId;
      }

      id = R.id.et_custom_pass_pct;
      EditText etCustomPassPct = ViewBindings.findChildViewById(rootView, id);
      if (etCustomPassPct == null) {
        break missingId;
      }

      id = R.id.et_ssc_pass_marks;
      EditText etSscPassMarks = ViewBindings.findChildViewById(rootView, id);
      if (etSscPassMarks == null) {
        break missingId;
      }

      id = R.id.progress_grade_system;
      ProgressBar progressGradeSystem = ViewBindings.findChildViewById(rootView, id);
      if (progressGradeSystem == null) {
        break missingId;
      }

      id = R.id.rb_cbse;
      // The generic result is cast without a check, so a view with this id that is not a
      // RadioButton throws ClassCastException rather than breaking out.
      RadioButton rbCbse = ViewBindings.findChildViewById(rootView, id);
      if (rbCbse == null) {
        break missingId;
      }

      id = R.id.rb_custom;
      RadioButton rbCustom = ViewBindings.findChildViewById(rootView, id);
      if (rbCustom == null) {
        break missingId;
      }

      id = R.id.rb_ssc;
      RadioButton rbSsc = ViewBindings.findChildViewById(rootView, id);
      if (rbSsc == null) {
        break missingId;
      }

      id = R.id.rg_board_type;
      RadioGroup rgBoardType = ViewBindings.findChildViewById(rootView, id);
      if (rgBoardType == null) {
        break missingId;
      }

      id = R.id.tv_cbse_info;
      TextView tvCbseInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCbseInfo == null) {
        break missingId;
      }

      id = R.id.tv_current_board;
      TextView tvCurrentBoard = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentBoard == null) {
        break missingId;
      }

      id = R.id.tv_grade_preview;
      TextView tvGradePreview = ViewBindings.findChildViewById(rootView, id);
      if (tvGradePreview == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the cast still throws if the root is not
      // a ScrollView.
      return new FragmentGradeSystemBinding((ScrollView) rootView, btnSaveGradeSystem,
          cardCbseConfig, cardCustomConfig, cardSscConfig, etCustomBands, etCustomPassMarks,
          etCustomPassPct, etSscPassMarks, progressGradeSystem, rbCbse, rbCustom, rbSsc,
          rgBoardType, tvCbseInfo, tvCurrentBoard, tvGradePreview);
    }
    // Converts the failing numeric id into its resource name so the error says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
