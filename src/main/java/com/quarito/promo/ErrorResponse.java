package com.quarito.promo;

import java.util.HashMap;

/**
 * An error-shaped answer is a dict with an Error key.
 */
final class ErrorResponse {
    private ErrorResponse() {
    }

    static boolean isErrorResponse(HashMap response) {
        return response.containsKey("Error");
    }
}
