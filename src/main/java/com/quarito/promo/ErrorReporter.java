package com.quarito.promo;

/**
 * Receives the errors that Promo reports; set it with Promo.setErrorReporter.
 */
public interface ErrorReporter {
    void report(Throwable throwable);

    void report(String message, Throwable throwable);
}
