/*
 * Click handler that switches a status window between compact and full layouts, keeping its
 * position on screen.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

public final class GravityToggleListener implements View.OnClickListener
{
	public final StatusWindowView view;

	public final float offset;

	public GravityToggleListener(final StatusWindowView view, final float offset)
	{
		this.view = view;
		this.offset = offset;
	}

	@Override
	public final void onClick(final View view)
	{
		final StatusWindowView statusView = this.view;
		final float anchor = this.offset;

		if (statusView.getLayoutParams() instanceof FrameLayout.LayoutParams)
		{
			final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) statusView.getLayoutParams();
			// 0x70 masks the vertical gravity bits and 48 is top. A bottom-centred 0x51 becomes
			// (0x51 & ~0x70) | 0x30 = 0x31, and the current top becomes the margin so the view
			// does not jump.
			if ((params.gravity & 0x70) != 48)
			{
				params.gravity = params.gravity & -113 | 0x30;
				params.topMargin = statusView.getTop();
				statusView.setLayoutParams(params);
			}
		}

		statusView.compact = !statusView.compact;
		statusView.rebuild(anchor);
		statusView.requestLayout();
	}

}
