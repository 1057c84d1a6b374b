package unnamed;

import android.view.View;

public final class RunnableClickListener implements View.OnClickListener
{
	public final byte action;

	public final Runnable runnable;

	public RunnableClickListener(final Runnable runnable, final byte action)
	{
		this.action = action;
		this.runnable = runnable;
	}

	@Override
	public final void onClick(final View view)
	{
		final Runnable run = this.runnable;
		// Every branch runs the runnable the same way, so action does not change the click.
		switch (this.action)
		{
			case 0:
				run.run();
				return;

			case 1:
				run.run();
				return;

			default:
				run.run();
				return;
		}
	}

}
