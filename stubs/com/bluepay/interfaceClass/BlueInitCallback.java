// Stand-in for the BluePay SDK's init callback (the payment service is not rebuilt here).
package com.bluepay.interfaceClass;

public interface BlueInitCallback {
    void initComplete(String code, String desc);
}
