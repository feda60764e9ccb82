/*
 * Callback that receives the non-empty SKU-details list from the older lookup path.
 */
package org.cocos2dx.javascript;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

interface IDoAfterQueryProductOld {
    void doAfterQueryProductOld(List<SkuDetails> list);
}
