package com.fenmerix.game;

import android.app.AlertDialog;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.File;

import unnamed.DeferredTask;
import unnamed.FileCache;
import unnamed.GameHost;
import unnamed.GameTaskRunner;
import unnamed.NpcDialogView;
import unnamed.ResetClickListener;
import unnamed.SaverListener;
import unnamed.SoundLoadListener;

/**
 * Entry point of the game code, loaded from a code pack or from the app itself. Owns the
 * GLSurfaceView and the audio side of the game.
 */
public final class GameMain implements Boot.Game, SaverListener
{
    /** File cache under the data directory's {@code cache} folder, kept across starts. */
    public static FileCache gameCache;

    public MainActivity activity;

    public GameHost glView;

    public BatterySaverView overlayView;

    /** {@code true} while {@link GameService} has been started for this game. */
    public boolean serviceRunning;

    /** Set once the client has put up its protection dialog; stops re-firing. */
    public boolean protectionShown;

    /**
     * Stops the session service and rendering, then shows a dialog whose only button closes
     * the game.
     */
    public final void showProtectionDialog(final String problem)
    {
        // At most one dialog per instance; later reports are ignored.
        if (protectionShown) return;

        protectionShown = true;

        if (serviceRunning)
        {
            GameService.stop(activity);

            serviceRunning = false;
        }

        // Rendering stays paused behind the dialog, which cannot be cancelled; only Close leads
        // on.
        if (glView != null) glView.onPause();

        new AlertDialog.Builder(activity)
                .setTitle("Rune Haven protection")
                .setMessage("The game was closed because " + problem + ".\n\n"
                        + "Remove the tool or reinstall Rune Haven from gamesite.example, then start the game again.")
                .setCancelable(false)
                .setPositiveButton("Close", new ResetClickListener(this, (byte) 2))
                .show();
    }

    /**
     * Main-looper handler, so the watchdog and the deferred report run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** Time of the last touch, for the idle battery saver. */
    public long lastTouchMillis = SystemClock.elapsedRealtime();

    /** Main-thread task posted when the game starts and removed on destroy. */
    public final RefreshTask watchdog = new RefreshTask(this, (byte) 3);

    @Override
    public void start(MainActivity activity, String packDir)
    {
        this.activity = activity;

        Log.i("FenmeRix", "game code 3"
                + (Boot.codeVersion > 0 ? " from code pack " + Boot.codeVersion : " from the app"));

        // Published through Boot so code outside the game can reach it once the game has started.
        Boot.serviceTick = new TickTask();

        // This first call into NativeBridge loads the native library, from Boot.libPath when set.
        // It must come before guardStart.
        NativeBridge.init(packDir);

        // Start the native guard on the installed APK, then check the extracted pack.
        NativeBridge.guardStart(activity.getApplicationInfo().sourceDir, true);
        // Returns a description of the problem, or null when the pack passes. The text ends up in
        // the dialog message.
        String tampered = PackGuard.check(activity, new File(packDir, "pack"), true);

        // Sound pool, created once per process.
        if (!SoundManager.enabled)
        {
            // Static flag: a second start in the same process, such as a recreated activity,
            // reuses the existing pool and preloader.
            SoundManager.enabled = true;

            (SoundManager.soundPool = new SoundPool.Builder().setMaxStreams(16)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                    .build())
                    .setOnLoadCompleteListener(new SoundLoadListener());

            SoundManager.handler.post(new GameTaskRunner());
        }

        // Music: cache folder, saved setting, and its loop (started once per process).
        BgmPlayer.cacheDir = new File(packDir, "cache");
        // Music setting from the "ui" preferences, on by default, reread on every start.
        BgmPlayer.musicEnabled = (BgmPlayer.prefs = activity.getSharedPreferences("ui", 0)).getBoolean("rh-music", true);

        if (!BgmPlayer.started)
        {
            BgmPlayer.started = true;

            BgmPlayer.handler.post(BgmPlayer.ticker);
        }

        // Shared across starts and created once per process.
        if (gameCache == null)
            gameCache = new FileCache(new File(packDir, "cache"));

        GameHost view = new GameHost(activity);
        // OpenGL ES 3 context with 8-bit RGBA, a 24-bit depth buffer and an 8-bit stencil buffer.
        view.setEGLContextClientVersion(3);
        view.setEGLConfigChooser(8, 8, 8, 8, 24, 8);
        // Asks to keep the GL context across pauses so resources need not be rebuilt on resume; a
        // device may still drop it.
        view.setPreserveEGLContextOnPause(true);
        view.setRenderer(new GameRenderer(view));

        glView = view;

        FrameLayout root = new FrameLayout(activity);
        // Children stack in add order, so the GL surface is at the bottom and the saver overlay,
        // added last, covers the rest.
        root.addView(glView);
        root.addView(new GameOverlay(activity),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));

        root.addView(new NpcDialogView(activity),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));

        root.addView(new LoginScreenView(activity));

        overlayView = new BatterySaverView(activity, this);
        root.addView(overlayView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));

        activity.setContentView(root);

        // Posted once per start and removed in onDestroy.
        handler.post(watchdog);

        // Report a failed pack check on the next loop pass, once setup has finished.
        if (tampered != null) handler.post(new DeferredTask(this, tampered, (byte) 0));
    }

    @Override
    public void onResume()
    {
        // Rendering stays paused while the battery saver overlay or the protection dialog is
        // showing.
        if (glView != null && overlayView.getVisibility() != View.VISIBLE && !protectionShown)
            glView.onResume();

        BgmPlayer.inForeground = true;

        MediaPlayer player = BgmPlayer.player;

        if (player != null)
        {
            try
            {
                // start() and pause() throw IllegalStateException when the player is not prepared
                // or already released; that case is ignored.
                player.start();
            }
            catch (IllegalStateException ignored) {}
        }
    }

    @Override
    public void onTouch()
    {
        lastTouchMillis = SystemClock.elapsedRealtime();
    }

    @Override
    public void onPause()
    {
        BgmPlayer.inForeground = false;

        MediaPlayer player = BgmPlayer.player;

        if (player != null)
        {
            try
            {
                player.pause();
            }
            catch (IllegalStateException ignored) {}
        }

        if (glView != null) glView.onPause();

    }

    @Override
    public void onDestroy()
    {
        // Removes the watchdog so it cannot run after the activity is gone.
        handler.removeCallbacks(watchdog);

        if (serviceRunning) GameService.stop(activity);
    }

    @Override
    public void batterySaver()
    {
        // Before start() overlayView is null and this does nothing.
        if (overlayView != null) overlayView.setActive(true);
    }

    @Override
    public Object call(String op, Object payload)
    {
        // No named call is handled; every call returns null.
        return null;
    }

    /** Dims the window and pauses rendering while the saver is on; restores both when it is off. */
    @Override
    public void saverChanged(boolean on)
    {
        // BRIGHTNESS_OVERRIDE_NONE hands the brightness back to the system setting.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Screen brightness ranges from 0 to 1, so 0.01 dims to 1%.
        lp.screenBrightness = on ? 0.01f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(lp);

        // Assumes start() has run; activity and glView are set there.
        if (on) glView.onPause();
        else
        {
            glView.onResume();

            // Restart the idle timer from the wake.
            lastTouchMillis = SystemClock.elapsedRealtime();
        }
    }
}
