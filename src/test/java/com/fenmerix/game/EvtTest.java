/*
 * Robolectric tests for the in-game event panels. The Auto-Hunt settings panel talks to the engine
 * through "@aacfg" chat commands and queued replies. The login gift panel uses "@logingift"
 * commands and "~RHLOGIN" replies. The raid, rift and Guardian Wars browsers load their data over
 * HTTPS from WebStandIn, and one test checks how each panel reports a portal it cannot reach.
 * Tests open panels through GameOverlay badges picked by mode or through the menu, then advance
 * time with idle/until and assert on the shown texts and on the chatSend calls EngineStandIn
 * records.
 */
package com.fenmerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.EngineStandIn;
import standin.WebStandIn;
import unnamed.BadgeView;
import unnamed.CollectionCardView;
import unnamed.OverlayPanel;
import unnamed.RaidView;

/** Events: auto-hunt settings, login gift, raid and rift browsers, Guardian Wars. */
public class EvtTest extends GameTestBase
{
    @Override
    protected void before()
    {
        EngineStandIn.set("uiState", "phase=InGame");
        // The third field is the base level that the rift test reads back as 35 and uses to lock
        // floors.
        EngineStandIn.set("hudState", "Hero\t0\t35\t10\t100\t100\t50\t50\t0\t100\t0");
        // item icons of the gift days and raid rewards: item\<resource>.bmp in the game's UI folder
        try
        {
            // One PNG from WebStandIn's root serves as the icon of every item. A read failure
            // becomes an AssertionError, so setup fails instead of leaving panels without images.
            byte[] icon = Files.readAllBytes(new File(WebStandIn.root(), "assets.example/portal/img/rifts/floor-1.png").toPath());
            for (int id : new int[]{501, 502, 503, 504, 601, 602, 5057, 19538})
            {
                // Only 501 gets the name "Red Potion", which the Auto-Hunt potion tab and the raid
                // reward card look for. The others are "Item <id>".
                EngineStandIn.set("itemInfo:" + id, id + "\t" + (id == 501 ? "Red Potion" : "Item " + id) + "\ticon" + id + "\t0\t\t\tHeals some HP.\t\t");
                // The key's file name matches the icon name given in the item's info line, so each
                // reward resolves to this image.
                EngineStandIn.set("file:item\\icon" + id + ".bmp", icon);
            }
        }
        catch (IOException e)
        {
            throw new AssertionError(e);
        }
    }

    private static boolean allShowImages(View root)
    {
        List<ImageView> images = new ArrayList<>();
        collect(root, ImageView.class, images);
        for (ImageView image : images) if (image.getDrawable() == null) return false;
        // An empty tree counts as false, so a panel that draws no images at all cannot pass.
        return !images.isEmpty();
    }

    private GameOverlay game()
    {
        return find(GameOverlay.class);
    }

    private BadgeView badge(int mode)
    {
        // Scans only the overlay's direct children. The tests use mode 0 for the login gift, 2 for
        // raids, 3 for rifts and 4 for Guardian Wars.
        for (int i = 0; i < game().getChildCount(); i++)
            if (game().getChildAt(i) instanceof BadgeView && ((BadgeView) game().getChildAt(i)).mode == mode)
                return (BadgeView) game().getChildAt(i);
        throw new AssertionError("no badge " + mode);
    }

    private static boolean sent(String command)
    {
        // Only chat sends on channel 0 are checked here.
        return EngineStandIn.called("chatSend(0, " + command + ")");
    }

    private static int sends()
    {
        int n = 0;
        // Counts every chatSend regardless of channel, which is what the 150 ms pacing checks
        // need.
        for (String c : EngineStandIn.calls()) if (c.startsWith("chatSend(")) n++;
        return n;
    }

    /** Replies of the engine to @aacfg commands, as the HUD hands them on. */
    private static void autoHunt(String... lines)
    {
        // Each line is queued on its own; the 400 ms idle lets the panel pick the replies up and
        // redraw.
        for (String line : lines) EngineStandIn.queue("autoHuntReplies", line);
        idle(400);
    }

