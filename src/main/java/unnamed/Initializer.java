package unnamed;

/**
 * A function of no arguments, such as the initializer of a lazy value.
 */
public interface Initializer
{
    Object invoke();
}
