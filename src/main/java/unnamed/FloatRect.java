package unnamed;

/**
 * Edges are stored as given; nothing keeps left at or below right, or top at or below bottom.
 */
public final class FloatRect {
    public float left;
    public float top;
    public float right;
    public float bottom;
}
