package unnamed;

/**
 * A function of 17 arguments.
 */
public interface Fn17
{
}
