/*
 * Runnable that shows the permission_denied string as a long toast, using the context of the
 * DownloadFileService it was given.
 */
package app.download;

import android.widget.Toast;

import com.cyvetix.pdftoexcel.R;

class PermissionDeniedAltToast implements Runnable {
    final DownloadFileService owner;

    PermissionDeniedAltToast(DownloadFileService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(this.owner.context, this.owner.context.getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
    }
}
