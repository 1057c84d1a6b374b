/*
 * Static start and stop send explicit intents to this service, and onStartCommand does its setup
 * only while running is false, so repeated starts do nothing. Setup goes in a fixed order:
 * notification channel, foreground notification, wake lock, Wi-Fi lock, then the session thread.
 * onTaskRemoved calls stopSelf, which leads to onDestroy and the release of everything acquired.
 */
package com.fenmerix.game;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import unnamed.ForegroundHelper;
import unnamed.RefreshTask;

/**
 * A foreground service that keeps the process, the CPU and Wi-Fi awake while a game session
 * runs with the screen off. {@code onStartCommand} returns {@code START_NOT_STICKY}, so the
 * system never restarts it on its own; {@code onDestroy} stops the session thread and
 * releases the locks.
 */
public final class GameService extends Service
{
    private static final String CHANNEL = "fenmerix_session";

    public static final int DEFAULT_FLAGS = 0;

    public static void start(Context c)
    {
        // After startForegroundService the service must call startForeground promptly, which
        // onStartCommand does before acquiring any lock.
        c.startForegroundService(new Intent(c, GameService.class));
    }

    public static void stop(Context c)
    {
        c.stopService(new Intent(c, GameService.class));
    }

    /**
     * Volatile so other threads see the change without locking; onDestroy sets it to false before
     * interrupting the thread.
     */
    public volatile boolean running;
    public Thread sessionThread;

    public WifiManager.WifiLock wifiLock;

    @Override
    public IBinder onBind(Intent i)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A second start while running returns here, so the locks and the thread are never created
        // twice.
        if (running) return START_NOT_STICKY;

        NotificationManager nm = getSystemService(NotificationManager.class);

        // The channel is created only when absent, so later starts reuse its settings.
        if (nm.getNotificationChannel(CHANNEL) == null)
        {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL, "Game session", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Keeps your character connected while the screen is off");
            nm.createNotificationChannel(channel);
        }

        // Tapping the notification opens MainActivity with SINGLE_TOP, so an instance already on
        // top receives the intent instead of a new one being created.
        Notification note = new Notification.Builder(this, CHANNEL)
                .setContentTitle("Rune Haven is running")
                .setContentText("Your character stays connected. Tap to return.")
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentIntent(PendingIntent.getActivity(this, 0,
                        new Intent(this, MainActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .setOngoing(true)
                .build();

        // Both paths post the same notification; startForeground needs a non-zero id, hence 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            ForegroundHelper.startWithType(this, note);
        else
            startForeground(1, note);

        // A partial wake lock keeps the CPU running with the screen off.
        PowerManager pm = getSystemService(PowerManager.class);

        // Acquired without a timeout, so the CPU stays awake until onDestroy releases the lock.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FenmeRix:session");
        wakeLock.acquire();

        // Keep Wi-Fi awake: low-latency mode from API 29, high-performance mode before.
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // When no WifiManager is available, wifiLock stays null and onDestroy skips it.
        if (wm != null)
        {
            wifiLock = wm.createWifiLock(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? WifiManager.WIFI_MODE_FULL_LOW_LATENCY : WifiManager.WIFI_MODE_FULL_HIGH_PERF,
                    "FenmeRix:session");

            wifiLock.acquire();
        }

        running = true;

        // The thread starts only after running is true.
        sessionThread = new Thread(new RefreshTask(this, (byte) 4), "rh-session-pump");
        sessionThread.start();

        return START_NOT_STICKY;
    }

    public PowerManager.WakeLock wakeLock;

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        // Stop when the task is swiped away.
        stopSelf();
    }

    @Override
    public void onDestroy()
    {
        running = false;

        // interrupt only signals the thread, which may still be running when onDestroy returns.
        if (sessionThread != null) sessionThread.interrupt();
        // isHeld is checked first because releasing a lock that is not held throws.
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        if (wifiLock != null && wifiLock.isHeld()) wifiLock.release();

        super.onDestroy();
    }
}
