/*
 * Click handler that hides the main activity's menu only while the menu view is visible. Taps
 * while it is hidden or gone do nothing.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

class InputMenuCloseListener implements View.OnClickListener {
        final MainActivity activity;

        InputMenuCloseListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            if (activity.menuView.getVisibility() == View.VISIBLE) {
                activity.hideMenu();
            }
        }
    }
