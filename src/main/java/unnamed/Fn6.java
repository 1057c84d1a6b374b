package unnamed;

/**
 * A function of 6 arguments.
 */
public interface Fn6
{
}
