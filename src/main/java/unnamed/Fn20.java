package unnamed;

/**
 * A function of 20 arguments.
 */
public interface Fn20
{
}
