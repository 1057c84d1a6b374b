package unnamed;

/**
 * An element that can carry annotations.
 */
public interface AnnotatedElement
{
}
