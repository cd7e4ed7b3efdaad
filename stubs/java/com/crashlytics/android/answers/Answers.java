// Stand-in for the Answers analytics kit (not served): events are written to Logcat only.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", event.toString());
    }

    public void logPurchase(PurchaseEvent event) {
        Log.d("Answers", event.toString());
    }
}
