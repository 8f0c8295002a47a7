/*
 * Holds the six strings of one store click and turns them into a flat JSON object keyed by field
 * name, for TrackingApi.click to post.
 */
package com.quarito.promo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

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

    String toJson() {
        // A HashMap keeps no key order, so the order of fields in the JSON is unspecified and
        // readers must go by key.
        Map<String, String> json = new HashMap<>();
        json.put("appId", appId);
        json.put("aid", aid);
        json.put("uuid", uuid);
        json.put("version", version);
        json.put("uid", uid);
        json.put("type", type);
        return new JSONObject(json).toString();
    }
}
