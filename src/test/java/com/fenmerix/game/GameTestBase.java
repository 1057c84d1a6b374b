package com.fenmerix.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.EngineStandIn;
import standin.WebStandIn;
import unnamed.ActionCallback;

/**
 * Starts the app as Android would and the game behind the update screen's check, the way the
 * update screen's done callback does (TaskRunnable kind 2 with MainActivity's ActionCallback), with
 * the engine stand-in reset and reading data files from src/test/resources/gamedata.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public abstract class GameTestBase
{
    protected MainActivity activity;
    protected String dataDir;

    @Before
    public void startGame()
    {
        EngineStandIn.reset();
        EngineStandIn.dataRoot(new File("src/test/resources/gamedata"));
        before();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File ext = activity.getExternalFilesDir(null);
        dataDir = (ext != null ? ext : activity.getFilesDir()).getAbsolutePath();
        new TaskRunnable(new ActionCallback(activity, dataDir, (byte) 2), (byte) 2).run();
        idle(300);
    }

    /** Engine state a test needs before the game starts. */
    protected void before()
    {
    }

    @After
    public void stopServers()
    {
        WebStandIn.stop();
    }

    /** Runs the main looper for the given time, as the clock passes. */
    protected static void idle(long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles until the condition holds (real time passes too, for worker threads), or fails. */
    protected static void until(java.util.function.BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 20000L;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle(50);
            try
            {
                Thread.sleep(20L);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
    }

    protected View root()
    {
        return activity.getWindow().getDecorView();
    }

    /** The first shown view of the type, or null. */
    protected <T extends View> T find(Class<T> type)
    {
        return find(root(), type);
    }

    protected static <T extends View> T find(View v, Class<T> type)
    {
        if (type.isInstance(v) && v.isShown()) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** The first shown TextView whose text contains the given text, or null. */
    protected TextView text(String part)
    {
        return text(root(), part);
    }

    protected static TextView text(View v, String part)
    {
        return shown(v, part, false);
    }

    /** The first shown TextView whose whole text is the given one, or null. */
    protected TextView exact(String whole)
    {
        return exact(root(), whole);
    }

    protected static TextView exact(View v, String whole)
    {
        return shown(v, whole, true);
    }

    private static TextView shown(View v, String s, boolean whole)
    {
        if (v instanceof TextView && v.isShown())
        {
            String t = ((TextView) v).getText().toString();
            if (whole ? t.equals(s) : t.contains(s)) return (TextView) v;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            {
                TextView found = shown(((ViewGroup) v).getChildAt(i), s, whole);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps the shown view that carries the text (or its nearest clickable parent) and idles. */
    protected void tap(String label)
    {
        click(text(label), label);
    }

    /** Taps the shown view whose whole text is the label (or its nearest clickable parent) and idles. */
    protected void press(String whole)
    {
        click(exact(whole), whole);
    }

    private static void click(View v, String label)
    {
        if (v == null) throw new AssertionError("no \"" + label + "\" on screen");
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle(200);
    }

    /** Opens the HUD's main menu and taps one of its tiles. */
    protected void menu(String tile)
    {
        find(GameOverlay.class).menuButton.performClick();
        idle(200);
        tap(tile);
        idle(200);
    }
}
