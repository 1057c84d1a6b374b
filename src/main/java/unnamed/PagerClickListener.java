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
		final EquipPreviewView pick = this.pager;
		switch (this.action)
		{
			case 0:
				pick.dismiss();
				return;

			case 1:
				// outfit cycles through 0 to 7. Adding 7 mod 8 steps back without going negative,
				// e.g. 0 becomes 7.
				pick.outfit = (pick.outfit + 1) % 8;
				pick.refreshPreview();
				return;

			case 2:
				pick.showHelm = !pick.showHelm;
				// Toggling the helm always restarts at outfit 0.
				pick.outfit = 0;
				pick.refreshPreview();
				return;

			default:
				pick.outfit = (pick.outfit + 7) % 8;
				pick.refreshPreview();
				return;
		}
	}

}
