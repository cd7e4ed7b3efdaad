package com.cyvetix.pdftoexcel.activities;

class DismissOverlayRunnable
  implements Runnable
{
  final RateSubmitListener overlay;

  DismissOverlayRunnable(RateSubmitListener paramRateSubmitListener)
  {
    overlay = paramRateSubmitListener;
  }
  
  @Override
  public void run()
  {
    overlay.dialog.dismiss();
  }
}
