// Stand-in for the Google Play billing helper's item details (the billing service is not rebuilt
// here).
package org.cocos2dx.plugin.util;

public class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
