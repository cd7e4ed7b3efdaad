package com.cyvetix.pdftoexcel.iap;

/**
 * A product offered in the store: its SKU and its price as the store formats it.
 */
public class SkuDetails {
    String sku;
    String price;

    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() { return sku; }
    /**
     * The price is the store's formatted text, not a number to compute with.
     */
    public String getPrice() { return price; }
}