    private AutoHuntPanel openAutoHunt(String settings)
    {
        // The panel has to be shown before the settings reply arrives, or the reply has no panel
        // to fill.
        game().showAutoHunt();
        autoHunt(settings);
        return game().autoHuntPanel;
    }

    // ---- auto-hunt ----

    @Test
    public void autoHuntOpensFromChatFillsItsTabsAndSendsItsCommands()
    {
        EditText chat = find(EditText.class);
        chat.setText("@aaset");
        // Pressing Done on "@aaset" opens the panel and requests the settings. LOADING stays until
        // a reply ending in end=1 arrives.
        chat.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(sent("@aacfg get"));
        assertNotNull(exact("LOADING"));
        autoHunt("v=3;on=0;lang=0;giveup_secs=5;stay=1;base_level=50;exp_gap=10;end=1");
        assertNotNull(exact("STOPPED"));
        assertNotNull(exact("COMBAT"));
        // The row's second child holds the value; giveup_secs=5 from the reply shows as "5".
        assertEquals("5", ((TextView) ((ViewGroup) exact("Give up a target after").getParent()).getChildAt(1)).getText().toString());
        press("Monster");
        assertTrue(sent("@aacfg mobs"));
        autoHunt("mob=1002|Poring|3|0|0|5|100", "mob=1113|Drops|0|0|1|8|75", "end=mobs");
        // The range is base_level ± exp_gap: 50 - 10 = 40 and 50 + 10 = 60.
        assertNotNull(text("Your level: 50 | Full EXP range: 40-60"));
        // Poring's third field of 3 reads "received 3 here", while Drops' 0 reads "not on this
        // map". Drops' EXP of 75% is shown as a 25% reduction.
        assertNotNull(exact("Poring Lv.5 100% EXP received 3 here"));
        assertNotNull(exact("Drops Lv.8 75% EXP received (25% reduction) not on this map"));
        press("Hunt");
        assertTrue(sent("@aacfg hunt 1002"));
        press("Start");
        assertTrue(sent("@aacfg toggle"));
        // on=1 flips the status to RUNNING, relabels the toggle as Stop and sets autoHuntActive.
        autoHunt("v=3;on=1;lang=0;end=1");
        assertNotNull(exact("RUNNING"));
        assertNotNull(exact("Stop"));
        assertTrue(game().autoHuntActive);
        press("Close");
        assertFalse(game().autoHuntPanel.isShown());
    }

