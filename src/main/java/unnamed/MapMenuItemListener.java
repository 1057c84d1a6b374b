package unnamed;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.fenmerix.game.WorldMapView;

/**
 * A world chosen in the world picker: its item id is its index in the world list. The spot popup
 * of the old world is dropped and the map is rebuilt at the same canvas size.
 */
public final class MapMenuItemListener implements PopupMenu.OnMenuItemClickListener
{
    public final WorldMapView map;
    public final int canvasSize;

    public MapMenuItemListener(WorldMapView map, int canvasSize)
    {
        this.map = map;
        this.canvasSize = canvasSize;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item)
    {
        map.selectedWorld = item.getItemId();
        map.selectedSpot = null;
        map.rebuild(canvasSize);
        return true;
    }
}
