package unnamed;

import java.util.ArrayList;

/**
 * A world of the world map: its name, its description, its spots and its lines. Both lists start
 * empty and are never replaced, only filled.
 */
public final class MapWorld {
	public String name;
	public String description;
	public final ArrayList spots = new ArrayList();
	public final ArrayList lines = new ArrayList();
}
