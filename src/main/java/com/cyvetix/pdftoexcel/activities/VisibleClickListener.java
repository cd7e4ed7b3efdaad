package com.cyvetix.pdftoexcel.activities;

import android.view.View;

class VisibleClickListener implements View.OnClickListener {
        final MainActivity activity;

        VisibleClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            if (activity.menuView.getVisibility() == View.VISIBLE) {
                activity.hideMenu();
            }
        }
    }
