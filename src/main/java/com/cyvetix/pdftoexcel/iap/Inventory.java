package com.cyvetix.pdftoexcel.iap;

import java.util.HashMap;
import java.util.Map;

/**
 * The products the store knows of (their details) and the ones the user owns, by SKU.
 */
public class Inventory {
    Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    /** Returns the details of a product, or null when the store gave none for it. */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    /** Returns whether the user owns the product. */
    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    /**
     * A later entry for the same SKU replaces the earlier one.
     */
    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    /**
     * Same rule for purchases: one per SKU, and the last one added wins.
     */
    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
