/*
 * Base host that keeps an activity, a context and a handler, and starts activities on the host's
 * behalf.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;

import androidx.core.content.ContextCompat;
import androidx.core.util.Preconditions;

public abstract class FragmentHostBase extends Checks
{
	public final Activity activity;

	public final Context context;

	public final Handler handler;

	public final ResultRegistry registry = new ResultRegistry();

	public FragmentHostBase(final Activity activity, final Context context, final Handler handler)
	{
		super(0);
		this.activity = activity;
		// checkNotNull throws with the given message, so context and handler are never null
		// afterwards; activity may be null.
		this.context = Preconditions.checkNotNull(context, "context == null");
		this.handler = Preconditions.checkNotNull(handler, "handler == null");
	}

	public abstract LayoutInflater getLayoutInflater();

	public final void startActivityFromHost(final int requestCode, final Intent intent)
	{
		// Only requestCode -1 is supported. Any other code is reported through Logger.fail and no
		// activity is started.
		if (requestCode != -1)
		{
			Logger.fail("Starting activity with a requestCode requires a FragmentActivity host");
			return;
		}

		ContextCompat.startActivity(this.context, intent, null);
	}

}
