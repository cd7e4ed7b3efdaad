package com.cyvetix.pdftoexcel.activities;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

class TokenSuccessListener implements OnSuccessListener<InstanceIdResult> {
        final MainActivity activity;

        TokenSuccessListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(InstanceIdResult result) {
            activity.prefs.setPushToken(result.getToken());
            if (!activity.prefs.hasPushToken()) {
                activity.prefs.setInstanceId(result.getId());
                activity.prefs.setTokenSent(true);
            }
        }
    }
