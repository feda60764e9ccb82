/*
 * Callback that receives the non-empty product-details list from a successful lookup.
 */
package org.cocos2dx.javascript;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

interface IDoAfterQueryProductNew {
    void doAfterQueryProductNew(List<ProductDetails> list);
}
