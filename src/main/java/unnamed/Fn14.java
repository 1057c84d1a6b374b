package unnamed;

/**
 * A function of 14 arguments.
 */
public interface Fn14
{
}
