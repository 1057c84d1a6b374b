package unnamed;

/**
 * A Play services API client, as far as its connection manager ends it.
 */
public interface DebugLog
{
    void disconnect(String reason);
}
