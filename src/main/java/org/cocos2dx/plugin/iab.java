/*
 * Reports whether the Play Store package is installed by asking the package manager of the
 * activity given to setAppActivity; isUseGoogleServices throws NullPointerException if
 * setAppActivity has not run first.
 */
package org.cocos2dx.plugin;

import android.content.pm.PackageManager;

import org.cocos2dx.javascript.AppActivity;

public class iab {
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";
    private static AppActivity m_pActivity = null;

    public static void setAppActivity(AppActivity activity) {
        m_pActivity = activity;
    }

    /**
     * Whether the Google Play Store is installed.
     */
    public static boolean isUseGoogleServices() {
        try {
            m_pActivity.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
