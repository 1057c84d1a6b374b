package unnamed;

/**
 * A Play services API, as a key of its clients.
 */
public final class ApiDefinition
{
}
