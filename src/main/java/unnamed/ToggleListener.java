package unnamed;

import android.view.View;

import com.fenmerix.game.WorldMapView;

/**
 * Kind 0 switches the names of all maps on the world map on or off; any other kind closes the
 * world map.
 */
public final class ToggleListener implements View.OnClickListener
{
    public final WorldMapView map;
    public final byte kind;

    public ToggleListener(WorldMapView map, byte kind)
    {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view)
    {
        WorldMapView map = this.map;
        if (kind == 0)
        {
            map.overlayEnabled = !map.overlayEnabled;
            map.mapCanvas.invalidate();
        }
        else
        {
            map.setVisibility(View.GONE);
        }
    }
}
