/*
 * Tests AppActivity's Play billing flow against the IabHelper stub, which the tests stock with
 * products and prices and allow to succeed or fail on purchases. Results are read by running the
 * main looper one task at a time and, whenever a task hands gp() to the engine, taking
 * getGoogleMsg at that moment, so one message is kept per callback, in order. Each message starts
 * with a code and ',.,.,': 10001 for the price list, 10002 for an owned or bought item, 10003 for
 * a failed purchase, 10005 for a consume, 10000 for a failed consume, and 1 for a set-up or
 * network failure.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.plugin.util.IabHelper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class GooglePlayBillingTest extends AppActivityTestBase {
    @Before
    public void openStore() {
        // AppActivityTestBase empties the stub store after every test, so it is stocked again
        // before each one.
        IabHelper.sell("gem100", "$0.99");
        IabHelper.sell("gem500", "$4.99");
        activity.setJsCodeCallback("gp()");
    }

    /** Runs what waits on the GL thread and returns what getGoogleMsg gave at each callback. */
    private List<String> results() {
        List<String> results = new ArrayList<String>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!looper.isIdle()) {
            int evaluated = evaluated().size();
            // Runs one task at a time because one drain can give several callbacks: after a
            // purchase, a new set-up reports 10002 and then 10001, and reading getGoogleMsg only
            // once at the end would see just the last.
            looper.runOneTask();
            if (evaluated().size() > evaluated) {
                // evaluated() lists every script since launch, so the old size is the index of the
                // new one.
                assertEquals("gp()", evaluated().get(evaluated));
                results.add(activity.getGoogleMsg());
            }
        }
        return results;
    }

    private List<String> setUpAndBuy(String sku) {
        activity.configDeveloperInfo("key,,,,gem100,gem500");
        // Drains the set-up's price-list callback so that the list returned holds only what the
        // purchase caused.
        results();
        IabHelper.setPurchasesGoThrough(true);
        activity.payForProduct(sku, "p1");
        return results();
    }

    @Test
    public void setupReportsThePriceList() throws Exception {
        activity.configDeveloperInfo("key,,,,gem100,gem500");
        List<String> results = results();
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("10001,.,.,"));
        JSONArray prices = new JSONArray(results.get(0).substring("10001,.,.,".length()));
        assertEquals("{\"price\":\"$0.99\",\"product\":\"gem100\"}", prices.getJSONObject(0).toString());
        assertEquals("{\"price\":\"$4.99\",\"product\":\"gem500\"}", prices.getJSONObject(1).toString());
    }

    @Test
    public void ownedItemIsReportedBeforeThePrices() {
        setUpAndBuy("gem100");
        activity.configDeveloperInfo("key,,,,gem100,gem500");
        List<String> results = results();
        assertEquals(2, results.size());
        assertTrue(results.get(0).startsWith("10002,.,.,gem100,,,,"));
        assertTrue(results.get(1).startsWith("10001,.,.,"));
    }

    @Test
    public void billingNeedsDeveloperInfoAndANetwork() throws Exception {
        // setupSucc is static and outlives the activity, so it is forced false here to make set-up
        // fail whatever earlier tests left.
        Field setupSucc = AppActivity.class.getDeclaredField("setupSucc");
        setupSucc.setAccessible(true);
        setupSucc.setBoolean(null, false);
        // 'key' alone names no products; no callback follows, and the later purchase reports
        // setup_fail.
        activity.configDeveloperInfo("key");
        assertTrue(results().isEmpty());
        activity.payForProduct("gem100", "p1");
        assertEquals(Collections.singletonList("1,.,.,setup_fail"), results());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next purchase reports Network Unreachable under code 1.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.payForProduct("gem100", "p1");
        assertEquals(Collections.singletonList("1,.,.,Network Unreachable"), results());
    }

    @Test
    public void purchaseReportsTheOutcome() throws Exception {
        activity.configDeveloperInfo("key,,,,gem100,gem500");
        results();
        activity.payForProduct("gem100", "p1");
        assertEquals(Collections.singletonList("10003,.,.,buy_fail"), results());

        IabHelper.setPurchasesGoThrough(true);
        activity.payForProduct("gem100", "p1");
        // A bought item's message has three parts joined by ',,,,': the code and product, the
        // purchase JSON with the payload p1, and a part ending in %3D, the URL encoding of '='.
        String[] parts = results().get(0).split(",,,,");
        assertEquals(3, parts.length);
        assertEquals("10002,.,.,gem100", parts[0]);
        JSONObject purchase = new JSONObject(parts[1]);
        assertEquals("gem100", purchase.getString("productId"));
        assertEquals("p1", purchase.getString("developerPayload"));
        assertTrue(parts[2], parts[2].endsWith("%3D"));

        // Buying an item that is already owned repeats the first purchase's message instead of
        // failing.
        activity.payForProduct("gem100", "p1");
        assertEquals(Collections.singletonList(String.join(",,,,", parts)), results());
    }

    @Test
    public void purchaseBeforeTheInventoryQueryIsReported() throws Exception {
        activity.configDeveloperInfo("key,,,,gem100,gem500");
        results();
        // myInventory is static; with it cleared the purchase is still reported, but consuming it
        // afterwards fails.
        Field inventory = AppActivity.class.getDeclaredField("myInventory");
        inventory.setAccessible(true);
        inventory.set(null, null);
        IabHelper.setPurchasesGoThrough(true);
        activity.payForProduct("gem100", "p1");
        assertTrue(results().get(0).startsWith("10002,.,.,gem100,,,,"));
        activity.finishTransaction("gem100");
        assertEquals(Collections.singletonList("10000,.,.,consume_fail"), results());
    }

    @Test
    public void consumeRemovesTheOwnedItem() {
        setUpAndBuy("gem100");
        // A payload of finishTransaction makes payForProduct consume the owned item instead of
        // buying it.
        activity.payForProduct("gem100", "finishTransaction");
        assertEquals(Collections.singletonList("10005,.,.,consume_ok"), results());
        assertFalse(IabHelper.owns("gem100"));

        activity.payForProduct("gem100", "p1");
        results();
        activity.finishTransaction("gem100");
        assertEquals(Collections.singletonList("10005,.,.,consume_ok"), results());
        assertFalse(IabHelper.owns("gem100"));
    }

    @Test
    public void consumeFailsForAnItemNotOwned() {
        setUpAndBuy("gem100");
        activity.finishTransaction("gem500");
        assertEquals(Collections.singletonList("10000,.,.,consume_fail"), results());

        IabHelper.emptyStore();
        // Once emptyStore has run, consuming gem100, which was bought above, fails too.
        activity.finishTransaction("gem100");
        assertEquals(Collections.singletonList("10000,.,.,consume_fail"), results());
    }
}
