package unnamed;

/**
 * One "S" spot of worldmap.txt: a map's rectangle in the 1280 x 1024 world picture and its labels.
 */
public final class MapNode
{
    public String name;
    public float x;
    public float y;
    public float width;
    public float height;
    /**
     * How the canvas draws the spot: 1 filled, with its label unless hidden; 2 outlined only; 0
     * shows subLabel while mobs are shown.
     */
    public int kind;
    public boolean hidden;
    public String label;
    public String subLabel;
    public String extra;
}
