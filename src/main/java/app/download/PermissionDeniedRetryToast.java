/*
 * Runnable that shows the permission_denied string as a long toast through the context of its
 * DownloadFileService owner.
 */
package app.download;

import android.widget.Toast;

import com.cyvetix.pdftoexcel.R;

class PermissionDeniedRetryToast implements Runnable {
    final DownloadFileService owner;

    PermissionDeniedRetryToast(DownloadFileService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(this.owner.context, this.owner.context.getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
    }
}
