package com.acchappy.utility;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class JniHelper {
    private static AppActivity m_pActivity = null;

    /**
     * Until this runs, isUseGoogleServices throws, since m_pActivity is null.
     */
    public static void setAppActivity(AppActivity activity) {
        m_pActivity = activity;
    }

    /**
     * Hands a share result to the scripts on the GL thread as onShareResult(ret, "msg").
     */
    public static void onShareResult(final int ret, final String msg) {
        // setAppActivity must run first; until it does, m_pActivity is null and this call throws.
        m_pActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote escapes quotes and backslashes, so any msg stays one string
                // literal in the script.
                Cocos2dxJavascriptJavaBridge.evalString("onShareResult(" + ret + ", " + JSONObject.quote(msg) + ")");
            }
        });
    }
}
