// Stand-in for the Facebook SDK's Graph request (Facebook's Graph service is not rebuilt here): it
// answers on the main looper, for an open session with a graph object made from the request
// itself and its parameters, else with an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private static final String ME = "me";
    private static final int INVALID_SESSION = 190;

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, ME, null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                GraphObject graphObject = response.getGraphObject();
                callback.onCompleted(graphObject == null ? null : new GraphUser(graphObject.getInnerJSONObject()), response);
            }
        });
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(execute());
            }
        });
    }

    private Response execute() {
        if (session == null || !session.isOpened()) {
            return new Response(null, new FacebookRequestError(INVALID_SESSION, "An active access token must be used"));
        }
        Map<String, String> fields = new HashMap<String, String>();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                fields.put(key, parameters.getString(key));
            }
        }
        fields.put("path", graphPath);
        fields.put("method", httpMethod.name());
        // Where the Graph API would answer me with the signed-in user's profile, the stub sets id
        // to the session's random numeric userId.
        if (ME.equals(graphPath)) {
            fields.put("id", session.userId);
        }
        return new Response(new GraphObject(new JSONObject(fields)), null);
    }
}
