package unnamed;

/**
 * Marker instances compared by identity: applicationKey is the extras key of the Application,
 * UNINITIALIZED the value of a lazy value before its first read, and a scheduler keeps one as its
 * dispatcher.
 */
public final class Marker
{
    public static final Marker applicationKey = new Marker();

    public static final Marker UNINITIALIZED = new Marker();
}
