/*
 * Starts the supported-conversions screen under Robolectric and checks which lock, check, label
 * and offer views are visible for a given set of stored purchase flags. The first test leaves the
 * flags unset. The second writes the subscribed and all-conversions flags before the activity is
 * built. Each test idles the main looper before asserting, so work posted during setup has already
 * run.
 */
package com.cyvetix.pdftoexcel.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.model.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Locks and checks of the supported-conversions screen follow the stored purchases. */
@RunWith(RobolectricTestRunner.class)
public class SupportedConversionsTest {
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Built on the test application, which is the same context the activity runs in.
        // Robolectric gives each test a fresh application, so flags written in one test do not
        // carry into the next.
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    }

    private int visibility(SupportedConversions activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void freeUserSeesLocksAndTheOffer() {
        SupportedConversions activity = Robolectric.setupActivity(SupportedConversions.class);
        // Runs work posted to the main looper during setupActivity, so visibility changes made
        // from posted callbacks are in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(activity, R.id.pdf_to_word_conversion_lock));
        assertEquals(View.GONE, visibility(activity, R.id.pdf_to_word_conversion_check));
        assertEquals(View.GONE, visibility(activity, R.id.all_conversions_labels));
        assertEquals(View.VISIBLE, visibility(activity, R.id.pdf_to_word_offer));
    }

    @Test
    public void businessExtensionUserSeesChecks() {
        // Both flags are set together, so this test does not show what either flag gives on its
        // own.
        prefs.setUserSubscribed(true);
        prefs.setAllConversionsPurchase(true);
        SupportedConversions activity = Robolectric.setupActivity(SupportedConversions.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(activity, R.id.pdf_to_word_conversion_check));
        assertEquals(View.GONE, visibility(activity, R.id.pdf_to_word_conversion_lock));
        assertEquals(View.VISIBLE, visibility(activity, R.id.all_conversions_labels));
        assertEquals(View.GONE, visibility(activity, R.id.all_conversinos_pack_offer));
    }
}
