package unnamed;

import android.os.Handler;

/**
 * The sign-in callbacks of a connection: replies of the sign-in service are handled on handler and
 * their connection result goes to listener.
 */
public final class ServerDispatcher extends RemoteServiceStub
{
    public Handler handler;

    public ResultCallback<AuthResult> listener;
}
