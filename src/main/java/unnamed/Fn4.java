package unnamed;

/**
 * A function of 4 arguments.
 */
public interface Fn4
{
}
