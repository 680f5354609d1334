// Stand-in for the BluePay SDK's client set-up (the payment service is not rebuilt here): init
// succeeds once setRefInfo has given it an app key.
package com.bluepay.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.bluepay.data.PriceNode;
import com.bluepay.interfaceClass.BlueInitCallback;

import java.util.ArrayList;

public class Client {
    private static String country;
    private static String appKey;
    private static int appId;
    private static String costAmount;
    private static ArrayList<PriceNode> prices;

    public static void setRefInfo(String country, String appKey, int appId, String costAmount, ArrayList<PriceNode> prices) {
        Client.country = country;
        Client.appKey = appKey;
        Client.appId = appId;
        Client.costAmount = costAmount;
        Client.prices = prices;
    }

    public static void init(Activity activity, BlueInitCallback callback) {
        if (TextUtils.isEmpty(appKey)) {
            callback.initComplete("404", "no app key was given to setRefInfo");
        } else {
            callback.initComplete("200", "init success");
        }
    }
}
