/*
 * Opens the file behind a tapped row in another app. The row's position picks a FileItem whose
 * file path and SoapHelper MIME type feed an ACTION_VIEW intent shown through a chooser. If no app
 * can view it, a long toast says so; otherwise the opened flag is recorded and the chooser starts.
 */
package com.cyvetix.pdftoexcel.model;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cyvetix.pdftoexcel.SoapHelper;

import com.cyvetix.pdftoexcel.R;

import java.io.File;

class OpenFileClickListener implements View.OnClickListener {
   final FileViewHolder holder;
   final FileListAdapter adapter;

   @Override
   public void onClick(View view) {
      if (this.holder.getAdapterPosition() < 0) {
         return;
      }
      this.adapter.activity.onBeforeOpen();
      // The position indexes TransferState's pending list, not adapter.files, so both need the
      // same item at each index.
      File file = new File(TransferState.getInstance(this.adapter.activity).getPendingFiles().get(this.holder.getAdapterPosition()).getFilePath());
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      Intent chooserIntent;
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
         intent.setDataAndType(FileProvider.getUriForFile(this.adapter.activity, "com.cyvetix.pdftoexcel.fileprovider", file), SoapHelper.getMimeType(TransferState.getInstance(this.adapter.activity).getPendingFiles().get(this.holder.getAdapterPosition())));
         intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
         chooserIntent = Intent.createChooser(intent, this.adapter.activity.getString(R.string.open_file));
      } else {
         intent.setDataAndType(Uri.fromFile(file), SoapHelper.getMimeType(TransferState.getInstance(this.adapter.activity).getPendingFiles().get(this.holder.getAdapterPosition())));
         chooserIntent = Intent.createChooser(intent, this.adapter.activity.getString(R.string.open_file));
      }

      // The chooser is wrapped in a second chooser, which is what is started; the view intent
      // itself is queried, as a chooser always resolves.
      chooserIntent = Intent.createChooser(chooserIntent, this.adapter.activity.getString(R.string.open_file));
      boolean isAppFound = this.adapter.activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0;

      if(isAppFound) {
         // The opened flag is only recorded while the rate-app dialog is still due.
         if(this.adapter.preferences.isShowRateAppDialog()) {
            this.adapter.preferences.setFileOpened(true);
         }

         this.adapter.activity.startActivity(chooserIntent);
      } else {
         Toast.makeText(this.adapter.activity, this.adapter.activity.getString(R.string.no_app_installed), Toast.LENGTH_LONG).show();
      }

   }

   OpenFileClickListener(FileListAdapter adapter, FileViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }
}
