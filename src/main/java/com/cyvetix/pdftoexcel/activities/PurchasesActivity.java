/*
 * Builds the purchases screen and keeps it in step with the stored purchase flags. onCreate finds
 * the offer views and wires their click listeners. It then lists the three product SKUs, creates
 * the billing listeners and draws the offers once from preferences. Only after that does it create
 * the billing helper and start its setup. updateOffers reads AppPreferences and TransferState each
 * time it runs. onActivityResult hands results to the billing helper first, and a broadcast
 * receiver listens only between onStart and onStop.
 */
package com.cyvetix.pdftoexcel.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.Utils;
import com.cyvetix.pdftoexcel.iap.IabHelper;
import com.cyvetix.pdftoexcel.iap.SkuDetails;
import com.cyvetix.pdftoexcel.model.AppPreferences;
import com.cyvetix.pdftoexcel.model.TransferState;

import java.util.ArrayList;

/**
 * The purchases screen: the offers a user can buy and the restore of earlier purchases.
 */
public class PurchasesActivity extends AppCompatActivity {
    AppPreferences appPreferences;
    IabHelper billingHelper;
    /**
     * Holds the lifetime SKU, then the extension SKU, then the batch conversions SKU, in the order
     * onCreate adds them.
     */
    ArrayList<String> productIds;
    IabHelper.OnIabSetupFinishedListener queryListener;
    IabHelper.InventoryListener consumeListener;
    IabHelper.PurchaseFinishedListener promoFcListener;
    IabHelper.PurchaseFinishedListener promoBeListener;
    /**
     * Set by each updateOffers call to whichever of the two promotion listeners matches the stored
     * discount type.
     */
    IabHelper.PurchaseFinishedListener activeListener;
    SkuDetails fcBaseOffer;
    SkuDetails beBaseOffer;
    /**
     * Copied by updateOffers from fcBaseOffer or beBaseOffer; it is null while the chosen one has
     * not been assigned.
     */
    SkuDetails activeOffer;
    private View fcOffer;
    private View beOffer;
    private View promotionOffer;
    private TextView fcPrice;
    private TextView bePrice;
    /**
     * Built with this activity at construction, but it only hears broadcasts while registered,
     * from onStart to onStop.
     */
    private BroadcastReceiver notificationReceiver = new PurchasesResultReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchases);
        appPreferences = new AppPreferences(this);
        fcOffer = findViewById(R.id.fc_offer);
        beOffer = findViewById(R.id.be_offer);
        promotionOffer = findViewById(R.id.promotion_offer);
        fcPrice = findViewById(R.id.fc_offer_price);
        bePrice = findViewById(R.id.be_offer_price);
        fcOffer.setOnClickListener(new FcOfferClickListener(this));
        beOffer.setOnClickListener(new BeOfferClickListener(this));
        promotionOffer.setOnClickListener(new PromotionOfferClickListener(this));
        findViewById(R.id.promotion_offer_button).setOnClickListener(new PromotionOfferButtonClickListener(this));

        productIds = new ArrayList<String>();
        // The stored version must parse as an int, otherwise onCreate throws NumberFormatException
        // before the helper exists.
        productIds.add(Utils.getFcSku(Integer.parseInt(appPreferences.getStoreLifetimeVersion())));
        productIds.add(Utils.getBeSku(Integer.parseInt(appPreferences.getStoreExtensionVersion())));
        productIds.add("com.cyvetix.pdftoexcel.batch_conversions");
        queryListener = new PurchaseRestoreCheckListener(this);
        consumeListener = new PurchasesFinishedListener(this);
        promoFcListener = new PurchaseVerificationListener(this);
        promoBeListener = new ExtensionPurchaseVerificationListener(this);
        // Runs before billingHelper is created; it reads only preferences and TransferState, so
        // the offers show stored state until the inventory rewrites the flags.
        updateOffers();
        // Setup restores the earlier purchases: it queries the inventory, which rewrites the flags.
        billingHelper = new IabHelper(getApplicationContext(), "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        billingHelper.startSetup(new StartupPurchaseRestoreListener(this));
    }

    /** Shows the offers not yet owned with their prices, and the running promotion's offer. */
    void updateOffers() {
        // "FC".equals also copes with a null type; any other value, null included, selects the be
        // side.
        boolean fcPromotion = "FC".equals(appPreferences.getAppDiscountType());
        activeOffer = fcPromotion ? fcBaseOffer : beBaseOffer;
        activeListener = fcPromotion ? promoFcListener : promoBeListener;
        boolean promotionOwned = fcPromotion ? appPreferences.isUserSubscribed() : appPreferences.isAllConversionsPurchase();
        // Example: discount fired, type "BE" and all conversions already purchased gives GONE; the
        // same with the purchase not yet made gives VISIBLE.
        promotionOffer.setVisibility(appPreferences.isAppDiscountFired() && !promotionOwned ? View.VISIBLE : View.GONE);
        fcOffer.setVisibility(appPreferences.isUserSubscribed() ? View.GONE : View.VISIBLE);
        beOffer.setVisibility(appPreferences.isAllConversionsPurchase() ? View.GONE : View.VISIBLE);
        fcPrice.setText(TransferState.getInstance(this).getLifetimePrice());
        bePrice.setText(TransferState.getInstance(this).getExtensionPrice());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper returns true when the result belonged to a billing flow; only otherwise does
        // the activity's own handling run.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("com.cyvetix.pdftoexcel.ACTION_SHOW_NOTIFICATION");
        // Senders must hold the com.cyvetix.pdftoexcel.PRIVATE permission for their broadcast to
        // reach this receiver.
        registerReceiver(notificationReceiver, filter, "com.cyvetix.pdftoexcel.PRIVATE", null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so each start/stop cycle registers the receiver
        // exactly once.
        unregisterReceiver(notificationReceiver);
    }
}
