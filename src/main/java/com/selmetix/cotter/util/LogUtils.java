/*
 * Writes debug, info and error lines to logcat under this class's simple name, with the caller's
 * label and a colon in front of each message. Every method does nothing unless ModuleConfig
 * reports the app as debuggable, a flag read once when the class initialises. logDebug and logInfo
 * pass their arguments through formatMessage, while the error methods log format as given.
 */
package com.selmetix.cotter.util;

import kotlin.jvm.internal.Intrinsics;

import android.util.Log;

import java.util.Arrays;

public final class LogUtils {

    public static final LogUtils instance = new LogUtils();
    /**
     * Evaluated during class initialisation, so ModuleConfig.setContext must already have run when
     * LogUtils is first touched, or isDebuggable throws; later context changes are never seen.
     */
    private static final boolean debugEnabled = ModuleConfig.instance.isDebuggable();
    private static final String tag = LogUtils.class.getSimpleName();

    private LogUtils() {
    }

    /**
     * Returns format unchanged when there are no arguments or when String.format throws, for
     * example on a mismatched specifier, so a bad pattern still logs its raw text. For "%d items"
     * with args {3} it returns "3 items".
     */
    private final String formatMessage(String format, Object... args) {
        try {
            if (args != null && args.length != 0) {
                Object[] argsCopy = Arrays.copyOf(args, args.length);
                String formatted = String.format(format, Arrays.copyOf(argsCopy, argsCopy.length));
                Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(format, *args)");
                return formatted;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format;
    }

    public final void logError(String obj, String format) {
        Intrinsics.checkNotNullParameter(obj, "obj");
        Intrinsics.checkNotNullParameter(format, "format");
        if (debugEnabled) {
            // format is not run through String.format here, so a message such as "50%" logs
            // unchanged.
            Log.e(tag, obj + ": " + format, null);
        }
    }

    public final void logErrorWithThrowable(String obj, String format, Throwable error) {
        Intrinsics.checkNotNullParameter(obj, "obj");
        Intrinsics.checkNotNullParameter(format, "format");
        Intrinsics.checkNotNullParameter(error, "error");
        if (debugEnabled) {
            Log.e(tag, obj + ": " + format, error);
        }
    }

    public final void logDebug(String obj, String format, Object... args) {
        Intrinsics.checkNotNullParameter(obj, "obj");
        Intrinsics.checkNotNullParameter(format, "format");
        Intrinsics.checkNotNullParameter(args, "args");
        if (debugEnabled) {
            String logTag = tag;
            StringBuilder sb = new StringBuilder();
            sb.append(obj);
            sb.append(": ");
            Object[] argsCopy = Arrays.copyOf(args, args.length);
            sb.append(formatMessage(format, Arrays.copyOf(argsCopy, argsCopy.length)));
            Log.d(logTag, sb.toString());
        }
    }

    public final void logInfo(String obj, String format, Object... args) {
        Intrinsics.checkNotNullParameter(obj, "obj");
        Intrinsics.checkNotNullParameter(format, "format");
        Intrinsics.checkNotNullParameter(args, "args");
        if (debugEnabled) {
            String logTag = tag;
            StringBuilder sb = new StringBuilder();
            sb.append(obj);
            sb.append(": ");
            Object[] argsCopy = Arrays.copyOf(args, args.length);
            sb.append(formatMessage(format, Arrays.copyOf(argsCopy, argsCopy.length)));
            Log.i(logTag, sb.toString());
        }
    }
}
