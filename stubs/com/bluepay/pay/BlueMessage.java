// Stand-in for the BluePay SDK's payment result (the payment service is not rebuilt here).
package com.bluepay.pay;

public class BlueMessage {
    private final int code;
    private final String desc;
    private final String price;
    private final String propsName;
    private final String publisher;
    private final String offlinePaymentCode;

    BlueMessage(int code, String desc, String price, String propsName, String publisher, String offlinePaymentCode) {
        this.code = code;
        this.desc = desc;
        this.price = price;
        this.propsName = propsName;
        this.publisher = publisher;
        this.offlinePaymentCode = offlinePaymentCode;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public String getPropsName() {
        return propsName;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getOfflinePaymentCode() {
        return offlinePaymentCode;
    }
}
