/*
 * Runnable that invalidates the scanner activity's hudView so Android redraws it.
 */
package com.cyvetix.pdftoexcel.activities;

class InvalidateScannerViewRunnable
  implements Runnable
{
  final ScannerActivity activity;

  InvalidateScannerViewRunnable(ScannerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    activity.hudView.invalidate();
  }
}