    @Test
    public void everyAutoHuntControlSendsItsCommand()
    {
        // Each control pressed below sends one command. The list at the end checks that each one
        // was sent, but not their order.
        openAutoHunt("v=3;on=0;lang=0;stay=1;sp_basic_pct=0;tele_method=1;tele_empty=0;lootmode=0;end=1");
        press("Stay Alert: do not roam, only fight what comes on screen");
        // the check box beside the disabled field turns the setting on with its default
        ViewGroup spRow = (ViewGroup) exact("Use only normal attacks when SP is below").getParent();
        // With sp_basic_pct=0 the row's check box is its first child, and ticking it sends the
        // value 10.
        spRow.getChildAt(0).performClick();
        press("Teleport");
        press("Teleport skill Lv 1");
        press("Fly Wing");
        ((ViewGroup) exact("No fight on screen within").getParent()).getChildAt(0).performClick();
        press("Monster");
        // The avoid and hunt-all buttons below act on the monster list this reply fills.
        autoHunt("mob=1002|Poring|3|0|0", "end=mobs");
        press("Avoid");
        press("Hunt every monster");
        press("Avoid nothing");
        press("Refresh");
        press("Skill");
        // Pressing the skill and then Basic attack sends "skill 46" followed by "skill 0". The
        // buff and No buffs presses do the same for buffs.
        autoHunt("skill=46|Double Strafe|5|1|0", "buff=29|Increase AGI|10|0", "end=skills");
        press("Double Strafe Lv.5 target");
        press("Basic attack");
        press("Increase AGI Lv.10");
        press("No buffs");
        press("Potion");
        autoHunt("potion=501|Red Potion|12", "end=potions");
        press("Red Potion 12 carried");
        press("Automatic White, Siege White, Yellow, Orange, Red, Novice");
        press("Looting");
        // Looting needs both the loot list and the monster list, since a monster is later picked
        // to show its drops.
        autoHunt("loot=909|Jellopy", "end=loot", "mob=1002|Poring|3|0|0", "end=mobs");
        press("Only my list");
        ((ViewGroup) exact("Jellopy").getParent()).getChildAt(1).performClick();
        idle(200);
        press("Clear");
        press("Poring");
        // The third drop field is in hundredths of a percent: 525 is shown as 5.25%, and 7000
        // would be 70%.
        autoHunt("drop=909|Jellopy|7000|1", "drop=938|Sticky Mucus|525|0", "end=drops");
        assertNotNull(exact("Poring drops"));
        press("Sticky Mucus 5.25%");
        ((ViewGroup) exact("Sticky Mucus 5.25%").getParent()).getChildAt(1).performClick();
        // Commands leave one every 150 ms, so a full second lets the whole backlog go out before
        // the checks.
        idle(1000);
        String[] expected = {"@aacfg set stay 0", "@aacfg set sp_basic_pct 10", "@aacfg set tele_method 2",
            "@aacfg set tele_method 1", "@aacfg set tele_empty 1", "@aacfg avoid 1002", "@aacfg huntall",
            "@aacfg avoidnone", "@aacfg mobs", "@aacfg skill 46", "@aacfg skill 0", "@aacfg skills",
            "@aacfg buff 29", "@aacfg buffnone", "@aacfg hpitem 501", "@aacfg hpitem 0", "@aacfg potions",
            "@aacfg set lootmode 1", "@aacfg lootitem 909", "@aacfg lootclear", "@aacfg drops 1002",
            "@aacfg lootitem 938"};
        // The failure message lists every recorded call, so a missing command can be seen next to
        // what was actually sent.
        for (String c : expected) assertTrue(c + " in " + EngineStandIn.calls(), sent(c));
    }

    @Test
    public void autoHuntRepliesFollowTheirGrammarAndCommandsGoOutOneEvery150ms()
    {
        game().showAutoHunt();
        // Without end=1 the panel keeps showing LOADING. The unparsable lootmode=x ends up as 0.
        autoHunt("v=3;on=0;lang=0;lootmode=x");
        assertNotNull(exact("LOADING"));
        autoHunt("end=1");
        assertNotNull(exact("STOPPED"));
        assertEquals(0, game().autoHuntPanel.getSetting("lootmode"));
        press("Skill");
        // The same skill with different trailing fields is shown as "self" instead of "target". A
        // buff is listed whatever its last field.
        autoHunt("buff=29|Increase AGI|10|1", "skill=46|Double Strafe|5|3|1", "end=skills");
        assertNotNull(exact("Increase AGI Lv.10"));
        assertNotNull(exact("Double Strafe Lv.5 self"));
        press("Looting");
        autoHunt("mob=1002|Poring|3|0|0", "end=mobs");
        press("Poring");
        int before = sends();
        // The ok= replies make the panel re-request its lists and settings, and these commands
        // join the queue.
        autoHunt("ok=hunt", "ok=lootitem");
        // four commands queued at once leave 150 ms apart: mobs, loot, drops 1002, get
        idle(300);
        List<String> calls = EngineStandIn.calls();
        // "get" is the last of the four, so queue order is kept.
        assertTrue(calls.toString(), calls.get(calls.size() - 1).contains("@aacfg get"));
        assertTrue(sent("@aacfg mobs") && sent("@aacfg loot"));
        assertEquals(before + 4, sends());
        // reset() drops the recorded calls, and the in-game phase is set again so the panel keeps
        // sending.
        EngineStandIn.reset();
        EngineStandIn.set("uiState", "phase=InGame");
        game().autoHuntPanel.enqueueCommand("@aacfg mobs");
        game().autoHuntPanel.enqueueCommand("@aacfg loot");
        idle(100);
        // The first command goes out within 100 ms and the second only after the 150 ms gap.
        assertEquals(1, sends());
        idle(100);
        assertEquals(2, sends());
        // the engine's "Auto attack: " chat lines make the shown panel ask for the settings again
        EngineStandIn.chat(0, 0xFFFFFFFF, "Auto attack: on");
        idle(600);
        assertTrue(sent("@aacfg get"));
        // An error reply shows a message that is gone again within 3.5 s.
        autoHunt("error=monster");
        assertNotNull(exact("That monster cannot be hunted (bosses and MVPs never are)."));
        idle(3500);
        assertNull(exact("That monster cannot be hunted (bosses and MVPs never are)."));
        autoHunt("error=whatever");
        // An error kind the panel does not know falls back to a general refusal text.
        assertNotNull(exact("That change was not accepted."));
    }

