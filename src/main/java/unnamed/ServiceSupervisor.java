package unnamed;

import android.content.Context;
import android.os.Handler;

/**
 * Shares service bindings among clients: binds and unbinds through tracker, and posts bind
 * timeouts to handler after bindTimeoutMillis; lock guards the bindings.
 */
public final class ServiceSupervisor
{
    public final Object lock = new Object();

    public final ConnectionTracker tracker = new ConnectionTracker();

    public Context context;

    public Handler handler;

    public long bindTimeoutMillis;
}
