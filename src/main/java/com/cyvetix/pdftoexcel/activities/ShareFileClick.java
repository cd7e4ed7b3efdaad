/*
 * Shares the pending file at a list position through a chooser. On Android N and later it builds
 * the send intent with ShareCompat and a FileProvider content URI granted for reading, and before
 * that it uses ACTION_SEND with a plain file URI. The chooser starts only if some app handles the
 * wrapped intent, otherwise a toast shows, and the dialog is dismissed either way.
 */
package com.cyvetix.pdftoexcel.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.cyvetix.pdftoexcel.SoapHelper;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.model.TransferState;

import java.io.File;

class ShareFileClick implements View.OnClickListener {

    final MainActivity activity;
    final int position;
    final AlertDialog dialog;

    ShareFileClick(MainActivity activity, int position, AlertDialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        File file = new File(TransferState.getInstance(this.activity).getPendingFiles().get(this.position).getFilePath());
        Intent shareIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is built from the package name, so it has to match the FileProvider
            // declared for this package.
            Uri contentUri = FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".fileprovider", file);
            // Recipients are set to blank strings, first as an array and then as a single
            // EXTRA_EMAIL string that replaces the array.
            shareIntent = ShareCompat.IntentBuilder.from(this.activity).setEmailTo(new String[]{" ", " "}).setStream(contentUri).getIntent();
            shareIntent.setType(SoapHelper.getMimeType(TransferState.getInstance(this.activity).getPendingFiles().get(this.position)));
            shareIntent.putExtra(Intent.EXTRA_EMAIL, " ");
            // Read permission lets the receiving app open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            shareIntent = new Intent(Intent.ACTION_SEND);
            Uri fileUri = Uri.fromFile(file);
            shareIntent.setType(SoapHelper.getMimeType(TransferState.getInstance(this.activity).getPendingFiles().get(this.position)));
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        }

        // Both branches end wrapped in the chooser; the check below asks for a handler of the
        // wrapped intent, as a chooser always resolves.
        shareIntent = Intent.createChooser(shareIntent, this.activity.getString(R.string.complete_action_using));
        boolean hasHandler = this.activity.getPackageManager().queryIntentActivities(shareIntent.getParcelableExtra(Intent.EXTRA_INTENT), 0).size() > 0;

        if (hasHandler) {
            this.activity.startActivity(shareIntent);
        } else {
            Toast.makeText(this.activity, this.activity.getString(R.string.no_send_activity), Toast.LENGTH_LONG).show();
        }

        this.dialog.dismiss();
    }
}
