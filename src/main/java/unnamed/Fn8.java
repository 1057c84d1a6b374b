package unnamed;

/**
 * A function of 8 arguments.
 */
public interface Fn8
{
}
