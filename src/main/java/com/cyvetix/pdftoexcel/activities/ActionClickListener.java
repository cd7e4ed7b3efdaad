package com.cyvetix.pdftoexcel.activities;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
        final MainActivity activity;

        ActionClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.hideMenu();
        }
    }
