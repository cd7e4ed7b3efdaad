/*
 * Shows which conversions the user has unlocked and offers the purchases still open to them. Every
 * onStart registers the notification receiver and recomputes the screen through
 * updateOfferVisibility. That method reads entitlements from AppPreferences, prices from
 * TransferState, and promotion windows from Firebase Remote Config through isBePromotionActive and
 * isFcPromotionActive. onStop unregisters the receiver, so the two callbacks must stay paired.
 * entitlements is created in onCreate and must exist before onStart uses it.
 */
package com.cyvetix.pdftoexcel.activities;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.model.AppPreferences;
import com.cyvetix.pdftoexcel.model.TransferState;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class SupportedConversions extends AppCompatActivity {

    private AppPreferences entitlements;
    private CardView packOffer;
    private CardView pdfToWordOffer;
    private TextView packPrice;
    private TextView pdfToWordPrice;
    private ImageView packShoppingIcon;
    private ImageView pdfToWordShoppingIcon;
    private LinearLayout allConversionsLabels;
    private ImageView pdfToWordCheck;
    private ImageView pdfToWordLock;
    private TextView pdfToWordSubtitle;

    /**
     * Registered in onStart and unregistered in onStop; unregisterReceiver throws if the receiver
     * is not registered, so onStop relies on onStart having run.
     */
    private BroadcastReceiver notificationReceiver = new ResultCodeReceiver(this);


    /**
     * Active means a discount of type BE has fired and its window has not yet closed. The key
     * be_promotion_condition picks the window: "a" selects be_promotion_a_expire_time, and any
     * other value selects the b key. Example: with a window of 60 and a discount started 45.5
     * minutes ago, the elapsed time truncates to 45, leaving 15, so the promotion is active; at 60
     * minutes 0 is left and it is not.
     */
    public boolean isBePromotionActive() {
        // The promotion stays active until its remotely configured expiry time (in minutes) has passed
        long expireTime;
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Default settings are reapplied on every call; the values read are whatever the config
        // instance currently holds.
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettings(remoteConfigSettings);

        String sku_cond = remoteConfig.getString("be_promotion_condition");
        if (sku_cond.equals("a")) {
            expireTime = remoteConfig.getLong("be_promotion_a_expire_time");
        } else {
            expireTime = remoteConfig.getLong("be_promotion_b_expire_time");
        }
        long now = System.currentTimeMillis();
        long time_delta = (now - entitlements.getDiscountStartedTime()) / 60000L;
        long time_left = expireTime - time_delta;

        boolean noLimit = (time_left <= 0);

        boolean hasSubscribedBE = entitlements.isAppDiscountFired() && entitlements.getAppDiscountType().equals("BE");

        return (!noLimit && hasSubscribedBE);
    }

    /**
     * Uses the same window calculation as isBePromotionActive, but with the fc_promotion keys and
     * discount type "FC". Both methods read the same discount start time, so only the type tells
     * them apart.
     */
    public boolean isFcPromotionActive() {
        // The promotion stays active until its remotely configured expiry time (in minutes) has passed
        long expireTime;
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettings(remoteConfigSettings);

        String sku_cond = remoteConfig.getString("fc_promotion_condition");
        if (sku_cond.equals("a")) {
            expireTime = remoteConfig.getLong("fc_promotion_a_expire_time");
        } else {
            expireTime = remoteConfig.getLong("fc_promotion_b_expire_time");
        }
        long now = System.currentTimeMillis();
        long time_delta = (now - entitlements.getDiscountStartedTime()) / 60000L;
        long time_left = expireTime - time_delta;

        boolean noLimit = (time_left <= 0);

        boolean hasSubscribeFC = entitlements.isAppDiscountFired() && entitlements.getAppDiscountType().equals("FC");

        return (!noLimit && hasSubscribeFC);
    }


    /**
     * Chooses at most one offer card. Unsubscribed users see the PDF-to-Word offer, subscribed
     * users without the all-conversions purchase see the pack offer, and users with both see none.
     * An offer shows a shopping icon instead of a price while its promotion runs or while
     * TransferState has no price for it yet. The lock or check state and the all-conversions
     * labels are then set separately from the offer branch.
     */
    public void updateOfferVisibility() {
        if (!entitlements.isUserSubscribed()) {
            pdfToWordOffer.setVisibility(View.VISIBLE);
            pdfToWordOffer.setOnClickListener(new PdfToWordOfferClickListener(this));
            if (isFcPromotionActive()) {
                pdfToWordShoppingIcon.setVisibility(View.VISIBLE);
            } else {
                if (TransferState.getInstance(this).getLifetimePrice() != null) {
                    pdfToWordPrice.setVisibility(View.VISIBLE);
                    pdfToWordPrice.setText(TransferState.getInstance(this).getLifetimePrice());
                } else {
                    pdfToWordShoppingIcon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            pdfToWordOffer.setVisibility(View.GONE);
            if (!entitlements.isAllConversionsPurchase()) {
                packOffer.setVisibility(View.VISIBLE);
                packOffer.setOnClickListener(new PackOfferClickListener(this));
                if (isBePromotionActive()) {
                    packShoppingIcon.setVisibility(View.VISIBLE);
                } else {
                    if (TransferState.getInstance(this).getExtensionPrice() != null) {
                        packPrice.setVisibility(View.VISIBLE);
                        packPrice.setText(TransferState.getInstance(this).getExtensionPrice());
                    } else {
                        packShoppingIcon.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                packOffer.setVisibility(View.GONE);
            }
        }
        if (entitlements.isUserSubscribed()) {
            pdfToWordSubtitle.setText(getString(R.string.unlocked_conversion));
            pdfToWordCheck.setVisibility(View.VISIBLE);
            pdfToWordLock.setVisibility(View.GONE);
        } else {
            pdfToWordSubtitle.setText(getString(R.string.locked_conversion));
            pdfToWordCheck.setVisibility(View.GONE);
            pdfToWordLock.setVisibility(View.VISIBLE);
        }
        if (entitlements.isAllConversionsPurchase()) {
            allConversionsLabels.setVisibility(View.VISIBLE);
        } else {
            allConversionsLabels.setVisibility(View.GONE);
        }
    }


    /**
     * Binds the views and the toolbar and creates entitlements. The offers are filled in onStart,
     * not here; onStart runs after onCreate and again each time the screen comes back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supported_conversions);
        pdfToWordCheck = findViewById(R.id.pdf_to_word_conversion_check);
        pdfToWordLock = findViewById(R.id.pdf_to_word_conversion_lock);
        pdfToWordSubtitle = findViewById(R.id.pdf_to_word_conversion_subtitle);

        packOffer = findViewById(R.id.all_conversinos_pack_offer);
        pdfToWordOffer = findViewById(R.id.pdf_to_word_offer);
        pdfToWordPrice = findViewById(R.id.pdf_to_word_offer_price);
        pdfToWordShoppingIcon = findViewById(R.id.pdf_to_word_offer_shopping_icon);
        packPrice = findViewById(R.id.all_conversinos_pack_offer_price);
        packShoppingIcon = findViewById(R.id.all_conversinos_pack_offer_shopping_icon);
        allConversionsLabels = findViewById(R.id.all_conversions_labels);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        entitlements = new AppPreferences(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("com.cyvetix.pdftoexcel.ACTION_SHOW_NOTIFICATION");

        // The receiver only accepts broadcasts from senders holding the app's private permission.
        // updateOfferVisibility runs on every start, so purchases made while this screen was
        // hidden show when it returns.
        registerReceiver(notificationReceiver, filter, "com.cyvetix.pdftoexcel.PRIVATE", null);

        updateOfferVisibility();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(notificationReceiver);
    }
}
