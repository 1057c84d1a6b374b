package unnamed;

/**
 * A function of 5 arguments.
 */
public interface Fn5
{
}
