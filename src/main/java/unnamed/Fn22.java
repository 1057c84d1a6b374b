package unnamed;

/**
 * A function of 22 arguments.
 */
public interface Fn22
{
}
