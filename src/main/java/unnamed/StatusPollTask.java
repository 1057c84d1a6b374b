/*
 * Self-reposting poll for a login gift panel that stops once the panel is detached.
 */
package unnamed;

import com.fenmerix.game.LoginGiftPanel;

public final class StatusPollTask implements Runnable
{
	public final byte action;

	public final LoginGiftPanel host;

	public StatusPollTask(final LoginGiftPanel host, final byte action)
	{
		this.action = action;
		this.host = host;
	}

	@Override
	public final void run()
	{
		final LoginGiftPanel pick = this.host;
		switch (this.action)
		{
			case 0:
				if (pick.getParent() == null)
				{
					return;
				}

				// Every 60 seconds, unless a request is pending, it asks for "status" with the
				// stored trigger, or "manual" when that is null.
				if (!pick.pending)
				{
					final String trigger = pick.trigger;
					pick.requestClaim("status", trigger == null ? "manual" : trigger);
				}

				pick.handler.postDelayed(this, 60000L);
				return;

			default:
				if (pick.getParent() == null)
				{
					return;
				}

				// Every 500 ms it retries rebuildGifts while images are missing, and stops
				// reposting once they are present.
				if (pick.imagesMissing)
				{
					pick.rebuildGifts();
				}
				if (!pick.imagesMissing)
				{
					return;
				}

				pick.handler.postDelayed(this, 500L);
				return;
		}
	}

}
