package unnamed;

/**
 * Hands the connection result of a sign-in response to the dispatcher's listener.
 */
public final class ServerTask implements Runnable
{
    public final ServerDispatcher dispatcher;

    public final ServerRequest response;

    public final byte kind;

    public ServerTask(final ServerDispatcher dispatcher, final ServerRequest response, final byte kind)
    {
        this.dispatcher = dispatcher;
        this.response = response;
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        this.dispatcher.listener.onResult(this.response.connectionResult);
    }
}
