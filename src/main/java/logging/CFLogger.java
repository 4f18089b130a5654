/*
 * Holds one shared instance whose methods pass a tag and message to android.util.Log at error,
 * warning or debug level.
 */
package logging;

import android.util.Log;

/**
 * The SDK's one logger, on android.util.Log.
 */
public final class CFLogger {

    private static final CFLogger INSTANCE = new CFLogger();

    private CFLogger() {
    }

    public static CFLogger getInstance() {
        return INSTANCE;
    }

    public void error(String tag, String message) {
        // String.valueOf turns a null message into the text null before it is logged.
        Log.e(tag, String.valueOf(message));
    }

    public void logError(String tag, String message) {
        error(tag, message);
    }

    public void logWarning(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public void logMessage(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
