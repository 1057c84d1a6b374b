package unnamed;

/**
 * A function of 15 arguments.
 */
public interface Fn15
{
}
