package unnamed;

/**
 * A function of 7 arguments.
 */
public interface Fn7
{
}
