package unnamed;

/**
 * A function of 21 arguments.
 */
public interface Fn21
{
}
