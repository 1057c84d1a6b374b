package unnamed;

import android.os.IInterface;

/** Marker interface for a bound remote service. */
public interface AccountRemoteService extends IInterface {
}
