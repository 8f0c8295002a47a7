package com.quarito.promo;

import java.util.HashMap;

/**
 * The hello answer: a dict with Success (boolean) and UUID (string).
 */
class HelloResponse {
    final boolean success;
    final String uuid;

    HelloResponse(HashMap from) {
        success = Boolean.TRUE.equals(from.get("Success"));
        uuid = (String) from.get("UUID");
    }
}
