package unnamed;

/**
 * Hands out the extras a model factory gets.
 */
public interface ExtrasProvider
{
    MapCopy getExtras();
}