    /** The number field in the row of the given label. */
    private EditText field(String label, int index)
    {
        // The index is the field's position in its row. The SP row has a check box before its
        // field, so its field sits at 2, while the give-up field sits at 1.
        return (EditText) ((ViewGroup) exact(label).getParent()).getChildAt(index);
    }

    @Test
    public void autoHuntNumberFieldsCommitOnDoneAndOnFocusLoss()
    {
        openAutoHunt("v=3;on=0;lang=0;sp_basic_pct=25;giveup_secs=5;end=1");
        EditText sp = field("Use only normal attacks when SP is below", 2);
        assertTrue(sp.requestFocus());
        // Setting the text alone sends nothing; the value is only committed by Done or by losing
        // focus.
        sp.setText("30");
        // a reply while a field is edited does not rebuild the tab under the user's fingers
        autoHunt("v=3;on=0;lang=0;sp_basic_pct=25;giveup_secs=5;end=1");
        assertEquals("30", sp.getText().toString());
        sp.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(200);
        assertTrue(sent("@aacfg set sp_basic_pct 30"));
        assertTrue(field("Give up a target after", 1).requestFocus());
        // After trimming, " 5 " equals the current value 5, so the focus loss below sends nothing.
        // The later "12" differs and is sent.
        field("Give up a target after", 1).setText(" 5 ");
        assertTrue(field("Use only normal attacks when SP is below", 2).requestFocus());
        idle(200);
        assertFalse(sent("@aacfg set giveup_secs"));
        assertTrue(field("Give up a target after", 1).requestFocus());
        field("Give up a target after", 1).setText("12");
        assertTrue(field("Use only normal attacks when SP is below", 2).requestFocus());
        idle(200);
        assertTrue(sent("@aacfg set giveup_secs 12"));
    }

