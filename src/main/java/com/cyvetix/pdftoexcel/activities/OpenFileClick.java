/*
 * Opens the pending file at a list position in an external viewer. It builds an ACTION_VIEW intent
 * whose URI comes from a FileProvider on Android N and later, or is a plain file URI before that,
 * with the MIME type from SoapHelper. It starts a chooser only if some activity can handle the
 * bare intent, otherwise it shows a toast, and in both cases it dismisses the dialog.
 */
package com.cyvetix.pdftoexcel.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.cyvetix.pdftoexcel.SoapHelper;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.model.TransferState;

import java.io.File;

class OpenFileClick implements View.OnClickListener {

    final MainActivity activity;
    final int position;
    final AlertDialog dialog;

    OpenFileClick(MainActivity activity, int position, AlertDialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        File file = new File(TransferState.getInstance(this.activity).getPendingFiles().get(this.position).getFilePath());
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent chooser;
        // From Android N on, file URIs can't be passed to other apps, so a content URI from the
        // named FileProvider is used and read and write access is granted on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            viewIntent.setDataAndType(FileProvider.getUriForFile(this.activity, "com.cyvetix.pdftoexcel.fileprovider", file), SoapHelper.getMimeType(TransferState.getInstance(this.activity).getPendingFiles().get(this.position)));
            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooser = Intent.createChooser(viewIntent, this.activity.getString(R.string.open_file));
        } else {
            viewIntent.setDataAndType(Uri.fromFile(file), SoapHelper.getMimeType(TransferState.getInstance(this.activity).getPendingFiles().get(this.position)));
            chooser = Intent.createChooser(viewIntent, this.activity.getString(R.string.open_file));
        }

        // The bare view intent is queried, not the chooser, because a chooser intent itself always
        // resolves.
        boolean hasHandler = this.activity.getPackageManager().queryIntentActivities(viewIntent, 0).size() > 0;

        if (hasHandler) {
            // The open is recorded only when a viewer exists, just before the chooser starts.
            if (this.activity.appPreferences.isShowRateAppDialog()) {
                this.activity.markFileOpened();
            }

            this.activity.startActivity(chooser);
        } else {
            Toast.makeText(this.activity, this.activity.getString(R.string.no_app_installed), Toast.LENGTH_LONG).show();
        }

        this.dialog.dismiss();
    }
}
