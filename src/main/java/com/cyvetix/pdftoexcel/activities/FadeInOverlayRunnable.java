package com.cyvetix.pdftoexcel.activities;

import android.view.animation.AlphaAnimation;

class FadeInOverlayRunnable
  implements Runnable
{
  final RateSubmitListener overlay;

  FadeInOverlayRunnable(RateSubmitListener paramRateSubmitListener)
  {
    overlay = paramRateSubmitListener;
  }
  
  @Override
  public void run()
  {
    overlay.progressBar.setVisibility(8);
    AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
    localAlphaAnimation.setDuration(450L);
    overlay.statusView.setVisibility(0);
    overlay.statusView.startAnimation(localAlphaAnimation);
  }
}
