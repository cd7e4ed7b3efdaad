package com.cyvetix.pdftoexcel.activities;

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
    activity.detectingLayout.setVisibility(0);
  }
}
