/*
 * Opens the SupportedConversions screen on click, starting it from the activity held by the
 * MainScreenRefresher that attached this listener.
 */
package com.cyvetix.pdftoexcel.activities;

import android.content.Intent;
import android.view.View;

class OpenConversionsListener implements View.OnClickListener {
    final MainScreenRefresher refresher;

    OpenConversionsListener(MainScreenRefresher mainScreenRefresher) {
        this.refresher = mainScreenRefresher;
    }

    @Override
    public void onClick(View view) {
        this.refresher.activity.startActivity(new Intent(this.refresher.activity, SupportedConversions.class));
    }
}
