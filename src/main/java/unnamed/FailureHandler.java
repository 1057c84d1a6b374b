package unnamed;

/**
 * Told when a connection fails.
 */
public interface FailureHandler
{
    void handleFailure(AuthResult result);
}
