/*
 * Click handler for an equipment preview: closes it, cycles through eight outfits either way, or
 * toggles the helm.
 */
package unnamed;

import android.view.View;

import com.fenmerix.game.EquipPreviewView;

public final class PagerClickListener implements View.OnClickListener
{
	public final byte action;

	public final EquipPreviewView pager;

	public PagerClickListener(final EquipPreviewView pager, final byte action)
	{
		this.action = action;
		this.pager = pager;
	}

	@Override
	public final void onClick(final View view)
	{
		final EquipPreviewView preview = this.pager;
		switch (this.action)
		{
			case 0:
				preview.dismiss();
				return;

			case 1:
				preview.outfit = (preview.outfit + 1) % 8;
				preview.refreshPreview();
				return;

			case 2:
				preview.showHelm = !preview.showHelm;
				// Toggling the helm restarts the outfit cycle at 0.
				preview.outfit = 0;
				preview.refreshPreview();
				return;

			default:
				// Adding 7 modulo 8 steps back without going negative: 0 becomes 7.
				preview.outfit = (preview.outfit + 7) % 8;
				preview.refreshPreview();
				return;
		}
	}

}
