package com.cyvetix.pdftoexcel.activities;

class ShowScannerProgressRunnable
  implements Runnable
{
  final ScannerActivity activity;

  ShowScannerProgressRunnable(ScannerActivity paramScannerActivity)
  {
    activity = paramScannerActivity;
  }
  
  @Override
  public void run()
  {
    activity.detectingLayout.setVisibility(0);
  }
}
