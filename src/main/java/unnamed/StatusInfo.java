package unnamed;

/**
 * One line of statusinfo.txt, as BuffIconView.loadStatusInfo reads it.
 */
public final class StatusInfo {
    /** Effect texture file name under data\texture\effect. */
    public String name;
    /** Whether the custom art under data\runehaven\buffart is tried first. */
    public boolean customArtFirst;
    /** Tooltip lines; "%s" stands for the time left. */
    public String[] tooltipLines;
    /** ARGB colour of each tooltip line, parallel to tooltipLines. */
    public int[] lineColors;
}
