package unnamed;

import android.view.View;

public final class RunnableClickListener implements View.OnClickListener
{
	public final byte action;

	public final Runnable runnable;

	/** The window whose popup kind 5 closes (a TradeWindow); null for the other kinds. */
	public final Object host;

	public RunnableClickListener(final Runnable runnable, final byte action)
	{
		this.action = action;
		this.runnable = runnable;
		this.host = null;
	}

	public RunnableClickListener(final Object host, final Runnable runnable, final byte action)
	{
		this.action = action;
		this.runnable = runnable;
		this.host = host;
	}

	@Override
	public final void onClick(final View view)
	{
		final Runnable run = this.runnable;
		// Every branch runs the runnable the same way; kind 5 first closes the host's player popup.
		switch (this.action)
		{
			case 0:
				run.run();
				return;

			case 1:
				run.run();
				return;

			case 5:
				((com.fenmerix.game.TradeWindow) this.host).playerActionDialog.dismiss();
				run.run();
				return;

			default:
				run.run();
				return;
		}
	}

}
