package unnamed;

/**
 * A value an OptionalPresent holds.
 */
public interface WrappedValue
{
}
