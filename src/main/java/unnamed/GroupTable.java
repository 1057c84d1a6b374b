/*
 * Holds a shared two-entry default group array: PRIMARY, then SECONDARY.
 */
package unnamed;

public abstract class GroupTable {
    public static final ItemGroup[] DEFAULT_GROUPS = {GroupConstants.PRIMARY, GroupConstants.SECONDARY};
}
