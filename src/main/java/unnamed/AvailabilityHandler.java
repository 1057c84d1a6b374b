/*
 * Handles message 1 by asking the availability checker for a status code for the app context. For
 * codes 1, 2, 3 or 9 it gets a resolution intent, wraps it in a pending activity intent when one
 * exists, and shows an error notification. Any other message is logged and ignored.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Handles message 1 by checking availability and reporting a resolvable error.
 */
public final class AvailabilityHandler extends BaseHandler {
    public final AvailabilityChecker availability;
    public final Context context;

    public AvailabilityHandler(AvailabilityChecker availability, Context appContext) {
        // Uses the constructing thread's looper, or the main looper when that thread has none.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.availability = availability;
        this.context = appContext.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        int i = message.what;
        if (i != 1) {
            Log.w("GoogleApiAvailability", "Don't know how to handle this message: " + i);
            return;
        }
        AvailabilityChecker googleApiAvailability = this.availability;
        Context applicationContext = this.context;
        int availabilityCode = googleApiAvailability.getAvailabilityCode(applicationContext, GmsConstants.VERSION);
        if (availabilityCode == 1 || availabilityCode == 2 || availabilityCode == 3 || availabilityCode == 9) {
            Intent implicitUpdateIntent = googleApiAvailability.getResolutionIntent(applicationContext, availabilityCode, "n");
            // The notification is still shown without a resolution intent, just with a null
            // pending intent.
            PendingIntent intentUsed = implicitUpdateIntent == null ? null : PendingIntent.getActivity(applicationContext, 0, implicitUpdateIntent, 201326592);
            googleApiAvailability.showErrorNotification(applicationContext, availabilityCode, intentUsed);
        }
    }
}
