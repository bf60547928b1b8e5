/*
 * Process-wide crash reporter. One lazily created instance sends each uncaught exception to an
 * AndroidApiClient. It then hands the exception to the default handler that was set when the
 * instance was built. Reporting is serialized under handlerLock.
 */
package com.lanbelix.android.search;

import android.content.Context;

import java.lang.Thread.UncaughtExceptionHandler;

public final class CrashHandler implements UncaughtExceptionHandler {
    private static CrashHandler instance;
    private static final Object instanceLock = new Object();
    private static final Object handlerLock = new Object();
    private long lastCrashTime = 0L;
    /**
     * Captured while the instance is built, before getInstance can return it for installation, so
     * it holds the earlier handler rather than this one.
     */
    private final UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    private final AndroidApiClient reporter;

    private CrashHandler(Context context) {
        this.reporter = AndroidApiClient.create(CrashHandler.class, context);
    }

    public static UncaughtExceptionHandler getInstance(Context context) {
        CrashHandler handler;
        synchronized (instanceLock) {
            if (instance == null) {
                // The context from the first call is kept; later calls get the same instance
                // whatever context they pass.
                instance = new CrashHandler(context);
            }
            handler = instance;
        }
        return handler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        synchronized (handlerLock) {
            // crashes within 3 seconds of the last reported one are ignored
            if (System.currentTimeMillis() - this.lastCrashTime > 3000L) {
                // The report is sent and lastCrashTime is set before control passes to the earlier
                // handler.
                this.reporter.error(ex);
                this.lastCrashTime = System.currentTimeMillis();
                this.defaultHandler.uncaughtException(thread, ex);
            }
        }
    }
}
