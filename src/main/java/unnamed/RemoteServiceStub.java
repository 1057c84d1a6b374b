/*
 * Base Binder stub that dispatches incoming transactions by variant. Variant 0 handles a fixed set
 * of call codes itself, variant 1 uses handleTransact, and the others use handleTransactDefault;
 * both of these return false unless a subclass overrides them. Each variant first sends codes
 * above LAST_CALL_TRANSACTION to Binder.onTransact and enforces the interface token for the rest.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class RemoteServiceStub extends Binder implements IInterface
{
	public final byte variant;

	/**
	 * Both branches attach this object under the descriptor. The no-argument constructor attaches
	 * none and uses variant 0.
	 */
	public RemoteServiceStub(final String descriptor, final byte variant)
	{
		super();
		this.variant = variant;
		switch (variant)
		{
			case 2:
				attachInterface(this, descriptor);
				return;

			default:
				attachInterface(this, descriptor);
				return;
		}
	}

	public RemoteServiceStub()
	{
		super();
		this.variant = 0;
	}

	@Override
	public final IBinder asBinder()
	{
		return this;
	}

	public boolean handleTransact(final int code, final Parcel data, final Parcel reply)
	{
		return false;
	}

	public boolean handleTransactDefault(final int code, final Parcel data, final Parcel reply)
	{
		return false;
	}

	@Override
	public final boolean onTransact(int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException
	{
		byte variant = this.variant;
		switch (variant)
		{
			case 0:
				// System codes go to Binder first and reach the switch only if it declines them.
				// App codes must carry this interface's token, or enforceInterface throws a
				// SecurityException.
				if (code > IBinder.LAST_CALL_TRANSACTION)
				{
					if (super.onTransact(code, data, reply, flags))
					{
						return true;
					}
				} else
				{
					data.enforceInterface(this.getInterfaceDescriptor());
				}

				// Codes 3, 4, 6, 7 and 9 read their parcelables in order and then call
				// checkNoDataRemaining. Only code 8 acts, posting a ServerTask to the handler,
				// which requires this stub to be a ServerDispatcher. Unknown codes return false.
				switch (code)
				{
					case 3:
						final AuthResult callback = (AuthResult) ParcelReader.readParcelable(data, AuthResult.CREATOR);
						final AccountInfo parcelableCallback = (AccountInfo) ParcelReader.readParcelable(data, AccountInfo.CREATOR);
						ParcelReader.checkNoDataRemaining(data);
						break;

					case 4:
						final Status status = (Status) ParcelReader.readParcelable(data, Status.CREATOR);
						ParcelReader.checkNoDataRemaining(data);
						break;

					case 6:
						final Status callback1 = (Status) ParcelReader.readParcelable(data, Status.CREATOR);
						ParcelReader.checkNoDataRemaining(data);
						break;

					case 7:
						final Status result = (Status) ParcelReader.readParcelable(data, Status.CREATOR);
						final GoogleSignInAccount parcelableResult = (GoogleSignInAccount) ParcelReader.readParcelable(data,
								GoogleSignInAccount.CREATOR);
						ParcelReader.checkNoDataRemaining(data);
						break;

					case 8:
						final ServerRequest callback2 = (ServerRequest) ParcelReader.readParcelable(data, ServerRequest.CREATOR);
						ParcelReader.checkNoDataRemaining(data);

						final ServerTask task = new ServerTask((ServerDispatcher) this, callback2, (byte) 1);
						((ServerDispatcher) this).handler.post(task);
						break;

					case 9:
						final ServerNotice value = (ServerNotice) ParcelReader.readParcelable(data, ServerNotice.CREATOR);
						ParcelReader.checkNoDataRemaining(data);
						break;

					default:
						return false;
				}

				// A handled call replies with only the no-exception header.
				reply.writeNoException();
				return true;

			case 1:
				if (code > IBinder.LAST_CALL_TRANSACTION)
				{
					if (super.onTransact(code, data, reply, flags))
					{
						return true;
					}
				} else
				{
					data.enforceInterface(this.getInterfaceDescriptor());
				}

				return this.handleTransact(code, data, reply);

			default:
				if (code > IBinder.LAST_CALL_TRANSACTION)
				{
					if (super.onTransact(code, data, reply, flags))
					{
						return true;
					}
				} else
				{
					data.enforceInterface(this.getInterfaceDescriptor());
				}

				return this.handleTransactDefault(code, data, reply);
		}
	}

}
