package unnamed;

/**
 * A function of 16 arguments.
 */
public interface Fn16
{
}
