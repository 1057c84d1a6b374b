package unnamed;

/**
 * A function of 11 arguments.
 */
public interface Fn11
{
}
