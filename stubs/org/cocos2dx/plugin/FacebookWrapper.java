// Stand-in for the cocos2d-x Facebook plug-in: it makes a Facebook Session active; the Facebook
// stand-in signs in without an activity result, so there is nothing to hand on.
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;

public class FacebookWrapper {
    public static void onCreate(Activity activity) {
        if (Session.getActiveSession() == null) {
            Session.setActiveSession(new Session(activity));
        }
    }

    public static void onAcitivityResult(int requestCode, int resultCode, Intent data) {}

    public static void onSaveInstanceState(Bundle outState) {}
}
