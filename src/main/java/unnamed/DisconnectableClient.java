package unnamed;

/**
 * A Play services API client, as far as its connection manager ends it.
 */
public interface DisconnectableClient
{
    void disconnect(String reason);
}
