/*
 * Robolectric tests of AppActivity, each run on the activity that AppActivityTestBase launches
 * from the launcher intent and destroys afterwards. They check four things: the state after
 * launch, that a second live instance finishes itself, that the back key's exit dialog can be
 * cancelled without closing the game, and that payResult queues the pay callback instead of
 * evaluating it at once.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppActivityTest extends AppActivityTestBase {
    @Test
    public void launchesFromTheLauncherEntry() {
        assertTrue(activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(AppActivity.class.getName(), activity.getIntent().getComponent().getClassName());
        assertEquals("com.acchappy.worldhero", activity.getPackageName());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onlyOneInstanceLivesAtATime() {
        // While the activity from launchActivity lives, every further launch finishes itself at
        // once, and destroying one such duplicate does not let the next stay up.
        ActivityController<AppActivity> duplicate = launch();
        assertTrue(duplicate.get().isFinishing());
        duplicate.pause().stop().destroy();
        ActivityController<AppActivity> another = launch();
        assertTrue(another.get().isFinishing());
        another.pause().stop().destroy();

        // A new launch stays alive only after the first instance is destroyed; controller is
        // reassigned so that destroyActivity, run after the test, tears down this new instance
        // instead of the destroyed one.
        controller.pause().stop().destroy();
        controller = launch();
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void exitDialogCanBeDismissed() {
        // 4 is KeyEvent.KEYCODE_BACK.
        activity.keyPressed(4);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).getTitle().toString().isEmpty());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().isEmpty());

        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        // scripts() idles the main looper so whatever the negative button queued has run before
        // the dialog and activity are checked.
        scripts();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void payResultEvaluatesThePayCallbackOnTheGLThread() {
        activity.setLoginJsCodeCallback("ok()", "paid()");
        AppActivity.payResult();
        // Nothing has reached the engine before the looper runs, which shows that payResult only
        // queues paid().
        assertTrue(evaluated().isEmpty());
        assertEquals(Collections.singletonList("paid()"), scripts());
    }
}
