package unnamed;

import android.content.ServiceConnection;

/**
 * Joins ServiceConnection with DisconnectableClient and adds no members of its own.
 */
public abstract class ServiceConnectionBase implements DisconnectableClient, ServiceConnection {
}
