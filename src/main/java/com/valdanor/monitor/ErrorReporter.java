/*
 * A singleton that logs a failure's message and stack trace at debug level through Logger; it
 * neither rethrows nor sends anything.
 */
package com.valdanor.monitor;

import android.util.Log;

import com.valdanor.utils.Logger;

public class ErrorReporter {

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Exception e) {
        // Log.getStackTraceString appends the full trace, causes included.
        Logger.d("ErrorReporter", "track failed: " + e.getMessage() + "\n" + Log.getStackTraceString(e));
    }
}
