package unnamed;

/**
 * A function of 18 arguments.
 */
public interface Fn18
{
}
