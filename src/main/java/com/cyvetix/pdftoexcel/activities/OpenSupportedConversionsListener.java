/*
 * Each tap opens the SupportedConversions screen with an explicit intent that carries no extras.
 */
package com.cyvetix.pdftoexcel.activities;

import android.content.Intent;
import android.view.View;

class OpenSupportedConversionsListener implements View.OnClickListener {
    final MainActivity activity;

    OpenSupportedConversionsListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, SupportedConversions.class));
    }
}
