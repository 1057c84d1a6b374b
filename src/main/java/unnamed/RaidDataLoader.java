/*
 * Runnable for a raid view. Action 0 repopulates it, and any other action downloads raid or rift
 * data and posts the parsed result.
 */
package unnamed;

import org.json.JSONObject;

public final class RaidDataLoader implements Runnable
{
	public final byte action;

	public final RaidView host;

	public RaidDataLoader(final RaidView host, final byte action)
	{
		this.action = action;
		this.host = host;
	}

	@Override
	public final void run()
	{
		final RaidView pick = this.host;
		switch (this.action)
		{
			case 0:
				// Nothing happens once the view is detached or when no refresh is pending.
				if (pick.getParent() == null)
				{
					return;
				}

				if (!pick.refreshPending)
				{
					return;
				}

				pick.populate();
				return;

			default:
				// Any download, decoding or parsing failure leaves object null. The result, null
				// or not, is still posted as DeferredTask variant 4 on the view's handler.
				JSONObject object = null;
				try
				{
					final String prefix;
					prefix = "https://play.example";
					final String fv = prefix.concat(!pick.isRift ? "/portal/data/raids.json" : "/portal/data/rifts.json");

					final String value;
					value = new String(RaidView.downloadBytes(fv), "UTF-8");

					object = new JSONObject(value);
				} catch (final Exception exception)
				{
				}

				pick.handler.post(new DeferredTask(pick, object, (byte) 4));
				return;
		}
	}

}
