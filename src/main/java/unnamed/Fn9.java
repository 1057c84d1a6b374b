package unnamed;

/**
 * A function of 9 arguments.
 */
public interface Fn9
{
}
