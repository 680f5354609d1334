// Stand-in for the BluePay SDK's payment callback (the payment service is not rebuilt here).
package com.bluepay.pay;

public abstract class IPayCallback {
    public abstract void onFinished(BlueMessage msg);
}
