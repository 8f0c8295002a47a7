/*
 * Holds the six strings of one promo-screen impression: app, ids, version, platform and language.
 * It renders them as a flat JSON object keyed by field name, for TrackingApi.impression.
 */
package com.quarito.promo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The body of a tracked impression of the promo screen.
 */
class ImpressionPostBody {
    final String appId;
    final String aid;
    final String uuid;
    final String version;
    final String platform;
    final String language;

    ImpressionPostBody(String appId, String aid, String uuid, String version, String platform, String language) {
        this.appId = appId;
        this.aid = aid;
        this.uuid = uuid;
        this.version = version;
        this.platform = platform;
        this.language = language;
    }

    String toJson() {
        // The HashMap leaves the JSON field order unspecified; only the keys are fixed.
        Map<String, String> json = new HashMap<>();
        json.put("appId", appId);
        json.put("aid", aid);
        json.put("uuid", uuid);
        json.put("version", version);
        json.put("platform", platform);
        json.put("language", language);
        return new JSONObject(json).toString();
    }
}
