package unnamed;

/**
 * A function of 13 arguments.
 */
public interface Fn13
{
}
