package unnamed;

import android.accounts.Account;
import android.os.RemoteException;

/**
 * Hands out the account a Play services request runs for.
 */
public interface AccountAccessor
{
    Account getAccount() throws RemoteException;
}
