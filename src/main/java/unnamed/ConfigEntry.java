/*
 * Mutable record of a name, an on/off flag, string tags and integer ids.
 */
package unnamed;

public final class ConfigEntry {
    public String name;
    public boolean enabled;
    public String[] tags;
    public int[] ids;
}
