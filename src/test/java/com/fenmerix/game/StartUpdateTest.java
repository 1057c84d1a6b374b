/*
 * Drives the update screen (PackSetup) inside a Robolectric MainActivity in an 800 × 400 dp
 * landscape configuration, with WebStandIn serving the patch host and stopped after each test.
 * drawn records a view's text and rectangle draws through an overriding Canvas, and status takes
 * the second recorded entry, so tests compare a status line's text and colour in one string. The
 * first test checks the window flags and waits for the served file list to be refused. It then
 * finds the list staged but not accepted and retries with a tap. The second builds its own
 * PackSetup and waits for the HTTP 404 message; neither test ends with a game created.
 */
package com.fenmerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.WebStandIn;
import unnamed.ActionCallback;

/** The update screen against the web stand-in's patch host. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class StartUpdateTest
{
    /**
     * Written as Integer.toHexString prints an ARGB colour, lowercase with alpha first; the error
     * status lines are expected in this colour.
     */
    private static final String RED = "ffff7070";

    @After
    public void stopServers()
    {
        // Stops the served host after every test so the next test's start begins from a stopped
        // server.
        WebStandIn.stop();
    }

    /** What a view draws: "text|aarrggbb" for each text, "rect left top right bottom" for each box. */
    static List<String> drawn(View view)
    {
        List<String> out = new ArrayList<>();
        // A Canvas with no bitmap behind it; only the drawText(String, float, float, Paint) and
        // drawRect(float…) overloads are recorded, and other draw calls go to Canvas unrecorded.
        view.draw(new Canvas()
        {
            @Override
            public void drawText(String text, float x, float y, Paint paint)
            {
                // A colour with full alpha is a negative int, so toHexString gives all eight
                // digits: 0xFFFF7070 becomes "ffff7070", matching RED.
                out.add(text + "|" + Integer.toHexString(paint.getColor()));
            }

            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint)
            {
                out.add("rect " + left + " " + top + " " + right + " " + bottom);
            }
        });
        return out;
    }

    /** The status line under the title. */
    private static String status(PackSetup screen)
    {
        // Index 1 assumes the title is the first text drawn; with fewer than two entries get
        // throws, which until treats like any other failed check.
        return drawn(screen).get(1);
    }

    @Test
    public void updateScreenRefusesTheStandInsFileListAndRetriesOnTap() throws Exception
    {
        WebStandIn.start();
        // setup() runs create, start and resume; window focus is then delivered before the window
        // attributes and insets behaviour are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS, window.layoutInDisplayCutoutMode);
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE,
                activity.getWindow().getInsetsController().getSystemBarsBehavior());
        // Before a game starts, the update screen is the content view's first child.
        PackSetup screen = (PackSetup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String refused = "Could not update the game files (the game file list from the server is not signed"
                + " by Rune Haven). Tap to try again.|" + RED;
        // The download finishes off the test's own flow, so the test polls until the status shows
        // the red refusal, message and colour together.
        GameTestBase.until(() -> status(screen).equals(refused));
        File ext = activity.getExternalFilesDir(null);
        // Same pack folder fallback as in StartTest when external storage is unavailable.
        File pack = new File(ext != null ? ext : activity.getFilesDir(), "pack");
        File staged = new File(pack, "packs.manifest.new");
        // The refused list stays under the ".new" name and is never moved to packs.manifest, and
        // no game is created from it.
        assertTrue(staged.isFile());
        assertFalse(new File(pack, "packs.manifest").exists());
        assertNull(activity.game);

        // Deleting the staged file makes the retry visible: the file can only reappear if the tap
        // downloads the list again.
        staged.delete();
        screen.performClick();
        GameTestBase.until(() -> staged.isFile() && status(screen).equals(refused));
        assertNull(activity.game);
    }

    @Test
    public void missingFileListShowsTheHttpError() throws Exception
    {
        WebStandIn.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String dataDir = activity.getFilesDir().getAbsolutePath();
        // A fresh screen on its own "pack404" folder replaces the activity's content, so only this
        // screen's status is watched.
        PackSetup screen = new PackSetup(activity, new File(dataDir, "pack404"),
                "https://play.gamehost.example/patch/", new ActionCallback(activity, dataDir, (byte) 2));
        activity.setContentView(screen);
        // Waits for the 404 message with the status code in brackets, drawn in red.
        GameTestBase.until(() -> status(screen).equals("Could not update the game files (HTTP 404). Tap to try again.|" + RED));
        // A failed download leaves activity.game null, as with the refused list.
        assertNull(activity.game);
    }
}
