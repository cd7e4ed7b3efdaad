package com.cyvetix.pdftoexcel.activities;

class HideScannerProgressRunnable
  implements Runnable
{
  final ScannerActivity activity;

  HideScannerProgressRunnable(ScannerActivity paramScannerActivity)
  {
    activity = paramScannerActivity;
  }
  
  @Override
  public void run()
  {
    activity.detectingLayout.setVisibility(8);
  }
}
