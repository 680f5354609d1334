// Stand-in for the Facebook SDK's session (Facebook's sign-in service is not rebuilt here): signing
// in completes at once, with no login screen, giving a new access token and user id.
package com.facebook;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static final List<String> OTHER_PUBLISH_PERMISSIONS = Arrays.asList("ads_management", "create_event", "rsvp_event");
    private static Session activeSession;

    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private final List<String> permissions = new ArrayList<String>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;
    String userId;

    /**
     * The context is ignored here, whereas the Facebook SDK's constructor reads the app id from
     * the manifest.
     */
    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * allowLoginUI is ignored and a new session is always made active and opened; the Facebook SDK
     * returns null when login UI is not allowed and no cached token exists.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public SessionState getState() {
        return state;
    }

    public List<String> getPermissions() {
        return Collections.unmodifiableList(permissions);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void openForRead(OpenRequest request) {
        checkReadPermissions(request.permissions);
        open(request);
    }

    public void openForPublish(OpenRequest request) {
        open(request);
    }

    public void requestNewReadPermissions(NewPermissionsRequest request) {
        checkReadPermissions(request.permissions);
        requestNewPublishPermissions(request);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        addPermissions(request.callback, request.permissions);
        accessToken = UUID.randomUUID().toString();
        changeState(SessionState.OPENED_TOKEN_UPDATED);
    }

    /**
     * Only these fields are reset, whereas the SDK also clears its token cache.
     */
    public void closeAndClearTokenInformation() {
        accessToken = null;
        permissions.clear();
        changeState(SessionState.CLOSED);
    }

    private void open(OpenRequest request) {
        addPermissions(request.callback, request.permissions);
        accessToken = UUID.randomUUID().toString();
        userId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
        changeState(SessionState.OPENED);
    }

    /** Facebook refuses publish and manage permissions in a request for read authorization. */
    private static void checkReadPermissions(List<String> requested) {
        for (String permission : requested) {
            if (permission.startsWith("publish") || permission.startsWith("manage") || OTHER_PUBLISH_PERMISSIONS.contains(permission)) {
                throw new FacebookException("Cannot pass a publish or manage permission (" + permission + ") to a request for read authorization");
            }
        }
    }

    private void addPermissions(StatusCallback callback, List<String> newPermissions) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        for (String permission : newPermissions) {
            if (!permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
    }

    /**
     * Callbacks run inside the call that changed the state, whereas the Facebook SDK posts them to
     * a handler to run later.
     */
    private void changeState(SessionState newState) {
        state = newState;
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, newState, null);
        }
    }

    public static class OpenRequest {
        private StatusCallback callback;
        private List<String> permissions = Collections.emptyList();

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        private final List<String> permissions;
        private StatusCallback callback;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }
}
