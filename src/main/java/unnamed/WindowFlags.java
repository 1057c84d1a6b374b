/*
 * Supplies FLAG_MUTABLE for PendingIntents on API 31 and later, otherwise 0.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Build;

public abstract class WindowFlags {

    public static final int MUTABLE_FLAG = (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
}
