// Stand-in for Play Billing's SkuDetailsResponseListener.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> list);
}
