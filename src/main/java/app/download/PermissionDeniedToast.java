/*
 * Runnable that shows the permission_denied string as a long toast, reading the context from the
 * given DownloadFileService.
 */
package app.download;

import android.widget.Toast;

import com.cyvetix.pdftoexcel.R;

class PermissionDeniedToast implements Runnable {
    final DownloadFileService owner;

    PermissionDeniedToast(DownloadFileService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(this.owner.context, this.owner.context.getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
    }
}
