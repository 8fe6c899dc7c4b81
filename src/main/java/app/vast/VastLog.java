/*
 * Static wrappers forward debug, info and error messages to one shared Logger named "VastLog".
 */
package app.vast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.Logger;

public class VastLog
{
    @NonNull
    private static final Logger logger = new Logger("VastLog");

    public static void debug(@NonNull String tag, @Nullable String message, @Nullable Object... args)
    {
        logger.d(tag, message, args);
    }

    public static void error(@NonNull String tag, @NonNull Throwable error)
    {
        logger.e(tag, error);
    }

    public static void info(@NonNull String tag, @Nullable String message, @Nullable Object... args)
    {
        logger.i(tag, message, args);
    }

    /**
     * Changes the level of that single shared logger, so it affects every caller of this class.
     */
    public static void setLogLevel(@Nullable Logger.LogLevel logLevel)
    {
        logger.setLogLevel(logLevel);
    }
}
