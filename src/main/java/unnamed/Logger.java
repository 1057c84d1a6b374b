package unnamed;

import android.util.Log;

/**
 * Reports failures that the code goes on after: the message is logged as an error and the caller
 * continues. An instance is the listener an activity adds for its host once a context is
 * available.
 */
public final class Logger
{
    public final HostActivity host;

    public Logger(final HostActivity host)
    {
        this.host = host;
    }

    public static void fail(final String message)
    {
        Log.e("Logger", message);
    }

    /** Reports a last non-configuration instance that this activity did not keep. */
    public static void failCast()
    {
        fail("Last non-configuration instance is not one this activity kept");
    }

    /** Reports a listener found under the key of a call that only completes when there is none. */
    public static void logError()
    {
        fail("Listener is still registered");
    }
}
