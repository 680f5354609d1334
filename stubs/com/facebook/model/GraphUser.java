// Stand-in for the Facebook SDK's Graph user (Facebook's service is not rebuilt here).
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {
    public GraphUser(JSONObject json) {
        super(json);
    }

    public String getId() {
        return getInnerJSONObject().optString("id");
    }
}
