package unnamed;

/**
 * A function of 19 arguments.
 */
public interface Fn19
{
}
