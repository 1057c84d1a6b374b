package com.fenmerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.EngineStandIn;
import unnamed.GameHost;
import unnamed.NpcDialogView;

/** The game behind the update screen's check: its layers and the pack protection. */
public class StartTest extends GameTestBase
{
    @Test
    public void gameStartsItsLayersAndShowsTheProtectionDialog()
    {
        assertTrue(EngineStandIn.called("init(" + dataDir + ")"));
        assertNotNull(find(GameHost.class));
        assertNotNull(find(LoginScreenView.class));
        android.view.ViewGroup layers = (android.view.ViewGroup) find(GameHost.class).getParent();
        assertEquals(5, layers.getChildCount());
        assertTrue(layers.getChildAt(1) instanceof GameOverlay);
        assertTrue(layers.getChildAt(2) instanceof NpcDialogView);
        assertTrue(layers.getChildAt(4) instanceof BatterySaverView);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("the game files are not signed"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
    }
}
