package com.cyvetix.pdftoexcel;

import android.app.Application;

import com.cyvetix.pdftoexcel.model.FileDatabase;
import com.cyvetix.pdftoexcel.model.TransferState;
import com.google.firebase.FirebaseApp;

import org.robolectric.util.ReflectionHelpers;

/**
 * The application Robolectric creates for each test and the launcher (robolectric.properties). On a
 * device Firebase's manifest provider sets up the default FirebaseApp before any screen starts (the
 * screens read remote config); Robolectric starts no provider, so this does it. Firebase keeps its
 * apps in a static map, so the previous test's app is dropped first.
 * FileDatabase and TransferState are process singletons too: each test's app drops the previous test's.
 */
public class FirebaseTestApplication extends Application {
    @Override
    public void onCreate() {
        // The old database is closed before its field is cleared, so its connection is not left
        // open behind the next test.
        FileDatabase old = ReflectionHelpers.getStaticField(FileDatabase.class, "instance");
        if (old != null) {
            old.close();
        }
        ReflectionHelpers.setStaticField(FileDatabase.class, "instance", null);
        TransferState.setInstance(null);
        super.onCreate();
        // Clearing first lets initializeApp create the default app again; it throws if a default
        // app already exists.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(this);
    }
}
