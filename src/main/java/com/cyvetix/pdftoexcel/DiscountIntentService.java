package com.cyvetix.pdftoexcel;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;

/**
 * Starts the fast-conversion discount once its trigger time has passed. UploadFileService schedules
 * it for a free user when the fc_promotion remote-config flag is on and no discount was offered yet.
 */
public class DiscountIntentService extends IntentService {

    public DiscountIntentService() {
        super("ConversionApp");
    }

    // The delay is the remote-config trigger time, in minutes like the promotion's expire times.
    public static void schedule(Context context, long delay) {
        PendingIntent pi = PendingIntent.getService(context, 0, new Intent(context, DiscountIntentService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay * (60 * 1000L), pi);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The keys AppPreferences reads in isAppDiscountFired, getAppDiscountType and
        // getDiscountStartedTime.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("app_discount_fired", true)
                .putString("app_discount_type", "FC")
                .putLong("discount_started_time", System.currentTimeMillis())
                .apply();
    }
}
