/*
 * Acts as a sign-in singleton and as several callbacks: permission results, a remote sign-in call,
 * credential outcomes and clearing stored sign-in data. The single storage field holds whatever
 * the chosen constructor supplied. Each method casts it to the type it needs, so an instance only
 * works with the methods that match what it was built with.
 */
package unnamed;

import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public final class GoogleSignInHelper implements PermissionCallback, CredentialCallback, ServiceCallback
{
	public static GoogleSignInHelper instance;

	public final Object storage;

	/**
	 * Reads the default account name. When options are saved under "googleSignInOptions:" plus
	 * that name, it hands them to GoogleSignInOptions.b; a JSONException there is ignored, so
	 * construction still completes.
	 */
	public GoogleSignInHelper(final Context context)
	{
		this.storage = SignInCache.getInstance(context);
		((SignInCache) this.storage).getDefaultAccount();

		final String defaultAccount = ((SignInCache) this.storage).getString("defaultGoogleSignInAccount");
		if (!TextUtils.isEmpty(defaultAccount))
		{
			final String savedOptionsKey = ((SignInCache) this.storage).getString("googleSignInOptions:" + defaultAccount);
			if (savedOptionsKey != null)
			{
				try
				{
					GoogleSignInOptions.b(savedOptionsKey);

				} catch (final JSONException ex)
				{

				}
			}
		}
	}

	/**
	 * The first caller's application context builds the instance, so the singleton holds no
	 * activity. Later callers' contexts are not stored.
	 */
	public static GoogleSignInHelper getInstance(final Context context)
	{
		synchronized (GoogleSignInHelper.class)
		{
			final Context appContext = context.getApplicationContext();

			synchronized (GoogleSignInHelper.class)
			{
				GoogleSignInHelper instance = GoogleSignInHelper.instance;
				if (instance == null)
				{
					instance = new GoogleSignInHelper(appContext);
					GoogleSignInHelper.instance = instance;
				}

				return instance;
			}
		}
	}

	@Override
	public void onPermissionsResult(final Object pendingResult)
	{
		final Map map = (Map) pendingResult;
		final FragmentRegistry fm = (FragmentRegistry) this.storage;

		// Permissions and grants are paired by index, which relies on keySet and values of one map
		// iterating in the same order. For example, {A: true, B: false} becomes [0, -1], the
		// platform's granted and denied codes.
		final String[] permissions = (String[]) map.keySet().toArray(new String[0]);
		ArrayList<Boolean> grants = new ArrayList(map.values());

		final int[] grantResults = new int[grants.size()];
		for (int i = 0; i < grants.size(); ++i)
		{
			grantResults[i] = grants.get(i) ? 0 : -1;
		}

		// Results go to the oldest pending launch; with none queued, the result is logged and
		// dropped.
		final PendingLaunch pending = (PendingLaunch) fm.pendingLaunches.pollFirst();
		if (pending == null)
		{
			Log.w("FragmentManager", "No permissions were requested for " + this);
			return;
		}

		final String who = pending.who;
		final FragmentNode fragment = fm.store.findByWho(who);
		if (fragment == null)
		{
			Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who);
		}
		else fragment.onPermissionsResult(pending.requestCode, permissions, grantResults);
	}

	@Override
	public void accept(final Object client, final Object task) throws RemoteException
	{
		final com.google.android.gms.common.internal.a serviceClient = (SignInServiceClient) client;
		final TaskCompletionHelper taskCompletionHelper = (TaskCompletionHelper) task;
		final CompletionCallback callback = new CompletionCallback(taskCompletionHelper, (byte) 1);
		final RemoteProxy proxy = (RemoteProxy) serviceClient.q();
		final SignInRequest request = (SignInRequest) this.storage;

		// The remote side receives the callback binder and then the request, in that order, under
		// transaction code 1. The callback wraps the task helper.
		final Parcel parcel = proxy.obtainParcel();
		parcel.writeStrongBinder(callback);
		ParcelHelper.writeTyped(parcel, request);
		proxy.transact(parcel, 1);
	}

	public void onCredentialResult(final Object result)
	{
		// Only a UserCanceledException counts as cancelled. The outcome is posted to the main handler.
		final boolean cancelled = (MessageException) result instanceof UserCanceledException;
		((ActivityTaskHelper) this.storage).mainHandler.post(new SignInResultTask(this, cancelled));
	}

	public void onCredentialResponse(final Object response)
	{
		final ElementHolder holder = (ElementHolder) response;
		final ActivityTaskHelper helper = (ActivityTaskHelper) this.storage;
		final Source elements = holder.source;
		// Only a GoogleIdSource of the Google ID token type goes on. Anything else posts
		// RefreshTask variant 6 to the main handler.
		if (!(elements instanceof GoogleIdSource)
				|| !"com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
				.equals(elements.getType()))
		{
			helper.mainHandler.post(new RefreshTask(this, (byte) 6));
			return;
		}

		final GoogleIdTokenCredential googleIdCredential = GoogleIdTokenCredential.createFrom(elements.getData());
		// The token is stored in pendingText before runInBackground starts with "google" and an
		// empty JSONObject.
		helper.pendingText = googleIdCredential.getIdToken();
		helper.runInBackground("google", new JSONObject());
	}

	public synchronized void clearStorage()
	{
		final SignInCache cache = (SignInCache) this.storage;
		// Both the method's monitor and the cache lock are held. The finally block releases the
		// cache lock even if editing throws, and apply changes memory at once and writes to disk
		// in the background.
		cache.lock.lock();
		try
		{
			cache.prefs.edit().clear().apply();
		} finally
		{
			cache.lock.unlock();
		}
	}

	public Object requireContext()
	{
		if (Checks.instance == null)
		{
			Checks.instance = new SettingsHolder();
		}

		final Object lock = Checks.lock;
		synchronized (lock)
		{
			// No context is ever registered here, so this always fails after taking the lock.
		}

		throw new IllegalStateException("Must call PhenotypeContext.setContext() first");
	}

	public GoogleSignInHelper(final SignInApi api, final SignInRequest request)
	{
		this.storage = request;
	}

	public GoogleSignInHelper(final Object storage)
	{
		this.storage = storage;
	}

	/**
	 * Variant 5 stores a SparseIntArray; every other variant stores an empty CopyOnWriteArraySet.
	 */
	public GoogleSignInHelper(final byte variant)
	{
		switch (variant)
		{
			case 5:
				final Object shared = AvailabilityChecker.instance;
				this.storage = new SparseIntArray();
				return;

			default:
				this.storage = new CopyOnWriteArraySet<>();
				return;
		}
	}
}
