package unnamed;

import android.view.View;

import com.fenmerix.game.EmotionListView;

public final class StepperClickListener implements View.OnClickListener
{
	public final byte action;

	public final EmotionListView view;

	public StepperClickListener(final EmotionListView view, final byte action)
	{
		this.action = action;
		this.view = view;
	}

	@Override
	public final void onClick(final View view)
	{
		final EmotionListView pick = this.view;
		// Action 0 hides the view (8 is View.GONE); action 1 goes back a page and any other value
		// goes forward, then rebuilds at the current scale.
		switch (this.action)
		{
			case 0:
				pick.setVisibility(8);
				return;

			case 1:
				pick.pageIndex--;
				pick.rebuild(pick.scale);
				return;

			default:
				pick.pageIndex++;
				pick.rebuild(pick.scale);
				return;
		}
	}

}
