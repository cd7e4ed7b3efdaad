/*
 * Runnable that hides the scanner activity's detecting layout by setting it to GONE.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

class HideScannerProgressRunnable
  implements Runnable
{
  final ScannerActivity activity;

  HideScannerProgressRunnable(ScannerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    activity.detectingLayout.setVisibility(View.GONE);
  }
}
