// Stand-in for an Answers purchase event (not served): its fields, for Logcat.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

public class PurchaseEvent {
    private final StringBuilder text = new StringBuilder("Purchase");

    public PurchaseEvent putItemPrice(BigDecimal price) {
        text.append(" price=").append(price);
        return this;
    }

    public PurchaseEvent putCurrency(Currency currency) {
        text.append(" currency=").append(currency);
        return this;
    }

    public PurchaseEvent putItemName(String name) {
        text.append(" item=").append(name);
        return this;
    }

    public PurchaseEvent putSuccess(boolean success) {
        text.append(" success=").append(success);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
