/*
 * Robolectric tests of pricing and purchases against the stub BillingClient. One pass goes through
 * product details; the other reports product details unsupported, and the code falls back to SKU
 * details. Before each test the stub's static catalogue is refilled with two products and the game
 * is relaunched.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The captured group matches the 36-character UUID token the stub gives each purchase; 4990000
     * is the price in micros, that is 4.99 USD.
     */
    private static final Pattern PAID = Pattern.compile(
            "if \\(window.NotifyPaySucc\\) window.NotifyPaySucc\\('gem_500', '([0-9a-f-]{36})', 4990000, 'USD'\\);");

    @Before
    public void fillTheStore() {
        BillingClient.resetStore();
        BillingClient.addProduct("gem_100", "$0.99", 990000, "USD");
        BillingClient.addProduct("gem_500", "$4.99", 4990000, "USD");
        Game.launch();
    }

    @Test
    public void pricesAndPurchasesThroughProductDetails() {
        payAndRestore();
    }

    @Test
    public void pricesAndPurchasesThroughSkuDetailsWhereProductDetailsAreUnsupported() {
        BillingClient.setProductDetailsSupported(false);
        payAndRestore();
        assertTrue(Game.logs("GooglePay").contains("Compat================"));
    }

    private static void payAndRestore() {
        PackageUtils.GetPrice("gem_100");
        // An id missing from the catalogue sends no NotifyGetPrice at all.
        PackageUtils.GetPrice("gem_999");
        assertEquals(Collections.singletonList("if (window.NotifyGetPrice) window.NotifyGetPrice('gem_100', '$0.99');"),
                Game.scripts());

        // Without payNextFlow the stub answers USER_CANCELED, so no script is added.
        PackageUtils.Pay("gem_100", "openid", "ext");
        assertEquals(1, Game.scripts().size());
        PackageUtils.GetPrice("gem_100");
        assertEquals(2, Game.scripts().size());

        BillingClient.payNextFlow();
        PackageUtils.Pay("gem_500", "openid", "ext");
        List<String> scripts = Game.scripts();
        assertEquals(3, scripts.size());
        Matcher paid = PAID.matcher(scripts.get(2));
        assertTrue(scripts.get(2), paid.matches());
        String token = paid.group(1);
        List<String> tenjin = Game.logs("TenjinSDK");
        // Tenjin gets 4.99, the 4990000 micros divided by 1,000,000.
        assertTrue(tenjin.get(tenjin.size() - 1).startsWith("transaction gem_500 USD 1 4.99 {"));

        // After the paid flow, GetPrice for gem_500 sends its price and then a second
        // NotifyPaySucc carrying the same token as the purchase.
        PackageUtils.GetPrice("gem_500");
        assertEquals(Arrays.asList("if (window.NotifyGetPrice) window.NotifyGetPrice('gem_500', '$4.99');",
                "if (window.NotifyPaySucc) window.NotifyPaySucc('gem_500', '" + token + "', 4990000, 'USD');"),
                Game.scripts().subList(3, 5));
    }
}
