/*
 * Tests how sdkPay routes a payment through the BluePay stub. The argument holds four fields
 * joined by ',,,,', the third being the price and the last the channel, and the dialog that
 * follows shows the answer that the stub's callback gave.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.bluepay.pay.BluePay;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class BluePayTest extends AppActivityTestBase {
    /** Payment screens open on the UI thread, which runs the test, so they show at once. */
    private AlertDialog pay(String channel) {
        activity.sdkPay("gem100,,,,user1,,,,50,,,," + channel);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void unpaidSmsPaymentShowsTheFailDialog() {
        AlertDialog dialog = pay("sms");
        assertTrue(dialog.isShowing());
        assertEquals("Fail", shadowOf(dialog).getTitle().toString());
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains("price:50") && message.contains("Payment channel:sms"));
    }

    @Test
    public void eachChannelReachesItsOwnPayCall() {
        // Bank and line keep the price 50 on the way to the stub; the other channels show price 0,
        // as payByCashcard always reports.
        String[][] channels = {{"bankcharge", "price:50 Payment channel:bank"}, {"line", "price:50 Payment channel:line"},
                {"12call", "price:0 Payment channel:12call"}, {"truemoney", "price:0 Payment channel:truemoney"},
                {"happy", "price:0 Payment channel:happy"}, {"coin", "price:0 Payment channel:bluecoins"}};
        for (String[] channel : channels) {
            String message = shadowOf(pay(channel[0])).getMessage().toString();
            assertTrue(message, message.endsWith(channel[1]));
        }
        // paypal is expected to open no dialog, so the count of shown dialogs must not change.
        int shown = ShadowDialog.getShownDialogs().size();
        pay("paypal");
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void paidPaymentShowsNoDialog() {
        BluePay.setPaymentsGoThrough(true);
        // A paid answer opens no dialog, so none is shown in this test and getLatestAlertDialog
        // gives null.
        assertNull(pay("sms"));
    }
}
