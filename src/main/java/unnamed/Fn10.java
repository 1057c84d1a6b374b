package unnamed;

/**
 * A function of 10 arguments.
 */
public interface Fn10
{
}
