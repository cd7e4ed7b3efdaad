package com.cyvetix.pdftoexcel.activities;

class ClearFlagRunnable implements Runnable {

    final MainActivity activity;

    ClearFlagRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This only clears the back-pressed flag; whatever scheduled it decides when that
        // happens.
        activity.backPressedOnce = false;
    }
}
