package unnamed;

/**
 * A function of 12 arguments.
 */
public interface Fn12
{
}
