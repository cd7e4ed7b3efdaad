/*
 * Saves the Firebase token on every successful instance-id lookup. The instance id itself is saved
 * only while the instanceIdStored flag in the preferences is false, and saving it sets that flag.
 */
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
            activity.appPreferences.setFirebaseToken(result.getToken());
            // Once the flag has been set, later lookups overwrite the token but leave the saved
            // instance id as it is.
            if (!activity.appPreferences.isInstanceIdStored()) {
                activity.appPreferences.setInstanceId(result.getId());
                activity.appPreferences.setInstanceIdStored(true);
            }
        }
    }
