/*
 * Covers the main screen's purchase flow, its rating dialog and its support mail. Each test drives
 * the listeners and dialogs on one activity built in setUp. The billing listeners are called
 * directly with a test-made Inventory or Purchase, and AppPreferences shows the subscription flag
 * each step leaves. The rating dialog's delayed thanks and close are reached by advancing the
 * main-looper clock.
 */
package com.cyvetix.pdftoexcel.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.iap.IabResult;
import com.cyvetix.pdftoexcel.iap.Inventory;
import com.cyvetix.pdftoexcel.iap.Purchase;
import com.cyvetix.pdftoexcel.iap.SkuDetails;
import com.cyvetix.pdftoexcel.model.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** The main screen's purchases (billing stand-in and a test's own inventory), rating and support. */
@RunWith(RobolectricTestRunner.class)
public class MainPurchasesRatingTest {
    private Application app;
    private AppPreferences store;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        store = new AppPreferences(app);
        // Runs each AsyncTask body at once on the calling thread, so billing or other background
        // work ends before the next statement.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
    }

    /**
     * Advances the main-looper clock by the given time, running tasks posted with delays inside
     * that window.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void lifetimeUnlocksOnlyOnATestsPurchaseAndEmptyRestoreClearsIt() {
        // Only getSkuDetails is overridden, so the inventory offers a price for any SKU and keeps
        // the base class's answers for the rest.
        Inventory offers = new Inventory() {
            @Override
            public SkuDetails getSkuDetails(String sku) {
                return new SkuDetails(sku, "4,99 €");
            }
        };
        activity.inventoryListener.onInventoryLoaded(new IabResult(0, "OK"), offers);
        idle(0);
        activity.showFreeConversionDialog();
        activity.currentDialog.findViewById(R.id.fast_conversions_layout).performClick();
        idle(0);
        // Tapping the offer alone does not subscribe; the flag changes only when a purchase
        // listener reports success.
        assertFalse(store.isUserSubscribed());

        // A successful result for the lifetime SKU sets the subscription flag directly.
        activity.purchaseListener.onPurchaseFinished(new IabResult(0, "OK"), new Purchase("com.cyvetix.pdftoexcel.lifetime"));
        assertTrue(store.isUserSubscribed());

        // Running setup again triggers the inventory query; the test expects it to find no
        // lifetime purchase and clear the flag set above.
        activity.billingHelper.startSetup(activity.iabSetupListener);
        idle(0);
        assertFalse(store.isUserSubscribed());
    }

    @Test
    public void fiveStarsOpenTheStorePage() {
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_star5).performClick();
        // Five stars open the store page for the app's own package id and record 5 stars.
        assertEquals("market://details?id=com.cyvetix.pdftoexcel",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(5, store.getReviewStars());
    }

    @Test
    public void twoStarsAndSubmitStoreTheReviewAndThank() {
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rate_star2).performClick();
        ((EditText) dialog.findViewById(R.id.rate_feedback)).setText("Tables split badly");
        dialog.findViewById(R.id.rate_submit).performClick();
        assertEquals(2, store.getReviewStars());
        assertEquals("Tables split badly", store.getReviewDescription());
        // The thanks view appears only after a delay, and the dialog closes after a further one,
        // 2600 ms in all.
        idle(1400);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rate_thanks).getVisibility());
        idle(1200);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void contactSupportSendsAnEmailToSupport() {
        ComponentName mailApp = new ComponentName("org.example", "org.example.Mail");
        // Registering a mailto handler makes an activity resolve, so the screen starts a chooser
        // rather than giving up.
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        shadowOf(activity).clickMenuItem(R.id.action_contact_support);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The chooser carries the actual SENDTO intent as EXTRA_INTENT; one recipient address is
        // expected.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertArrayEquals(new String[]{"support@company.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
