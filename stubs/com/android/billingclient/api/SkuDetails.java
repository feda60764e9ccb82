// Stand-in for Play Billing's SkuDetails: the older view of a catalogue product.
package com.android.billingclient.api;

public class SkuDetails {
    private final ProductDetails product;

    SkuDetails(ProductDetails product) {
        this.product = product;
    }

    public String getSku() {
        return product.getProductId();
    }

    /**
     * Without a one-time offer this throws, unlike Play Billing's SkuDetails.
     */
    public String getPrice() {
        return product.getOneTimePurchaseOfferDetails().getFormattedPrice();
    }

    public long getPriceAmountMicros() {
        return product.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
    }

    public String getPriceCurrencyCode() {
        return product.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
    }
}
