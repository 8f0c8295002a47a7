package com.quarito.promo;

import org.json.JSONException;
import org.json.JSONObject;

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

    String toJson() throws JSONException {
        return new JSONObject().put("appId", appId).put("aid", aid).put("uuid", uuid)
                .put("version", version).put("platform", platform).put("language", language).toString();
    }
}
