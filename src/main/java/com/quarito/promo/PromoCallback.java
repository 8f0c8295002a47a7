package com.quarito.promo;

/**
 * Result of a promo load.
 */
interface PromoCallback<T> {
    void onSuccess(T result);

    void onError(Throwable t);
}
