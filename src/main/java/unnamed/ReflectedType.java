package unnamed;

/**
 * The type of a reflected callable's result.
 */
public interface ReflectedType
{
}
