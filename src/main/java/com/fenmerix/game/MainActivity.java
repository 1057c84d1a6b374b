package com.fenmerix.game;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import java.io.File;

import unnamed.ActionCallback;
import unnamed.DisplayCutoutUtil;
import unnamed.WindowInsetsHelper;

/**
 * Stub activity: sets up a full-screen window and shows {@link PackSetup} for the game's
 * data directory.
 */
public class MainActivity extends Activity
{
    /**
     * The loaded game; null until it has been started. The lifecycle callbacks below
     * forward only once this is non-null.
     */
    public Boot.Game game;

    /**
     * Idle battery saver: forward the touch to the game before dispatching it, so a
     * gesture or button that handles it counts too.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (game != null) game.onTouch();
        return super.dispatchTouchEvent(ev);
    }

    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    /** Battery-saver (manual): force the idle saver on now. */
    public void batterySaver()
    {
        if (game != null) game.batterySaver();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Keep the screen on during gameplay.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Lay out into the display cutout: short edges on API 28-29, always from API 30.
        if (Build.VERSION.SDK_INT >= 28)
        {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            DisplayCutoutUtil.setLayoutInDisplayCutoutMode(attributes,
                    Build.VERSION.SDK_INT >= 30 ? 3 : 1);
            // The edited attributes apply only once they are set back on the window.
            getWindow().setAttributes(attributes);
        }

        // Edge-to-edge on Android 11+.
        if (Build.VERSION.SDK_INT >= 30) WindowInsetsHelper.setupWindow(getWindow());

        // Prefer the external files dir; fall back to the app-private files dir when it is
        // unavailable.
        File ext = getExternalFilesDir(null);

        // getExternalFilesDir returns null when shared storage is unavailable. Data and pack then
        // live under internal storage, a different path from the external one.
        String dataDir = (ext != null ? ext : getFilesDir()).getAbsolutePath();
        String packDir = new File(dataDir, "pack").getAbsolutePath();

        // This view stays on screen until a game is started; game stays null until then.
        PackSetup view = new PackSetup(this, new File(packDir), PackSetup.testBase(dataDir),
                new ActionCallback(this, dataDir, (byte) 2));

        setContentView(view);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // The game resumes after super.onResume() and pauses before super.onPause(), so it is the
        // last to wake and the first to stop.
        if (game != null) game.onResume();
    }

    @Override
    public final void onPause()
    {
        if (game != null) game.onPause();
        super.onPause();
    }

    @Override
    public final void onDestroy()
    {
        // The game is torn down while the activity is still valid.
        if (game != null) game.onDestroy();
        super.onDestroy();
    }

    /**
     * Immersive sticky: re-hide the system bars every time the window regains focus (e.g.
     * after a dialog or the keyboard is dismissed).
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus)
        {
            // API 30 and up use the insets controller; older releases use the system UI visibility
            // flags.
            if (Build.VERSION.SDK_INT >= 30)
            {
                WindowInsetsController c = getWindow().getInsetsController();

                // getInsetsController() can return null, and then the bars stay as they are.
                if (c != null)
                {
                    c.hide(WindowInsets.Type.systemBars());

                    WindowInsetsHelper.setupController(c);
                }
            }
            else {
                getWindow().getDecorView().setSystemUiVisibility(
                        android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                                | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }
}
