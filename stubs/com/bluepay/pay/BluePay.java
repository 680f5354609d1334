// Stand-in for the BluePay payment SDK (the payment service is not rebuilt here): every payment
// answers at once through its callback, unpaid, unless a test's own call lets payments go through.
package com.bluepay.pay;

import android.app.Activity;

public class BluePay {
    private static final int UNPAID = 400;
    private static final BluePay INSTANCE = new BluePay();
    private static boolean landscape;
    private static boolean showCardLoading;
    private static boolean paymentsGoThrough;

    public static BluePay getInstance() {
        return INSTANCE;
    }

    public static void setLandscape(boolean landscape) {
        BluePay.landscape = landscape;
    }

    public static void setShowCardLoading(boolean showCardLoading) {
        BluePay.showCardLoading = showCardLoading;
    }

    /** Only a test calls this. */
    public static void setPaymentsGoThrough(boolean paymentsGoThrough) {
        BluePay.paymentsGoThrough = paymentsGoThrough;
    }

    public void payBySMS(Activity activity, String transactionId, String currency, String price, int smsId,
                         String propsName, boolean showUI, IPayCallback callback) {
        answer(callback, price, propsName, "sms");
    }

    public void payByBank(Activity activity, String transactionId, String currency, String price, String propsName,
                          boolean showUI, IPayCallback callback) {
        answer(callback, price, propsName, "bank");
    }

    public void payByWallet(Activity activity, String customerId, String transactionId, String currency, String price,
                            String propsName, String publisher, String scheme, boolean showUI, IPayCallback callback) {
        answer(callback, price, propsName, publisher);
    }

    public void payByCashcard(Activity activity, String customerId, String transactionId, String propsName,
                              String publisher, String cardNo, String serialNo, IPayCallback callback) {
        answer(callback, "0", propsName, publisher);
    }

    private void answer(IPayCallback callback, String price, String propsName, String publisher) {
        if (paymentsGoThrough) {
            callback.onFinished(new BlueMessage(200, "payment success", price, propsName, publisher, ""));
        } else {
            callback.onFinished(new BlueMessage(UNPAID, "no payment was made", price, propsName, publisher, ""));
        }
    }
}
