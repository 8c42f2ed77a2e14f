package via.rider.infra.logging;

import android.util.Log;

/**
 * Writes to the Android log under the simple name of the class it was made for.
 */
public class ViaLogger
{
    private final String tag;

    private ViaLogger(String tag)
    {
        this.tag = tag;
    }

    public static ViaLogger getLogger(Class<?> clazz)
    {
        return new ViaLogger(clazz.getSimpleName());
    }

    public void info(String message)
    {
        Log.i(tag, message);
    }

    public void debug(String message)
    {
        Log.d(tag, message);
    }

    public void error(String message)
    {
        Log.e(tag, message);
    }

    public void warning(String message, Throwable throwable)
    {
        Log.w(tag, message, throwable);
    }
}
