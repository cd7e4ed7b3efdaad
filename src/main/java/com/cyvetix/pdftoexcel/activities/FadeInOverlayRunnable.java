/*
 * Runnable that swaps the rate-submit listener's progress bar for its status view, hiding the bar
 * and fading the status view in from fully transparent to opaque over 450 milliseconds.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;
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
    submitListener.progressBar.setVisibility(View.GONE);
    AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
    fadeIn.setDuration(450L);
    submitListener.statusView.setVisibility(View.VISIBLE);
    submitListener.statusView.startAnimation(fadeIn);
  }
}
