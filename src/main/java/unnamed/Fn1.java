package unnamed;

/**
 * A function of 1 argument.
 */
public interface Fn1
{
}
