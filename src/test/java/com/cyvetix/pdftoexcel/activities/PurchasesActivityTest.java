/*
 * Exercises the purchases screen's offer button and its billing listeners, checking the
 * subscription flags they write to AppPreferences. Each test starts the activity and runs the main
 * looper. A test either taps an offer or feeds a hand-made Inventory to a listener, then rereads
 * the flags.
 */
package com.cyvetix.pdftoexcel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.iap.IabResult;
import com.cyvetix.pdftoexcel.iap.Inventory;
import com.cyvetix.pdftoexcel.model.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The purchases screen through the billing stand-in, and the flags an inventory writes. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesActivityTest {
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Starts the activity and runs pending main-looper tasks, so billing setup posted during
     * startup has run.
     */
    private PurchasesActivity start() {
        PurchasesActivity activity = Robolectric.setupActivity(PurchasesActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void buyWithStandInEndsUnpaidWithMessage() {
        PurchasesActivity activity = start();
        activity.findViewById(R.id.fc_offer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The purchase attempt ends with the service_unavailable toast and leaves the user
        // unsubscribed.
        assertEquals(activity.getString(R.string.service_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isUserSubscribed());
    }

    @Test
    public void ownedLifetimeUnlocksAndEmptyRestoreClears() {
        PurchasesActivity activity = start();
        // Reports only the lifetime_7 SKU as owned.
        Inventory owned = new Inventory() {
            @Override
            public boolean hasPurchase(String sku) {
                return sku.equals("com.cyvetix.pdftoexcel.lifetime_7");
            }
        };
        activity.consumeListener.onInventoryLoaded(new IabResult(0, "OK"), owned);
        assertTrue(prefs.isUserSubscribed());
        // Owning lifetime_7 sets the subscription flag but not the all-conversions purchase flag.
        assertFalse(prefs.isAllConversionsPurchase());

        // Setup with the query listener reloads the inventory; the test expects it to report
        // nothing owned and clear the flag.
        activity.billingHelper.startSetup(activity.queryListener);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.isUserSubscribed());
    }
}
