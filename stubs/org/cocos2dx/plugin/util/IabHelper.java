// Stand-in for the Google Play billing helper (the billing service is not rebuilt here). It holds
// a store, empty at first, whose products and items owned only a test's own calls add; unpaid,
// every purchase is canceled unless a test lets purchases go through.
package org.cocos2dx.plugin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    private static final String TAG = "IabHelper";

    private static final Map<String, String> storePrices = new HashMap<String, String>();
    private static final Map<String, Purchase> storeOwned = new HashMap<String, Purchase>();
    private static boolean purchasesGoThrough;

    private boolean debugLog;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The key is ignored; the real helper uses it to verify each purchase's signature.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Only a test calls this: the store sells sku at price. */
    public static void sell(String sku, String price) {
        storePrices.put(sku, price);
    }

    /** Only a test calls this. */
    public static void setPurchasesGoThrough(boolean goThrough) {
        purchasesGoThrough = goThrough;
    }

    /** Only a test calls this: the store sells nothing and nothing is owned. */
    public static void emptyStore() {
        storePrices.clear();
        storeOwned.clear();
    }

    /** Only a test calls this. */
    public static boolean owns(String sku) {
        return storeOwned.containsKey(sku);
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Succeeds at once, even on a second call; the real helper binds the billing service first
        // and throws when already set up.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /**
     * Calls back synchronously, and moreSkus must not be null when details are asked; the real
     * helper accepts null and also prices owned items.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        for (Purchase purchase : storeOwned.values()) {
            inventory.addPurchase(purchase);
        }
        if (querySkuDetails) {
            for (String sku : moreSkus) {
                if (storePrices.containsKey(sku)) {
                    inventory.addSkuDetails(new SkuDetails(sku, storePrices.get(sku)));
                }
            }
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String developerPayload) {
        IabResult result;
        Purchase purchase = null;
        if (!storePrices.containsKey(sku)) {
            result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item unavailable");
        } else if (!purchasesGoThrough) {
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled");
        } else if (storeOwned.containsKey(sku)) {
            result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned");
        } else {
            Map<String, String> fields = new HashMap<String, String>();
            fields.put("productId", sku);
            fields.put("developerPayload", developerPayload);
            fields.put("purchaseToken", UUID.randomUUID().toString());
            String json = new JSONObject(fields).toString();
            try {
                purchase = new Purchase(json, sign(json));
                storeOwned.put(sku, purchase);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (JSONException | NoSuchAlgorithmException e) {
                result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, e.toString());
            }
        }
        if (debugLog) {
            Log.d(TAG, "Purchase of " + sku + ": " + result);
        }
        listener.onIabPurchaseFinished(result, purchase);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if (storeOwned.remove(purchase.getSku()) != null) {
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
        } else {
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned"));
        }
    }

    /** The purchase flow answers at once, so no activity result is pending. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** The helper runs no asynchronous operation, so there is none to end. */
    public void flagEndAsync() {
    }

    /** The store's signature: the Base64 SHA-256 digest of the purchase JSON. */
    private static String sign(String json) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(digest);
    }
}
