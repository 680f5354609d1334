// Stand-in for the Facebook SDK's web dialog (Facebook's service is not rebuilt here): the
// requests dialog completes as soon as it is shown, with a new request id and the ids that setTo
// gave, or with an error when there are none.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookException;

import java.util.UUID;

/**
 * The builder gathers every setting into one Bundle that show() reads, and only "to" shapes the
 * result; message, title and data are kept but never used, unlike the SDK, which passes them to
 * its web dialog.
 */
public class WebDialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final Bundle parameters;
    private final OnCompleteListener listener;

    private WebDialog(Bundle parameters, OnCompleteListener listener) {
        this.parameters = parameters;
        this.listener = listener;
    }

    public void show() {
        String to = parameters.getString("to");
        if (TextUtils.isEmpty(to)) {
            listener.onComplete(null, new FacebookException("no recipients were chosen"));
            return;
        }
        Bundle values = new Bundle();
        values.putString("request", UUID.randomUUID().toString());
        String[] ids = to.split(",");
        for (int i = 0; i < ids.length; i++) {
            values.putString("to[" + i + "]", ids[i]);
        }
        listener.onComplete(values, null);
    }

    public static class RequestsDialogBuilder {
        private final Bundle parameters = new Bundle();
        private OnCompleteListener listener;

        public RequestsDialogBuilder(Context context) {
        }

        public RequestsDialogBuilder setMessage(String message) {
            parameters.putString("message", message);
            return this;
        }

        public RequestsDialogBuilder setTo(String to) {
            parameters.putString("to", to);
            return this;
        }

        public RequestsDialogBuilder setTitle(String title) {
            parameters.putString("title", title);
            return this;
        }

        public RequestsDialogBuilder setData(String data) {
            parameters.putString("data", data);
            return this;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(parameters, listener);
        }
    }
}
