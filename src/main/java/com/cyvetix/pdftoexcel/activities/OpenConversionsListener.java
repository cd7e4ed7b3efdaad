package com.cyvetix.pdftoexcel.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Opens the supported conversions screen from the main screen.
 */
class OpenConversionsListener implements View.OnClickListener {
    final MainScreenRefresher refresher;

    OpenConversionsListener(MainScreenRefresher mainScreenRefresher) {
        this.refresher = mainScreenRefresher;
    }

    @Override
    public void onClick(View view) {
        Activity activity = this.refresher.activity;
        // The refresher's activity supplies the context for both the Intent and the launch.
        activity.startActivity(new Intent(this.refresher.activity, SupportedConversions.class));
    }
}
