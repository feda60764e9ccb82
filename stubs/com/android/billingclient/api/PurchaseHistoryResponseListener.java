// Stand-in for Play Billing's PurchaseHistoryResponseListener.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, List<PurchaseHistoryRecord> list);
}
