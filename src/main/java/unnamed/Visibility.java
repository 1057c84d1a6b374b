package unnamed;

/**
 * The visibility of a reflected declaration.
 */
public interface Visibility
{
}
