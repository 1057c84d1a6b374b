package unnamed;

/**
 * A group of a GroupTable.
 */
public final class ItemGroup
{
}
