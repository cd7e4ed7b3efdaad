package com.cyvetix.pdftoexcel.iap;

/**
 * A product the user has bought.
 */
public class Purchase {
    String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    /**
     * This SKU is the key Inventory files the purchase under.
     */
    public String getSku() { return sku; }
}
