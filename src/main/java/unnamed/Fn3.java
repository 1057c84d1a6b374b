package unnamed;

/**
 * A function of 3 arguments.
 */
public interface Fn3
{
}
