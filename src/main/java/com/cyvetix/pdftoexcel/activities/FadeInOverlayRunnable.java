package com.cyvetix.pdftoexcel.activities;

import android.view.animation.AlphaAnimation;

class FadeInOverlayRunnable
  implements Runnable
{
  final RateSubmitListener submitListener;

  FadeInOverlayRunnable(RateSubmitListener rateSubmitListener)
  {
    submitListener = rateSubmitListener;
  }
  
  @Override
  public void run()
  {
    submitListener.progressBar.setVisibility(8);
    AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
    fadeIn.setDuration(450L);
    submitListener.statusView.setVisibility(0);
    submitListener.statusView.startAnimation(fadeIn);
  }
}
