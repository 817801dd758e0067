/*
 * Singleton that init installs as the default uncaught-exception handler. Each uncaught exception
 * is written, with its thread name, message and stack trace, to the log file in the context's
 * files dir. It is then passed to the handler that was in place before.
 */
package com.fendara.sdk.exception;

import android.content.Context;

import com.fendara.sdk.log.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Default uncaught-exception handler: records the crash in the files dir, then hands it on. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        // Comparing with this stops a second init from storing the handler as its own previous,
        // which would make it call itself over and over.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        Log.ue("Crash in thread " + thread.getName() + ": " + ex.getMessage() + "\n" + trace,
                context.getFilesDir().getAbsolutePath());
        // With no earlier handler, handling ends here.
        if (previous != null) previous.uncaughtException(thread, ex);
    }
}
