package unnamed;

/**
 * A line of the world map: its start (x, y) in map units, its length and its angle in degrees.
 */
public final class MapLine {
    public float x;
    public float y;
    public float length;
    public float angle;
}
