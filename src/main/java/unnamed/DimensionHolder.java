package unnamed;

/**
 * A plain mutable holder. The ints start at 0 and title at null until set.
 */
public final class DimensionHolder
{
	public int columns;

	public int rows;

	public int spacing;

	public String title;
}
