/*
 * Click handler that hides the main activity's menu on every tap, without checking whether the
 * menu is showing.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;

class HideMenuClickListener implements View.OnClickListener {
        final MainActivity activity;

        HideMenuClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.hideMenu();
        }
    }
