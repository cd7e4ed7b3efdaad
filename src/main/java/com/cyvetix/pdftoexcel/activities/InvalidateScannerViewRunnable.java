package com.cyvetix.pdftoexcel.activities;

class InvalidateScannerViewRunnable
  implements Runnable
{
  final ScannerActivity activity;

  InvalidateScannerViewRunnable(ScannerActivity paramScannerActivity)
  {
    activity = paramScannerActivity;
  }
  
  @Override
  public void run()
  {
    activity.hudView.invalidate();
  }
}
