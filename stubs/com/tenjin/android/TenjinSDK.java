// Stand-in for the Tenjin SDK (served by no registry): each call is logged with its values.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

public class TenjinSDK {
    private static final String TAG = "TenjinSDK";
    private final String apiKey;

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static TenjinSDK getInstance(Context context, String apiKey) {
        return new TenjinSDK(apiKey);
    }

    public void connect() {
        Log.d(TAG, "connect " + apiKey);
    }

    public void eventWithName(String name) {
        Log.d(TAG, "eventWithName " + name);
    }

    public void transaction(String productName, String currencyCode, int quantity, double unitPrice,
                            String purchaseData, String dataSignature) {
        Log.d(TAG, "transaction " + productName + " " + currencyCode + " " + quantity + " " + unitPrice
                + " " + purchaseData + " " + dataSignature);
    }
}
