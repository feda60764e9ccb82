// Stand-in for Play Billing's BillingClient (it needs Google Play). It stands in for the store on
// this device: a catalogue that a test's call fills, and the user's purchases. A billing flow
// answers unpaid unless a test's own call has let the next one pay. Answers come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public static class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class FeatureType {
        public static final String PRODUCT_DETAILS = "productDetails";
        public static final String IN_APP_MESSAGING = "inAppMessaging";
    }

    public static class ProductType {
        public static final String INAPP = "inapp";
    }

    public static class SkuType {
        public static final String INAPP = "inapp";
    }

    /** A purchase that the user owns. */
    private static class Owned {
        final String orderId = "GPA." + UUID.randomUUID();
        final String purchaseToken = UUID.randomUUID().toString();
        final String productId;
        boolean acknowledged;

        Owned(String productId) {
            this.productId = productId;
        }

        String json() {
            return String.format("{\"orderId\":%s,\"productId\":%s,\"purchaseToken\":%s,\"purchaseState\":%d,\"acknowledged\":%b}",
                    JSONObject.quote(orderId), JSONObject.quote(productId), JSONObject.quote(purchaseToken),
                    Purchase.PurchaseState.PURCHASED, acknowledged);
        }
    }

    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static final List<Owned> purchases = new ArrayList<>();
    private static boolean productDetailsSupported = true;
    private static boolean payNextFlow;

    /** For tests: a store with an empty catalogue and no purchases. */
    public static void resetStore() {
        catalogue.clear();
        purchases.clear();
        productDetailsSupported = true;
        payNextFlow = false;
    }

    /** For tests: puts a one-time product in the catalogue. */
    public static void addProduct(String productId, String formattedPrice, long priceAmountMicros, String currencyCode) {
        catalogue.put(productId, new ProductDetails(productId,
                new ProductDetails.OneTimePurchaseOfferDetails(formattedPrice, priceAmountMicros, currencyCode)));
    }

    /** For tests: false makes product details FEATURE_NOT_SUPPORTED. */
    public static void setProductDetailsSupported(boolean supported) {
        productDetailsSupported = supported;
    }

    /** For tests: the next billing flow pays. */
    public static void payNextFlow() {
        payNextFlow = true;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the real builder needs it to reach Google Play's billing
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, responseCode == BillingResponseCode.OK ? "" : "response " + responseCode);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always succeeds and is ready at once, and onBillingServiceDisconnected is never called. The
     * real client binds to Google Play's billing service and can fail or disconnect.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public BillingResult isFeatureSupported(String feature) {
        boolean supported = productDetailsSupported || !FeatureType.PRODUCT_DETAILS.equals(feature);
        return result(supported ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> list = new ArrayList<>();
        if (!productDetailsSupported) {
            main.post(() -> detailsListener.onProductDetailsResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), list));
            return;
        }
        for (QueryProductDetailsParams.Product product : params.products) {
            if (catalogue.containsKey(product.productId)) {
                list.add(catalogue.get(product.productId));
            }
        }
        main.post(() -> detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK), list));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener skuListener) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            if (catalogue.containsKey(sku)) {
                list.add(new SkuDetails(catalogue.get(sku)));
            }
        }
        main.post(() -> skuListener.onSkuDetailsResponse(result(BillingResponseCode.OK), list));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener historyListener) {
        queryPurchaseHistoryAsync(params.productType, historyListener);
    }

    /**
     * productType is ignored and every owned purchase is returned, whereas the real call filters
     * by type.
     */
    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener historyListener) {
        List<PurchaseHistoryRecord> list = new ArrayList<>();
        for (Owned owned : purchases) {
            String json = owned.json();
            list.add(new PurchaseHistoryRecord(json, sign(json)));
        }
        main.post(() -> historyListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), list));
    }

    /**
     * No purchase screen is shown, unlike the real client, which opens Google Play's purchase UI.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!payNextFlow) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
            return result(BillingResponseCode.OK);
        }
        payNextFlow = false;
        Owned owned = new Owned(params.productId);
        purchases.add(owned);
        String json = owned.json();
        main.post(() -> {
            try {
                listener.onPurchasesUpdated(result(BillingResponseCode.OK),
                        Collections.singletonList(new Purchase(json, sign(json))));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Owned owned : purchases) {
            if (owned.purchaseToken.equals(params.purchaseToken)) {
                owned.acknowledged = true;
                code = BillingResponseCode.OK;
            }
        }
        BillingResult answer = result(code);
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(answer));
    }

    /** The store's signature of a purchase: a SHA-256 digest of its JSON, in Base64. */
    private static String sign(String json) {
        try {
            // Unlike Google Play, which signs purchase data with the app's licensing key, this
            // only hashes it, so real signature verification would not accept it.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
