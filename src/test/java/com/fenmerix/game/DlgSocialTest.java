/*
 * Robolectric tests for the party, guild and quest windows opened from the in-game menu, and for
 * the party invitation prompt. Each test gives EngineStandIn a tab-separated "socialState"
 * snapshot and opens a window with menu(...). It then reads the newest dialog through shown() and
 * checks both the rendered texts and the social(code, arg) calls the window records. When a test
 * swaps the snapshot while a window is open, it waits with idle(...) so the open window shows the
 * new state without being reopened.
 */
package com.fenmerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.EngineStandIn;

/** Party, guild and quests (Menu → Party/Guild/Quests) and the party invitation. */
public class DlgSocialTest extends GameTestBase
{
    @Override
    protected void before()
    {
        // Every window under test is reached through the in-game menu, so the engine reports the
        // in-game phase first.
        EngineStandIn.set("uiState", "phase=InGame");
        // Member rows name their job through this entry, which is where "Knight · Lv 50" comes
        // from.
        EngineStandIn.set("jobName:7", "Knight");
    }

    static View shown()
    {
        // Always the most recently shown dialog, so call it only after the window in question has
        // been opened.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void partyWindowListsMembersInvitesLeavesAndCreates()
    {
        // Two p rows give "2 members". Me's map prontera.gat is shown as "prontera", and Bob's row
        // is shown as "offline" instead of a map.
        EngineStandIn.set("socialState", "H\t1\t100\nP\tHeroes\n"
            + "p\t100\tMe\tprontera.gat\t1\t0\t7\t50\t800\t1000\np\t101\tBob\tgeffen.gat\t0\t1\t7\t40\t100\t1000");
        menu("Party");
        View party = shown();
        assertNotNull(text(party, "Heroes  ·  2 members"));
        assertNotNull(text(party, "★ Me (you)"));
        assertNotNull(text(party, "Knight · Lv 50 · prontera"));
        assertNotNull(text(party, "Knight · Lv 40 · offline"));
        // The spaces around the name are trimmed before the invite call, which records social(0,
        // Carol).
        find(party, EditText.class).setText(" Carol ");
        DlgShopTest.tapIn(party, "Invite");
        DlgShopTest.tapIn(party, "Leave party");

        // A snapshot without a P line turns the already open window into its empty state once idle
        // lets it refresh.
        EngineStandIn.set("socialState", "H\t2\t100");
        idle(600);
        assertNotNull(text(party, "You are not in a party."));
        find(party, EditText.class).setText("Wolves");
        DlgShopTest.tapIn(party, "Create party");
        // Codes by order of the taps: 0 invites with a name, 1 leaves with null, 2 creates with a
        // name.
        assertEquals("[social(0, Carol), social(1, null), social(2, Wolves)]", DlgShopTest.calls("social"));
    }

    @Test
    public void guildRefreshQuestCardAndPartyInvitation()
    {
        EngineStandIn.set("socialState", "H\t1\t100\nG\t0\tKnights\tArthur\t3\t2\t20\n"
            + "g\tZed\t7\t20\t0\t0\ng\tAmy\t7\t30\t0\t1\nQ\t7001\t1\t0\no\t0\t3\t10\tPoring");
        menu("Guild");
        // Opening the guild window asks for a refresh right away.
        assertTrue(EngineStandIn.called("social(5, null)"));
        View guild = shown();
        assertNotNull(text(guild, "Master Arthur  ·  Level 3  ·  2 / 20 members"));
        // Of the two g rows only Amy's ends in 1, giving "1 online". Her row is indented under
        // that heading.
        assertNotNull(text(guild, "1 online"));
        assertNotNull(text(guild, "  Amy"));

        EngineStandIn.set("questInfo:7001", "7001\t^FF0000Poring hunt\tThin the herd\tKill ten^000000 Porings\u001efor the town.");
        menu("Quests");
        View quests = shown();
        // The o line supplies the objective: 3 of 10 Porings.
        assertNotNull(text(quests, "• Poring  3 / 10"));
        DlgShopTest.tapIn(quests, "Poring hunt");
        AlertDialog card = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(text(card.getWindow().getDecorView(), "Kill ten Porings\nfor the town."));

        // A V line raises the invitation dialog about a second later. Declining it sends social(4,
        // null).
        EngineStandIn.set("socialState", "H\t2\t100\nV\tBob");
        idle(1100);
        AlertDialog invite = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(text(invite.getWindow().getDecorView(), "Bob invites you to join their party."));
        invite.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(EngineStandIn.called("social(4, null)"));
    }

    @Test
    public void emptyPartyGuildAndQuestListsBlankNamesAndAcceptingAnInvitation()
    {
        EngineStandIn.set("socialState", "H\t1\t100");
        menu("Party");
        View party = shown();
        // A blank name creates nothing; the call list checked at the end holds no social(2, ...).
        find(party, EditText.class).setText("   ");
        DlgShopTest.tapIn(party, "Create party");
        menu("Guild");
        assertNotNull(text(shown(), "You are not in a guild."));
        EngineStandIn.set("socialState", "H\t2\t100\nG\t0\tKnights\t\t0\t0\t0\nQ\t7002\t0\t0");
        idle(600);
        // A G line with no g rows shows the loading text rather than an empty list.
        assertNotNull(text(shown(), "Loading members…"));
        menu("Quests");
        View quests = shown();
        assertNotNull(text(quests, "Quest 7002"));
        // A quest with no questInfo entry is listed by its id and cannot be tapped to open a card.
        assertEquals(null, DlgShopTest.clickable(quests, "Quest 7002"));
        EngineStandIn.set("socialState", "H\t3\t100");
        idle(600);
        assertNotNull(text(quests, "No quests in progress."));
        DlgShopTest.tapIn(quests, "\u2715");
        // Tapping ✕ dismisses the quest window.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        EngineStandIn.set("socialState", "H\t4\t100\nV\tAnn");
        idle(1100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Opening the guild sends 5, and accepting the invitation sends 3.
        assertEquals("[social(5, null), social(3, null)]", DlgShopTest.calls("social"));
    }
}
