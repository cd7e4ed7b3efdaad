package com.cyvetix.pdftoexcel;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/**
 * The application Robolectric creates for each test and the launcher (robolectric.properties). On a
 * device Firebase's manifest provider sets up the default FirebaseApp before any screen starts (the
 * screens read remote config); Robolectric starts no provider, so this does it. Firebase keeps its
 * apps in a static map, so the previous test's app is dropped first.
 */
public class FirebaseTestApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(this);
    }
}
