package com.cyvetix.pdftoexcel.activities;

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
    activity.detectingLayout.setVisibility(8);
  }
}
