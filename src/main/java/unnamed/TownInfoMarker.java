package unnamed;

/**
 * A town-information marker of the minimap: its map position, its icon index and its title. The
 * ints start at 0 and title at null until set.
 */
public final class TownInfoMarker
{
	public int x;

	public int y;

	public int icon;

	public String title;
}
