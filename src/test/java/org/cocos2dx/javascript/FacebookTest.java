/*
 * Tests AppActivity's Facebook bridge against the Session and Request stubs, where signing in
 * finishes at once and a Graph request answers with its own path, method and parameters. Login
 * callbacks are counted among the scripts sent to the engine. Graph answers are read back through
 * getSdkInfo, with 0 giving the access token and 1 the last answer, and request dialogs report
 * through onShareResult.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.facebook.Session;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;

public class FacebookTest extends AppActivityTestBase {
    private int loginCallbacks() {
        // Counts ok() instead of testing for it, so a login that called back twice would fail.
        return Collections.frequency(scripts(), "ok()");
    }

    @Test
    public void loginOpensTheSessionAndCallsBackOnce() {
        activity.setLoginJsCodeCallback("ok()", "paid()");
        activity.sdkLogin("email", "");
        Session session = Session.getActiveSession();
        assertTrue(session.isOpened());
        assertTrue(session.getPermissions().contains("email"));
        assertEquals(1, loginCallbacks());
    }

    @Test
    public void publishPermissionGoesThroughThePublishPath() {
        // The Session stub throws if publish_actions reaches openForRead, so this passes only if
        // sdkLogin sends the publish permission through a publish request.
        activity.sdkLogin("email,publish_actions", "");
        assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
    }

    @Test
    public void loginWithoutPermissionsOpensTheActiveSession() {
        // Launching leaves an unopened active session; the first login without permissions opens
        // that one, and the second replaces it with a new open session.
        Session created = Session.getActiveSession();
        activity.sdkLogin("");
        assertTrue(created.isOpened());
        activity.sdkLogin("");
        assertNotSame(created, Session.getActiveSession());
        assertTrue(Session.getActiveSession().isOpened());
    }

    @Test
    public void logoutClosesTheSessionAndLoginWorksAgain() {
        activity.setLoginJsCodeCallback("ok()", "paid()");
        activity.sdkLogin("email", "");
        activity.sdkLogout();
        assertTrue(Session.getActiveSession().isClosed());
        assertFalse(activity.isLoggedIn);
        activity.sdkLogin("email", "");
        assertTrue(Session.getActiveSession().isOpened());
        assertEquals(2, loginCallbacks());
    }

    @Test
    public void graphAnswerIsKeptForTheScripts() throws Exception {
        activity.sdkLogin("email", "");
        // Argument 0 gives a GET, as the stub echoes back, and the fields parameter returns as a
        // field of the answer.
        activity.facebookApi("me", 0, "{\"fields\":\"id,name\"}", "cb()");
        assertTrue(scripts().contains("cb()"));
        JSONObject answer = new JSONObject(activity.getSdkInfo(1));
        assertEquals("me", answer.getString("path"));
        assertEquals("GET", answer.getString("method"));
        assertEquals("id,name", answer.getString("fields"));
        assertEquals(Session.getActiveSession().getAccessToken(), activity.getSdkInfo(0));

        // After logout the stub request fails and failed() runs, yet getSdkInfo(1) still gives the
        // earlier answer, so a failure does not overwrite it.
        activity.sdkLogout();
        activity.facebookApi("me/friends", 1, "", "failed()");
        assertTrue(scripts().contains("failed()"));
        assertEquals(answer.toString(), activity.getSdkInfo(1));
    }

    @Test
    public void requestDialogSharesTheRequestAndRecipients() throws Exception {
        activity.appfbRequest("{\"message\":\"Join\",\"to\":\"1001,1002\"}");
        String script = scripts().get(0);
        assertTrue(script, script.startsWith("onShareResult(0, "));
        // The result travels as a quoted JSON string, the way JniHelper.onShareResult quotes its
        // message, so JSONTokener unquotes it before it is parsed as an object.
        String json = (String) new JSONTokener(script.substring("onShareResult(0, ".length(), script.length() - 1)).nextValue();
        JSONObject result = new JSONObject(json);
        assertFalse(result.getString("request").isEmpty());
        JSONArray to = result.getJSONArray("to");
        assertEquals(2, to.length());
        assertTrue(to.toString().contains("\"1001\"") && to.toString().contains("\"1002\""));
    }

    @Test
    public void requestDialogNeedsAMessage() {
        activity.appfbRequest("{\"to\":\"1001\"}");
        // Code 1 marks the failure; the message is quoted once more inside the call, so its inner
        // quotes appear escaped twice in the expected script.
        assertEquals(Collections.singletonList("onShareResult(1, \"{ \\\"error_message\\\" : \\\" need to add property 'message' \\\"}\")"), scripts());
    }
}
