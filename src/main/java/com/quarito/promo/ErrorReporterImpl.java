package com.quarito.promo;

/**
 * Logs each report and hands it on to the reporter that the app set, if any.
 */
class ErrorReporterImpl implements ErrorReporter {
    private ErrorReporter actualReporter;

    void setActualReporter(ErrorReporter reporter) {
        this.actualReporter = reporter;
    }

    @Override
    public void report(Throwable throwable) {
        L.e("Reported error", throwable);
        if (actualReporter != null) actualReporter.report(throwable);
    }

    @Override
    public void report(String message, Throwable throwable) {
        L.e(message, throwable);
        if (actualReporter != null) actualReporter.report(message, throwable);
    }
}
