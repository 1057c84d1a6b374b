package unnamed;

/**
 * The two groups of a GroupTable.
 */
public final class GroupConstants
{
    public static final ItemGroup PRIMARY = new ItemGroup();

    public static final ItemGroup SECONDARY = new ItemGroup();
}
