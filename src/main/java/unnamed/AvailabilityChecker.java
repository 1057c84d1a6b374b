package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Checks that Google Play services is installed, enabled and new enough, and tells the user when
 * it is not.
 */
public final class AvailabilityChecker
{
    public static final AvailabilityChecker instance = new AvailabilityChecker();

    /** 0 when usable; 1 not installed, 2 older than minVersion, 3 disabled. */
    public final int getAvailabilityCode(final Context context, final int minVersion)
    {
        try
        {
            final PackageInfo info = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            if (!info.applicationInfo.enabled)
            {
                return 3;
            }
            return info.versionCode < minVersion ? 2 : 0;
        } catch (final PackageManager.NameNotFoundException ex)
        {
            return 1;
        }
    }

    /** A disabled Play services opens its app settings; otherwise its store page. */
    public final Intent getResolutionIntent(final Context context, final int code, final String trackingSource)
    {
        if (code == 3)
        {
            return new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:com.google.android.gms"));
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms&pcampaignid=" + trackingSource));
    }

    /** Posts a notification that Play services needs attention; a tap opens the resolution. */
    public final void showErrorNotification(final Context context, final int code, final PendingIntent resolution)
    {
        final Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle("Google Play services")
                .setContentText(code == 1 ? "Get Google Play services" : code == 3 ? "Enable Google Play services" : "Update Google Play services")
                .setContentIntent(resolution)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(code, notification);
    }
}
