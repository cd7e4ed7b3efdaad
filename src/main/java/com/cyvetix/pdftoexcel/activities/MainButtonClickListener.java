/*
 * Passes each tap on the main button to MainActivity.handleMainButton; the listener has no logic
 * of its own.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

class MainButtonClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainButtonClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.handleMainButton();
    }
}
