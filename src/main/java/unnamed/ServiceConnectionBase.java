package unnamed;

import android.content.ServiceConnection;

/**
 * Joins ServiceConnection with DebugLog and adds no members of its own.
 */
public abstract class ServiceConnectionBase implements DebugLog, ServiceConnection {
}
