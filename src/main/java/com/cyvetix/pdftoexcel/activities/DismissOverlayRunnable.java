/*
 * Runnable that dismisses the dialog held by the given rate-submit listener when run.
 */
package com.cyvetix.pdftoexcel.activities;

class DismissOverlayRunnable
  implements Runnable
{
  final RateSubmitListener submitListener;

  DismissOverlayRunnable(RateSubmitListener rateSubmitListener)
  {
    submitListener = rateSubmitListener;
  }
  
  @Override
  public void run()
  {
    submitListener.dialog.dismiss();
  }
}
