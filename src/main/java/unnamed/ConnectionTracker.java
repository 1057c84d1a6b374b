package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;

import java.util.concurrent.Executor;

/**
 * Binds and unbinds services, calling back on the executor when one is given.
 */
public final class ConnectionTracker
{
    /** Binds the service, creating it as needed; false when it cannot be bound. */
    public final boolean bind(final Context context, final String callerTag, final Intent intent, final ServiceConnection connection,
            final Executor executor)
    {
        final int flags = Context.BIND_AUTO_CREATE;
        if (executor != null && Build.VERSION.SDK_INT >= 29)
        {
            return context.bindService(intent, flags, executor, connection);
        }
        return context.bindService(intent, connection, flags);
    }

    public final void unbind(final Context context, final ServiceConnection connection)
    {
        context.unbindService(connection);
    }
}
