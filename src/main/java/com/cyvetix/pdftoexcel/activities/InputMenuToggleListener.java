/*
 * Forwards any click to MainActivity.handleMainButton, whichever view was clicked.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

class InputMenuToggleListener implements View.OnClickListener {
    final MainActivity activity;

    InputMenuToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.handleMainButton();
    }
}
