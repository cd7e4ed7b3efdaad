// Stand-in for the purchase/upsell event reporter (its service and endpoint are not in the tree):
// it writes each event's twelve values to Logcat only.
package analytics.billing.report.events;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class EventLogger {

    public EventLogger(Context context) {
    }

    public void logPurchase(String... values) {
        Log.d("EventLogger", TextUtils.join(" ", values));
    }
}
