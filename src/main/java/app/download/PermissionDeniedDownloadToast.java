/*
 * Runnable, posted to the main looper by processJobs when storage permission is denied, that shows
 * permission_denied_download as a long toast.
 */
package app.download;

import android.widget.Toast;

import com.cyvetix.pdftoexcel.R;

class PermissionDeniedDownloadToast implements Runnable {
    final DownloadFileService service;

    PermissionDeniedDownloadToast(DownloadFileService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Toast.makeText(this.service.context, this.service.context.getString(R.string.permission_denied_download), Toast.LENGTH_LONG).show();
    }
}
