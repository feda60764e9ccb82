/*
 * Wraps Google Play Billing for one-time in-app products. onCreate builds the BillingClient with a
 * purchase listener and connects. pay looks up a product and opens the purchase screen, while
 * getPrice reports the price and reports past purchases again from history. Every product lookup
 * goes through queryProductInfo, which switches to the older SKU-details query when product
 * details are unsupported and passes results to one of two callback interfaces. Purchases not yet
 * acknowledged go through acknowledgePurchase, which, once the acknowledgement succeeds, looks up
 * the price again and reports the sale to Tenjin, PackageUtils and PackageUtilsCommon. init must
 * run before onCreate, and onCreate before any other method, because they set the two fields the
 * rest depends on.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.tenjin.android.TenjinSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GooglePay {
    /**
     * Host activity: passed to the billing builder, used to launch the purchase flow, and used to
     * post work to the UI thread. Set only by init.
     */
    private AppActivity appActivity;
    /**
     * Built in onCreate. Every other method dereferences it, so calling any of them before
     * onCreate throws a NullPointerException.
     */
    private BillingClient billingClient;
    private final String TAG = "GooglePay";

    /**
     * Only stores the activity. onCreate reads it immediately, so this call must come first.
     */
    public void init(AppActivity appActivity) {
        this.appActivity = appActivity;
    }

    /**
     * Builds the client and starts its connection. The listener created here is the only place
     * that receives the outcome of flows launched by pay.
     */
    public void onCreate() {
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                // A cancelled or failed purchase flow stops here, and nothing is reported to the
                // game.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                if (list == null) {
                    return;
                }
                for (Purchase purchase :
                        list) {
                    // Only completed purchases that are not yet acknowledged go on to
                    // acknowledgePurchase. Pending or already acknowledged ones are left untouched
                    // by this listener.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (!purchase.isAcknowledged()) {
                            acknowledgePurchase(purchase);
                        }
                    }

                }

            }
        };
        // Enabling pending purchases for one-time products lets purchases arrive in a PENDING
        // state, which is why the loop above checks the purchase state.
        billingClient = BillingClient.newBuilder(appActivity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        // A newly built client has not connected yet, so this branch starts the connection.
        if (!billingClient.isReady()) {
            startBillingConnection();
        }else {
            Log.d(TAG, "billingClient not ready");
        }
    }

    /**
     * First connection attempt. A disconnect hands off to retryBillingServiceConnection. A
     * successful setup only logs whether product details and in-app messaging are supported; it
     * sets no flag and queries nothing.
     */
    private void startBillingConnection() {
        Log.d(TAG, "BillingClient: Start connection...");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected");
                retryBillingServiceConnection();
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                Log.d(TAG, "onBillingSetupFinished: " + responseCode+ " " + billingResult.getDebugMessage());
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    BillingResult checkResult = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
                    Log.d(TAG, "PRODUCT_DETAILS code: " + checkResult.getResponseCode() + " message: " + checkResult.getDebugMessage());
                    BillingResult messagingCheckResult = billingClient.isFeatureSupported(BillingClient.FeatureType.IN_APP_MESSAGING);
                    Log.d(TAG, "IN_APP_MESSAGING code: " + messagingCheckResult.getResponseCode() + " message: " + messagingCheckResult.getDebugMessage());
                }

            }
        });
    }

    /**
     * connected is a one-element array so the anonymous listener can set it, since captured locals
     * must be effectively final. The loop calls startConnection again while connected is false and
     * i is below MAX_TRIES. i goes up only when startConnection throws, so with MAX_TRIES of 3,
     * two thrown attempts end the loop. connected is set only from the asynchronous setup
     * callback.
     */
    private void retryBillingServiceConnection() {
        final boolean[] connected = {false};
        final int MAX_TRIES = 3;
        int i = 1;
        while (!connected[0] && i < MAX_TRIES) {
            try {
                Log.e(TAG, "start Billing connection retry...");
                billingClient.startConnection(new BillingClientStateListener() {
                    // This listener's disconnect only logs; it starts no further retry.
                    @Override
                    public void onBillingServiceDisconnected() {
                        Log.d(TAG, "onBillingServiceDisconnected retry");
                    }

                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                        int responseCode = billingResult.getResponseCode();
                        Log.d(TAG, "onBillingSetupFinished retry: " + responseCode+ " " + billingResult.getDebugMessage());
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            // The billing client is ready. You can query purchases here.
                            connected[0] = true;
                            Log.e(TAG, "Billing connection retry success");
                        } else {
                            Log.e(TAG, "Billing connection retry failed");
                        }
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "start Billing connection failed: ", e);
                i++;
            }
        }

    }


    /**
     * Looks up one in-app product by id. FEATURE_NOT_SUPPORTED sends the lookup to doCompat and
     * the old callback. Any other non-OK code, or an empty list, returns without calling either
     * callback. So a callback runs only with at least one result, and callers may use list.get(0).
     */
    private void queryProductInfo(String dlcId, final IDoAfterQueryProductNew doAfterQueryProductNew, final IDoAfterQueryProductOld doAfterQueryProductOld) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(dlcId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                Log.d(TAG, "queryProductInfo================");
                Log.d(TAG, "code: " + billingResult.getResponseCode());
                Log.d(TAG, "message: " + billingResult.getDebugMessage());
                Log.d(TAG, "list len: " + list.size());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                    // fall back to other api
                    doCompat(dlcId, doAfterQueryProductOld);
                    return;
                }
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                // An empty result ends the lookup silently, so no caller ever receives an empty
                // list.
                if (list.isEmpty()) {
                    return;
                }
                doAfterQueryProductNew.doAfterQueryProductNew(list);
            }
        });
    }

    /**
     * The same single-id lookup through the deprecated SkuDetails API. It calls the old callback
     * only when the result is OK and the list is non-empty.
     */
    private void doCompat(String dlcId, final IDoAfterQueryProductOld doAfterQueryProductOld) {
        List<String> skuList = new ArrayList<>();
        skuList.add(dlcId);
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> list) {
                Log.d(TAG, "Compat================");
                Log.d(TAG, "code: " + billingResult.getResponseCode());
                Log.d(TAG, "message: " + billingResult.getDebugMessage());
                Log.d(TAG, "list len: " + list.size());

                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                if (list.isEmpty()) {
                    return;
                }
                doAfterQueryProductOld.doAfterQueryProductOld(list);
            }
        });
    }

    /**
     * When the client is not ready, this only starts a connection and logs feature support; no
     * price is looked up or reported on that call. When it is ready, it looks up the product, then
     * queries in-app purchase history. On an OK history result it reports the formatted price,
     * then goes through the records for dlcID.
     */
    public void getPrice(String dlcID) {
        Log.d(TAG, "getPrice dlcId: "+dlcID);
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    Log.d(TAG, "onBillingServiceDisconnected");
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        // The billing client is ready. You can query purchases here.
                        BillingResult checkResult = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
                        Log.d(TAG, "code: " + checkResult.getResponseCode() + "message: " + checkResult.getDebugMessage());

                    }
                }
            });
        } else {
            queryProductInfo(dlcID, new IDoAfterQueryProductNew() {
                @Override
                public void doAfterQueryProductNew(List<ProductDetails> list) {
                    // Only the first result is used, since the query asked for one id. Example: a
                    // priceAmountMicros of 1990000 means 1.99 in currencyCode, while price holds
                    // the display string.
                    ProductDetails.OneTimePurchaseOfferDetails offerDetails = list.get(0).getOneTimePurchaseOfferDetails();
                    final String price = offerDetails.getFormattedPrice();
                    final long priceAmount = offerDetails.getPriceAmountMicros();
                    final String currencyCode = offerDetails.getPriceCurrencyCode();
                    Log.d(TAG, "query product new==========");
                    Log.d(TAG, "price: " + price);
                    Log.d(TAG, "priceAmount: " + priceAmount);
                    Log.d(TAG, "currencyCode: " + currencyCode);

                    // notifyGetPrice fires only after the history query returns OK. If that query
                    // fails, the price is never reported, even though the product details were
                    // fetched.
                    PurchaseHistoryResponseListener purchaseHistoryListener = new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, List<PurchaseHistoryRecord> list) {

                            Log.d(TAG, "query historyList==========");
                            Log.d(TAG, "history list: " + list.size());
                            Log.d(TAG, "billingResult: " + billingResult.getResponseCode());
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                return;
                            }
                            // show price
                            PackageUtilsCommon.notifyGetPrice(dlcID, price);
                            // Each history record is rebuilt into a Purchase from its JSON and
                            // signature, so the same state and acknowledgement checks as live
                            // purchases apply. Records whose JSON fails to parse are skipped.
                            for (PurchaseHistoryRecord historyRecord :
                                    list) {
                                Purchase purchase = null;
                                try {
                                    purchase = new Purchase(historyRecord.getOriginalJson(), historyRecord.getSignature());
                                } catch (JSONException e) {
                                    continue;
                                }

                                Log.d(TAG, "purchase result id: "+purchase.getProducts().get(0));
                                // Only each record's first product id is compared. Records for
                                // other products, and records that are not PURCHASED, are ignored.
                                if (!purchase.getProducts().isEmpty() && purchase.getProducts().get(0).equals(dlcID)) {
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        if (purchase.isAcknowledged()) {
                                            // Acknowledged purchases of this product are reported
                                            // as paid again on every getPrice call, using the raw
                                            // micros and currency from this lookup.
                                            PackageUtilsCommon.notifyPaySucc(purchase.getProducts().get(0), purchase.getPurchaseToken(), priceAmount, currencyCode);
                                        } else {
                                            // Reporting for an unacknowledged purchase happens
                                            // inside acknowledgePurchase, and only if the
                                            // acknowledgement succeeds.
                                            acknowledgePurchase(purchase);
                                        }
                                    }
                                }
                            }
                        }
                    };
                    // History is limited to one-time (INAPP) products, which matches the lookup
                    // type.
                    QueryPurchaseHistoryParams queryPurchaseHistoryParams =
                            QueryPurchaseHistoryParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                    billingClient.queryPurchaseHistoryAsync(queryPurchaseHistoryParams, purchaseHistoryListener);
                }
            }, new IDoAfterQueryProductOld() {
                @Override
                public void doAfterQueryProductOld(List<SkuDetails> list) {
                    // Mirrors the branch above for the SkuDetails path. Product ids come from
                    // getSkus instead of getProducts.
                    SkuDetails skuDetails = list.get(0);
                    final String price = skuDetails.getPrice();
                    final long priceAmount = skuDetails.getPriceAmountMicros();
                    final String currencyCode = skuDetails.getPriceCurrencyCode();
                    Log.d(TAG, "query product old==========");
                    Log.d(TAG, "price: " + price);
                    Log.d(TAG, "priceAmount: " + priceAmount);
                    Log.d(TAG, "currencyCode: " + currencyCode);
                    PurchaseHistoryResponseListener purchaseHistoryListener = new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                            Log.d(TAG, "query historyList==========");
                            Log.d(TAG, "history list: " + list.size());
                            Log.d(TAG, "billingResult: " + billingResult.getResponseCode());
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                return;
                            }
                            // show price
                            PackageUtilsCommon.notifyGetPrice(dlcID, price);

                            for (PurchaseHistoryRecord historyRecord :
                                    list) {
                                Purchase purchase = null;
                                try {
                                    purchase = new Purchase(historyRecord.getOriginalJson(), historyRecord.getSignature());
                                } catch (JSONException e) {
                                    continue;
                                }
                                Log.d(TAG, "purchase result id: "+purchase.getSkus().get(0));
                                if (!purchase.getSkus().isEmpty() && purchase.getSkus().get(0).equals(dlcID)) {
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        if (purchase.isAcknowledged()) {
                                            PackageUtilsCommon.notifyPaySucc(purchase.getSkus().get(0), purchase.getPurchaseToken(), priceAmount, currencyCode);
                                        } else {
                                            acknowledgePurchase(purchase);
                                        }
                                    }
                                }
                            }
                        }
                    };
                    // This path uses the overload that takes a product-type string instead of a
                    // params object.
                    billingClient.queryPurchaseHistoryAsync(BillingClient.ProductType.INAPP, purchaseHistoryListener);
                }
            });

        }

    }

    /**
     * Looks up the product and launches the purchase screen. The outcome arrives later in the
     * listener built in onCreate, not here. This method does not check isReady. If the lookup
     * fails or comes back empty, no flow is launched and nothing is reported.
     */
    public void pay(String dlcId) {

        queryProductInfo(dlcId, new IDoAfterQueryProductNew() {
            @Override
            public void doAfterQueryProductNew(List<ProductDetails> list) {
                Log.d(TAG, "pay new==========");
                Log.d(TAG, "list len: " + list.size());
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(list.get(0))
                                .build()
                );

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();
                // The launch is posted to the UI thread with the host activity, because it opens a
                // screen from inside the lookup callback.
                appActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        billingClient.launchBillingFlow(appActivity, billingFlowParams);
                    }
                });
            }
        }, new IDoAfterQueryProductOld() {
            @Override
            public void doAfterQueryProductOld(List<SkuDetails> list) {
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                // The old flow takes the SkuDetails object directly instead of a product-details
                // list.
                builder.setSkuDetails(list.get(0));
                appActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        billingClient.launchBillingFlow(appActivity, builder.build());
                    }
                });
            }
        });

    }

    /**
     * Purchases without a product id are dropped before any acknowledgement. Otherwise the token
     * is acknowledged. A non-OK result stops everything. On OK, the first product id is looked up
     * again to get its price, which feeds three reports: Tenjin on the UI thread,
     * PackageUtils.ReportPurchase, and notifyPaySucc.
     */
    private void acknowledgePurchase(final Purchase purchase) {
        if (purchase.getProducts().isEmpty()) {
            return;
        }
        Log.d(TAG, "acknowledge: " + purchase.getProducts().get(0));
        AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
        builder.setPurchaseToken(purchase.getPurchaseToken());
        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    // 确认失败
                    return;
                }
                // 确认成功
                // notify
                String dlcId = purchase.getProducts().get(0);
                Log.d(TAG, "purchase dlc id: "+dlcId);
                // The price comes from a fresh lookup, so if that lookup fails or comes back
                // empty, the acknowledgement still stands but nothing is reported.
                queryProductInfo(dlcId, new IDoAfterQueryProductNew() {
                            @Override
                            public void doAfterQueryProductNew(List<ProductDetails> list) {
                                final ProductDetails.OneTimePurchaseOfferDetails offerDetails = list.get(0).getOneTimePurchaseOfferDetails();
                                PackageUtilsCommon.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //通知Tenjin
                                        TenjinSDK tenjin = TenjinSDK.getInstance(PackageUtilsCommon.activity, "YOUR_TENJIN_API_KEY");
                                        // Quantity is fixed at 1, and micros are converted to
                                        // whole units: 1990000 / 1000000.0 = 1.99. The receipt
                                        // JSON and signature go along with it.
                                        tenjin.transaction(purchase.getProducts().get(0), offerDetails.getPriceCurrencyCode(), 1, offerDetails.getPriceAmountMicros()/1000000.0, purchase.getOriginalJson(), purchase.getSignature());
                                    }
                                });

                                PackageUtils.ReportPurchase(purchase.getOrderId(), offerDetails.getPriceAmountMicros()/10000.0D, offerDetails.getPriceCurrencyCode());
                                // The game gets the raw micros and currency code, the same form
                                // getPrice uses for history purchases.
                                PackageUtilsCommon.notifyPaySucc(purchase.getSkus().get(0), purchase.getPurchaseToken(), offerDetails.getPriceAmountMicros(), offerDetails.getPriceCurrencyCode());
                            }
                        }, new IDoAfterQueryProductOld() {
                            @Override
                            public void doAfterQueryProductOld(List<SkuDetails> list) {
                                final SkuDetails skuDetails = list.get(0);
                                PackageUtilsCommon.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //通知Tenjin
                                        TenjinSDK tenjin = TenjinSDK.getInstance(PackageUtilsCommon.activity, "YOUR_TENJIN_API_KEY");
                                        // On this path the product id sent to Tenjin comes from
                                        // the SkuDetails rather than from the purchase.
                                        tenjin.transaction(skuDetails.getSku(), skuDetails.getPriceCurrencyCode(), 1, skuDetails.getPriceAmountMicros()/1000000.0, purchase.getOriginalJson(), purchase.getSignature());
                                    }
                                });

                                PackageUtils.ReportPurchase(purchase.getOrderId(), skuDetails.getPriceAmountMicros()/10000.0D, skuDetails.getPriceCurrencyCode());
                                PackageUtilsCommon.notifyPaySucc(purchase.getSkus().get(0), purchase.getPurchaseToken(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());
                            }
                        }
                );
            }
        };
        // Sends the acknowledgement. All reporting happens in the listener above after it returns
        // OK.
        billingClient.acknowledgePurchase(builder.build(), listener);
    }


}
