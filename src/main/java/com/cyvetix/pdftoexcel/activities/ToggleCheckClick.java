package com.cyvetix.pdftoexcel.activities;

import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

class ToggleCheckClick implements View.OnClickListener {

    final MainActivity activity;
    final RadioButton button;
    final AlertDialog dialog;

    ToggleCheckClick(MainActivity activity, RadioButton button, AlertDialog dialog) {
        this.activity = activity;
        this.button = button;
        this.dialog = dialog;
    }

    /**
     * Copies the radio state into both the database and the in-memory flag, then refreshes so the
     * list reflects the choice at once.
     */
    public void onClick(View view) {
        if (this.button.isChecked()) {
            this.activity.appPreferences.setSortByName(true);
            this.activity.sortByName = true;
        } else {
            this.activity.sortByName = false;
            this.activity.appPreferences.setSortByName(false);
        }

        this.activity.refreshList();
        this.dialog.dismiss();
    }
}
