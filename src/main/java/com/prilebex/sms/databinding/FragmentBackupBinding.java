/*
 * Exposes the backup screen's widgets under a ScrollView root: five buttons, a LinearLayout
 * container, a ProgressBar and a status TextView. Control runs from inflate, which creates
 * R.layout.fragment_backup, to bind, which resolves each id in turn and then calls the private
 * constructor. If any id is missing, bind throws and no binding is made. The binding keeps only
 * these fixed references.
 */
package com.prilebex.sms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilebex.sms.R;

public final class FragmentBackupBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnDownloadTemplate;

  @NonNull
  public final Button btnExportAllPdf;

  @NonNull
  public final Button btnExportExcel;

  @NonNull
  public final Button btnImportCsv;

  @NonNull
  public final Button btnShareExcel;

  @NonNull
  public final LinearLayout cardImport;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvStatus;

  /**
   * Private, so instances come only from bind, with every view present.
   */
  private FragmentBackupBinding(@NonNull ScrollView rootView, @NonNull Button btnDownloadTemplate,
      @NonNull Button btnExportAllPdf, @NonNull Button btnExportExcel, @NonNull Button btnImportCsv,
      @NonNull Button btnShareExcel, @NonNull LinearLayout cardImport,
      @NonNull ProgressBar progressBar, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnDownloadTemplate = btnDownloadTemplate;
    this.btnExportAllPdf = btnExportAllPdf;
    this.btnExportExcel = btnExportExcel;
    this.btnImportCsv = btnImportCsv;
    this.btnShareExcel = btnShareExcel;
    this.cardImport = cardImport;
    this.progressBar = progressBar;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackupBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller adds the root to a container
    // itself if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the new root even when parent is
    // given, which bind needs; the optional addView afterwards does the attaching.
    View root = inflater.inflate(R.layout.fragment_backup, parent, false);
    // parent must be non-null on this branch, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ScrollView because the constructor call casts it; that cast runs only once
   * all eight children are found.
   */
  @NonNull
  public static FragmentBackupBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // Lookups follow field-name order: with the five buttons present and card_import absent,
      // control breaks at the sixth check with id set to R.id.card_import, and progress_bar and
      // tv_status are never searched.
      id = R.id.btn_download_template;
      Button btnDownloadTemplate = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadTemplate == null) {
        break missingId;
      }

      id = R.id.btn_export_all_pdf;
      Button btnExportAllPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnExportAllPdf == null) {
        break missingId;
      }

      id = R.id.btn_export_excel;
      Button btnExportExcel = ViewBindings.findChildViewById(rootView, id);
      if (btnExportExcel == null) {
        break missingId;
      }

      id = R.id.btn_import_csv;
      Button btnImportCsv = ViewBindings.findChildViewById(rootView, id);
      if (btnImportCsv == null) {
        break missingId;
      }

      id = R.id.btn_share_excel;
      Button btnShareExcel = ViewBindings.findChildViewById(rootView, id);
      if (btnShareExcel == null) {
        break missingId;
      }

      id = R.id.card_import;
      LinearLayout cardImport = ViewBindings.findChildViewById(rootView, id);
      if (cardImport == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      return new FragmentBackupBinding((ScrollView) rootView, btnDownloadTemplate, btnExportAllPdf,
          btnExportExcel, btnImportCsv, btnShareExcel, cardImport, progressBar, tvStatus);
    }
    // Yields e.g. "com.prilebex.sms:id/btn_import_csv", so the exception names the exact view that
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
