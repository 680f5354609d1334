/*
 * Each test gets a newly launched activity, and afterwards the static state kept by the Facebook,
 * BluePay and billing stubs is reset, so a session, a paid mode or owned items cannot carry over
 * into the next test. Scripts sent to the engine are read back from log entries under the bridge's
 * tag.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bluepay.pay.BluePay;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.plugin.util.IabHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launches AppActivity as Android does, from the manifest's launcher entry, and destroys it after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppActivityTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    static ActivityController<AppActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, post-create, resume and visible, so the activity is shown
        // and resumed on return.
        return Robolectric.buildActivity(AppActivity.class, intent).setup();
    }

    @Before
    public void launchActivity() {
        controller = launch();
        activity = controller.get();
    }

    @After
    public void destroyActivity() {
        controller.pause().stop().destroy();
        Session.setActiveSession(null);
        BluePay.setPaymentsGoThrough(false);
        IabHelper.emptyStore();
        IabHelper.setPurchasesGoThrough(false);
    }

    /** Runs what waits on the GL thread and returns every script the engine was given. */
    static List<String> scripts() {
        shadowOf(Looper.getMainLooper()).idle();
        return evaluated();
    }

    /**
     * Reads the log without running queued work, so a test sees only what has reached the engine
     * so far.
     */
    static List<String> evaluated() {
        List<String> scripts = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            // The log keeps its entries for the whole test, so the list holds every script since
            // launch, not only the newest.
            scripts.add(item.msg);
        }
        return scripts;
    }
}
