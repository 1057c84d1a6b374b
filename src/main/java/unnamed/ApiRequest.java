package unnamed;

import android.os.DeadObjectException;

import com.google.android.gms.common.api.Status;

import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * The connection of one API client: the calls waiting for it, run once it is connected, and the
 * listeners registered through it, by key. A lost or failed connection fails the waiting calls.
 */
public final class ApiRequest implements FailureHandler
{
    public DisconnectableClient client;

    public final HashMap listeners = new HashMap();

    public final ArrayDeque calls = new ArrayDeque();

    /** The client is connected: the waiting calls run, oldest first. A dead service ends the client. */
    public final void execute()
    {
        BaseApiCall call;
        while ((call = (BaseApiCall) this.calls.poll()) != null)
        {
            try
            {
                call.runSafely(this);
            } catch (final DeadObjectException ex)
            {
                this.client.disconnect("DeadObjectException thrown while running ApiCallRunner.");
                return;
            }
        }
    }

    /** The connection was lost for the given cause (1 service disconnected, 3 dead object). */
    public final void process(final int cause)
    {
        failCalls(new Status(20, "The connection to Google Play services was lost"
                + (cause == 1 ? " due to service disconnection." : cause == 3 ? " due to dead object exception." : ""), null, null));
    }

    @Override
    public final void handleFailure(final AuthResult result)
    {
        failCalls(new Status(result.errorCode, null, null, null));
    }

    private void failCalls(final Status status)
    {
        BaseApiCall call;
        while ((call = (BaseApiCall) this.calls.poll()) != null)
        {
            call.deliverStatus(status);
        }
    }
}
