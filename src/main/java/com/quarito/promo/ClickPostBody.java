package com.quarito.promo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a tracked store click.
 */
class ClickPostBody {
    final String appId;
    final String aid;
    final String uuid;
    final String version;
    final String uid;
    final String type;

    ClickPostBody(String appId, String aid, String uuid, String version, String uid, String type) {
        this.appId = appId;
        this.aid = aid;
        this.uuid = uuid;
        this.version = version;
        this.uid = uid;
        this.type = type;
    }

    String toJson() throws JSONException {
        return new JSONObject().put("appId", appId).put("aid", aid).put("uuid", uuid)
                .put("version", version).put("uid", uid).put("type", type).toString();
    }
}
