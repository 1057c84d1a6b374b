package unnamed;

/**
 * The Play services version this code is built against.
 */
public final class GmsConstants
{
    public static final int VERSION = 12451000;
}
