/*
 * Static wrappers over android.util.Log: log and debug both write at debug level, info and print
 * both at info level, and verbose at verbose level.
 */
package app.settings;

import android.util.Log;

/**
 * Writes tagged messages to Android's log, one method a level.
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void print(String tag, String message) {
        Log.i(tag, message);
    }
}
