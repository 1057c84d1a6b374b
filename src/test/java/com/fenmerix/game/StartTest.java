/*
 * Runs three checks on the started game through GameTestBase, whose activity, dataDir and find,
 * idle and EngineStandIn helpers these tests use. The first test checks that the engine was
 * initialised with the data folder and that the game view sits in a five-child layer group with
 * the overlay, dialog and battery views at fixed indexes. It also checks that the protection
 * dialog's positive button finishes the activity. For tests whose name starts with "changed", the
 * before hook first copies a signed file list into the pack folder, so the protection reports a
 * changed list instead. The touch test sends a down and an up at the game view's centre and
 * expects the engine to receive view-relative coordinates.
 */
package com.fenmerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.EngineStandIn;
import standin.WebStandIn;
import unnamed.GameHost;
import unnamed.NpcDialogView;

/** The game behind the update screen's check: its layers and the pack protection. */
public class StartTest extends GameTestBase
{
    /**
     * JUnit fills this rule with the running test's name, which before() reads; JUnit requires the
     * field to be public.
     */
    @Rule
    public TestName name = new TestName();

    @Override
    protected void before()
    {
        // Only tests named "changed…" get the copied file list; all others skip the copy entirely.
        if (!name.getMethodName().startsWith("changed")) return;
        // The web stand-in's file list, signed with another key than the app's, in the pack folder.
        File ext = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files folder is used instead; StartUpdateTest builds the pack path the same way.
        File pack = new File(ext != null ? ext : RuntimeEnvironment.getApplication().getFilesDir(), "pack");
        pack.mkdirs();
        try
        {
            // Both the list and its signature file are copied; Files.copy without REPLACE_EXISTING
            // fails if either target already exists, which would end the setup here.
            for (String f : new String[] {"packs.manifest", "packs.manifest.sig"})
                Files.copy(new File(WebStandIn.root(), "play.gamehost.example/patch/mobile/" + f).toPath(), new File(pack, f).toPath());
        }
        catch (IOException e)
        {
            // Turns the checked IOException into a test failure, so before() needs no throws
            // clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void gameStartsItsLayersAndShowsTheProtectionDialog()
    {
        // EngineStandIn records each engine call as text, so this checks that init received the
        // app's data folder.
        assertTrue(EngineStandIn.called("init(" + dataDir + ")"));
        assertNotNull(find(GameHost.class));
        assertNotNull(find(LoginScreenView.class));
        // The layer group is the game view's parent; children 0 and 3 are not checked by type
        // here.
        android.view.ViewGroup layers = (android.view.ViewGroup) find(GameHost.class).getParent();
        assertEquals(5, layers.getChildCount());
        assertTrue(layers.getChildAt(1) instanceof GameOverlay);
        assertTrue(layers.getChildAt(2) instanceof NpcDialogView);
        assertTrue(layers.getChildAt(4) instanceof BatterySaverView);

        // The latest dialog shown is the protection dialog; pressing its positive button and
        // idling lets the posted work run before isFinishing is read.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("the game files are not signed"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changedFileListIsReportedByTheProtection()
    {
        // Here before() has put a list signed with a different key in the pack folder, so the
        // message names a changed list rather than unsigned files.
        TextView message = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("The game was closed because the game file list was changed."));
    }

    @Test
    public void touchOnTheGameReachesTheEngine()
    {
        // Puts the UI into the in-game phase and idles 500 ms so the game can pick up the new
        // state before the touch.
        EngineStandIn.set("uiState", "phase=InGame");
        idle(500);
        View game = find(GameHost.class);
        int[] at = new int[2];
        game.getLocationInWindow(at);
        // The centre in window coordinates: a view at (0, 100) sized 800 × 300 gives x = 400, y =
        // 250.
        float x = at[0] + game.getWidth() / 2f, y = at[1] + game.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Subtracting the window offset again gives the view-relative point the engine should get;
        // for the example above, 250 − 100 = 150.
        String where = ", 0, " + (x - at[0]) + ", " + (y - at[1]) + ")";
        assertTrue(EngineStandIn.called("touch(" + MotionEvent.ACTION_DOWN + where));
        assertTrue(EngineStandIn.called("touch(" + MotionEvent.ACTION_UP + where));
    }
}
