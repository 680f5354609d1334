// Stand-in for the BluePay SDK's price entry (the payment service is not rebuilt here).
package com.bluepay.data;

public class PriceNode {
}
