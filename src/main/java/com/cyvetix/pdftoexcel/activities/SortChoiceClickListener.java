/*
 * Applies the sort choice from a dialog: sort by name is on when the by-name radio button is
 * checked and off otherwise. The choice is stored both in preferences and in the activity's
 * sortByName field, then the list is refreshed and the dialog is closed.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

class SortChoiceClickListener implements View.OnClickListener {

    final MainActivity activity;
    final RadioButton byNameButton;
    final AlertDialog dialog;

    SortChoiceClickListener(MainActivity activity, RadioButton byNameButton, AlertDialog dialog) {
        this.activity = activity;
        this.byNameButton = byNameButton;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        if (this.byNameButton.isChecked()) {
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
