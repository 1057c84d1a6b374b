package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/** Foreground start for Android 14 and up, which needs the service type; callers check the API level. */
public abstract class ForegroundHelper {
    /** Notification id 1, as on older releases, with the type the manifest declares (dataSync). */
    public static void startWithType(Service service, Notification note) {
        service.startForeground(1, note, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }
}
