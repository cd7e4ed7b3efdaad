/*
 * Runnable that makes the scanner activity's detecting layout visible, the counterpart of
 * HideScannerProgressRunnable.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

class ShowScannerProgressRunnable
  implements Runnable
{
  final ScannerActivity activity;

  ShowScannerProgressRunnable(ScannerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    activity.detectingLayout.setVisibility(View.VISIBLE);
  }
}