    @Test
    public void autoHuntOpensFromMenuAndHandleAndResetAsksFirst()
    {
        menu("Auto-Hunt");
        assertTrue(game().autoHuntPanel.isShown());
        assertTrue(sent("@aacfg get"));
        OverlayPanel handle = null;
        for (int i = 0; i < game().getChildCount(); i++)
            if (game().getChildAt(i) instanceof OverlayPanel) handle = (OverlayPanel) game().getChildAt(i);
        handle.performClick();
        assertFalse(game().autoHuntPanel.isShown());
        handle.performClick();
        assertTrue(game().autoHuntPanel.isShown());
        autoHunt("v=3;on=0;lang=0;end=1");
        press("Reset");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("Reset every Auto-Hunt setting"));
        // Cancelling the confirmation sends nothing; only the positive button sends "@aacfg
        // reset".
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(200);
        assertFalse(sent("@aacfg reset"));
        press("Reset");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
        assertTrue(sent("@aacfg reset"));
        press("\u2715");
        assertFalse(game().autoHuntPanel.isShown());
    }

    /**
     * Bahasa Melayu: every text of every tab is made of the asset's Malay strings and the
     * server's data (names, numbers); nothing of the panel's own English is left.
     */
    @Test
    public void autoHuntInMalayShowsEveryStringFromTheAsset() throws Exception
    {
        openAutoHunt("v=3;on=0;lang=0;base_level=50;exp_gap=10;end=1");
        press("Bahasa Melayu");
        assertTrue(sent("@aacfg set lang 1"));
        autoHunt("v=3;on=0;lang=1;base_level=50;exp_gap=10;end=1",
            "mob=1002|Poring|3|0|0|5|80", "end=mobs", "skill=46|Double Strafe|5|2|0", "buff=29|Increase AGI|10|0",
            "end=skills", "potion=501|Red Potion|12", "end=potions", "loot=909|Jellopy", "end=loot");
        List<String> values = new ArrayList<>();
        try (InputStream in = activity.getAssets().open("autohunt-ms.json"))
        {
            JSONObject json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            for (Iterator<String> k = json.keys(); k.hasNext(); ) values.add(json.getString(k.next()));
        }
        // Longest strings are removed first, so a Malay string that contains a shorter one is
        // removed whole. Removing the short one first could leave stray letters behind.
        values.sort((a, b) -> b.length() - a.length());
        // server data, and the on-map count's " here", which the panel does not pass to translate
        values.addAll(List.of("Poring", "Double Strafe", "Increase AGI", "Red Potion", "Jellopy", "Lv.",
            "White, Siege White, Yellow, Orange, Red, Novice", " here"));
        AutoHuntPanel panel = game().autoHuntPanel;
        for (String tab : new String[]{"Asas", "Teleportasi", "Raksasa", "Skil", "Posyen", "Gerak", "Kutipan", "Barang"})
        {
            press(tab);
            // The drops view of Kutipan appears only after a monster is picked.
            if (tab.equals("Kutipan")) press("Poring");
            List<TextView> shown = new ArrayList<>();
            collect(panel.contentLayout, TextView.class, shown);
            for (Object t : panel.tabButtons) shown.add((TextView) t);
            // Tab buttons and the fixed header and footer labels are checked as well as the tab's
            // content.
            shown.addAll(List.of(panel.statusLabel, panel.toggleButton, panel.resetButton, panel.closeButton));
            for (TextView t : shown)
            {
                if (t instanceof EditText) continue;
                String rest = t.getText().toString();
                // Upper-case forms are removed too, because the status label shows its text in
                // capitals.
                for (String v : values) rest = rest.replace(v, "").replace(v.toUpperCase(Locale.ROOT), "");
                // Any letter left over means some text came from somewhere other than the asset or
                // the server data. Digits and punctuation may remain.
                assertFalse(tab + ": \"" + t.getText() + "\" is not from the asset", rest.matches("(?s).*\\p{L}.*"));
            }
        }
        autoHunt("error=skill");
        assertNotNull(exact("Skil itu belum dipelajari oleh watak ini."));
    }

    // ---- login gift ----

    private LoginGiftPanel gift()
    {
        return game().getLoginGiftPanel();
    }

    /** The engine's ~RHLOGIN line for the panel's latest request. */
    private void giftReply(int day, int claimed, int date, int result)
    {
        // The reply carries the panel's current requestSeq, so it answers the latest request.
        EngineStandIn.queue("loginGiftReplies", "~RHLOGIN:" + gift().requestSeq + ":" + day + ":" + claimed + ":" + date + ":" + result);
        idle(300);
    }

    private int count(View root, String whole)
    {
        List<TextView> shown = new ArrayList<>();
        collect(root, TextView.class, shown);
        int n = 0;
        // Hidden views are skipped, and the whole text has to match, not just a part of it.
        for (TextView t : shown) if (t.isShown() && t.getText().toString().matches(whole)) n++;
        return n;
    }

    @Test
    public void giftBadgeShowsTheFourteenDaysAndClaimsToday() throws Exception
    {
        WebStandIn.start();
        badge(0).performClick();
        assertTrue(sent("@logingift webstatus 1"));
        // Day 2 claimed with result 3 makes day 3 claimable.
        giftReply(2, 20260301, 20260302, 3);
        until(() -> text("Day 3 is ready to claim.") != null);
        // Every one of the 14 days shows a Zeny amount, and the last of them is 14,000. The reward
        // items add 16 "×n" quantities.
        assertEquals(14, count(gift(), "[0-9,]+ Zeny"));
        assertEquals(2, count(gift(), "\u2713 Claimed"));
        assertNotNull(exact(gift(), "14,000 Zeny"));
        assertEquals(16, count(gift(), "\u00d7[0-9]+"));
        assertTrue(allShowImages(gift()));
        press("Claim today");
        // The claim carries the current requestSeq.
        assertTrue(sent("@logingift webclaim " + gift().requestSeq));
        // Result 0 shows the success text and marks a third day claimed.
        giftReply(3, 20260302, 20260302, 0);
        assertNotNull(text("Gift sent! Your RODEX mailbox is opening with your rewards."));
        assertEquals(3, count(gift(), "\u2713 Claimed"));
        exact(gift(), "\u00d7").performClick();
        // ✕ removes the panel from the overlay rather than only hiding it.
        assertNull(gift().getParent());
    }

    @Test
    public void giftRepliesAreCheckedAndTheFooterTellsTheState() throws Exception
    {
        WebStandIn.start();
        // once in game the status is asked on its own; it opens the panel only for a claimable day
        idle(4000);
        assertTrue(sent("@logingift webstatus 1"));
        giftReply(2, 20260302, 20260302, 3);
        assertNull(gift().getParent());
        menu("Login Gift");
        assertTrue(sent("@logingift webstatus 2"));
        // Stale or malformed replies: wrong sequence, day 15, dates that differ from the valid
        // reply, a non-numeric field, and a missing result. None is applied, so pending stays
        // true.
        for (String stale : new String[]{"~RHLOGIN:1:2:20260302:20260302:3", "~RHLOGIN:2:15:20260302:20260302:3",
            "~RHLOGIN:2:2:20251230:20251231:3", "~RHLOGIN:2:2:x:20260302:3", "~RHLOGIN:2:2:20260302:20260302"})
            EngineStandIn.queue("loginGiftReplies", stale);
        idle(300);
        assertTrue(gift().pending);
        giftReply(2, 20260302, 20260302, 3);
        until(() -> text("Day 2 claimed. Your next gift unlocks after midnight, Manila time.") != null);
        // With today's gift already claimed, the claim button is disabled and the footer points to
        // the next day.
        assertFalse(gift().claimButton.isEnabled());
        assertNotNull(exact(gift(), "Next Manila day"));
        press("Refresh");
        assertTrue(sent("@logingift webstatus 3"));
        // No reply within 10 s shows the timeout text.
        idle(10000);
        assertNotNull(text("The server did not respond. Refresh before trying again."));
        press("Refresh");
        // Result -1 reports a failed delivery.
        giftReply(2, 20260301, 20260302, -1);
        assertNotNull(text("Delivery failed. No gift was consumed; refresh and try again."));
        press("Refresh");
        giftReply(14, 20260302, 20260302, 3);
        assertNotNull(text("All 14 gifts claimed."));
        int asked = gift().requestSeq;
        // While shown, the panel asks again after 60 s. Once closed, the sequence no longer
        // advances.
        idle(60000);
        assertTrue(gift().requestSeq > asked);
        giftReply(14, 20260302, 20260302, 3);
        exact(gift(), "\u00d7").performClick();
        asked = gift().requestSeq;
        idle(61000);
        assertEquals(asked, gift().requestSeq);
    }

    // ---- raids and rifts ----

    @Test
    public void raidBadgeListsRaidsAndSendsItsCommands() throws Exception
    {
        WebStandIn.start();
        badge(2).performClick();
        until(() -> text("Enter Raid") != null);
        RaidView raids = game().raidView;
        assertNotNull(exact(raids, "Orc Warlord (Lv 55)"));
        assertNotNull(text("Opens after the Orc Warlord's Keep is cleared by the server."));
        // The boss image is loaded into the static bitmapCache under its portal path. The loop
        // checks that an ImageView shows that same bitmap.
        until(() -> RaidView.bitmapCache.get("/portal/img/raids/orc-warlord.png") != null);
        idle(100);
        boolean bossShown = false;
        List<ImageView> images = new ArrayList<>();
        collect(raids, ImageView.class, images);
        for (ImageView image : images)
            bossShown |= image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap()
                    == RaidView.bitmapCache.get("/portal/img/raids/orc-warlord.png");
        assertTrue(bossShown);
        press("Enter Raid");
        assertTrue(sent("@raid enter"));
        press("Create a Raid");
        assertTrue(sent("@raid create orc-warlord"));
        // The "100%" reward row shows its item images, and tapping it opens a CollectionCardView
        // naming the item.
        assertTrue(allShowImages((View) exact(raids, "100%").getParent()));
        press("100%");
        assertNotNull(find(CollectionCardView.class));
        assertNotNull(text("Red Potion"));
        // a raid without a boss is listed and shown like the others
        press("Training Grounds");
        assertNotNull(text("A practice run with no boss"));
        press("Create a Raid");
        assertTrue(sent("@raid create training-grounds"));
        exact(raids, "\u00d7").performClick();
        assertNull(raids.getParent());
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out)
    {
        // The root itself is included, and children are visited depth-first in child order.
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
    }

    @Test
    public void riftBadgeListsFloorsAndLocksThemByBaseLevel() throws Exception
    {
        WebStandIn.start();
        badge(3).performClick();
        until(() -> text("Enter Rift") != null);
        assertEquals(35, game().baseLevel);
        // the last floor the level allows is picked, and the one above it is locked
        assertNotNull(exact(game().riftView, "30+"));
        assertNotNull(text("Opens at level 70"));
        press("Rift Floor 3");
        assertNotNull(exact("Rift Floor 3 opens at base level 70."));
        assertFalse(exact("Enter Rift").hasOnClickListeners());
        press("Rift Floor 2");
        press("Enter Rift");
        assertTrue(sent("@rift enter f2"));
        // Entering a floor closes the rift view, and so does "My Entries".
        assertNull(game().riftView.getParent());
        badge(3).performClick();
        press("My Entries");
        assertTrue(EngineStandIn.calls().contains("chatSend(0, @rift)"));
        assertNull(game().riftView.getParent());
    }

    @Test
    public void raidPanelDragsByItsTitleWithinTheScreen() throws Exception
    {
        WebStandIn.start();
        badge(2).performClick();
        RaidView raids = game().raidView;
        View title = (View) exact(raids, "Dungeon Raid").getParent();
        FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) raids.getLayoutParams();
        int left = at.leftMargin;
        int top = at.topMargin;
        // The panel moves by the pointer's delta: (10,10) to (60,15) adds 50 to the left margin
        // and 5 to the top.
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 15, 0));
        assertEquals(left + 50, at.leftMargin);
        assertEquals(top + 5, at.topMargin);
        // offsetX is kept unscaled, as the margin divided by the view's scale.
        assertEquals((left + 50) / raids.scale, raids.offsetX, 0.01);
        // A drag far off-screen is clamped to the overlay's width minus the panel's width, and to
        // a top margin of 0.
        title.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 5000, -5000, 0));
        assertEquals(game().getWidth() - raids.getWidth(), at.leftMargin);
        assertEquals(0, at.topMargin);
    }

    // ---- Guardian Wars ----

    @Test
    public void warsBadgeShowsTheLiveScoresAndRegisters() throws Exception
    {
        WebStandIn.start();
        badge(4).performClick();
        until(() -> text("Battle ends in") != null);
        OverlayPanel wars = game().guardianWarsPanel;
        assertNotNull(exact(wars, "Battle ends in 15m 0s"));
        assertNotNull(exact(wars, "12/18 total players"));
        assertNotNull(exact(wars, "Crimson Legion"));
        assertNotNull(exact(wars, "1.5/3 guardian kills"));
        assertNotNull(exact(wars, "80,000 / 150,000 HP"));
        assertNotNull(exact(wars, "Ivory Guard"));
        assertNotNull(exact(wars, "Guardian respawning"));
        assertNotNull(text("First faction to three enemy guardian kills wins."));
        press("Register / rejoin");
        // Registering sends "@guardian" and closes the panel.
        assertTrue(sent("@guardian"));
        assertNull(wars.getParent());
    }

    @Test
    public void warsPanelPicksAMatchRefreshesAndPollsWhileShown() throws Exception
    {
        WebStandIn.start();
        badge(4).performClick();
        until(() -> text("Battle ends in") != null);
        OverlayPanel wars = game().guardianWarsPanel;
        press("View match:  Match 1 - 12/18 - combat  \u25be");
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 switches to the rehearsal match; item 2 below switches to the schedule view with
        // the Marshal menu.
        org.robolectric.Shadows.shadowOf(picker).clickOnItem(1);
        until(() -> exact(wars, "Rehearsal (no rewards) \u00b7 Waiting for 9 eligible players (up to 18)") != null);
        assertNotNull(exact(wars, "5/18 total players"));
        assertNotNull(exact(wars, "Awaiting battle"));
        press("View match:  Match 2 - 5/18 - registration  \u25be");
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        until(() -> exact(wars, "Open Marshal menu") != null);
        assertNotNull(exact(wars, "Next matches: 2 PM, 4 PM and 9:30 PM \u2014 Manila time"));
        assertNotNull(exact(wars, "0/18 total players"));
        exact(wars, "Refresh scores").performClick();
        // Refresh starts a background fetch, and threadStarted clears when it ends.
        assertTrue(wars.threadStarted);
        until(() -> !wars.threadStarted);
        // re-polled every 3 s while shown
        wars.statusView.setText("");
        idle(3000);
        until(() -> wars.statusView.getText().length() > 0);
        exact(wars, "\u00d7").performClick();
        assertNull(wars.getParent());
        idle(3100);
        assertFalse(wars.threadStarted);
    }

    // ---- the portal cannot be reached ----

    /** Every HTTPS connection fails, as when the portal hosts cannot be reached. */
    private static final class Unreachable extends SSLSocketFactory
    {
        private static Socket fail() throws IOException
        {
            throw new IOException("unreachable");
        }

        @Override public String[] getDefaultCipherSuites() { return new String[0]; }
        @Override public String[] getSupportedCipherSuites() { return new String[0]; }
        @Override public Socket createSocket() throws IOException { return fail(); }
        @Override public Socket createSocket(Socket s, String h, int p, boolean a) throws IOException { return fail(); }
        @Override public Socket createSocket(String h, int p) throws IOException { return fail(); }
        @Override public Socket createSocket(String h, int p, InetAddress l, int lp) throws IOException { return fail(); }
        @Override public Socket createSocket(InetAddress h, int p) throws IOException { return fail(); }
        @Override public Socket createSocket(InetAddress h, int p, InetAddress l, int lp) throws IOException { return fail(); }
    }

    @Test
    public void anUnreachablePortalIsToldInEachPanel()
    {
        // The previous default factory is restored in finally, so later tests can reach WebStandIn
        // again.
        SSLSocketFactory normal = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(new Unreachable());
        try
        {
            badge(0).performClick();
            // A gift reply still arrives, yet the unreachable portal closes the panel and points
            // to @logingift in local chat.
            giftReply(2, 20260301, 20260302, 3);
            until(() -> EngineStandIn.called("localChat(-39836, Login gifts are temporarily unavailable. Use @logingift for the same rewards.)"));
            assertNull(gift().getParent());
            badge(2).performClick();
            // Each browser shows its own text naming the chat command to use instead.
            until(() -> text("Raid list unavailable. Type @raid instead.") != null);
            badge(3).performClick();
            until(() -> text("Rift list unavailable. Type @rift instead.") != null);
            badge(4).performClick();
            until(() -> text("Live scores unavailable. Use @guardian for the server menu.") != null);
        }
        finally
        {
            HttpsURLConnection.setDefaultSSLSocketFactory(normal);
        }
    }
}
