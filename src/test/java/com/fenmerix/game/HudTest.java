package com.fenmerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.EngineStandIn;
import unnamed.BadgeView;
import unnamed.GameOptionsDialog;

/** The in-game HUD (GameOverlay, built and fed by HudUpdater) as a player sees and uses it. */
public class HudTest extends GameTestBase
{
    /**
     * Tab-separated status record with fields 0 to 10: name, job id, base level, job level, HP,
     * max HP, SP, max SP, base EXP, base EXP needed, zeny. For example the HP bar's scale of 0.248
     * is 1240 / 5000, and the base EXP reading of 75.00% is 750 / 1000.
     */
    static final String STATUS = "Mira\t4\t42\t17\t1240\t5000\t80\t320\t750\t1000\t1234567";

    @Rule
    public TestName name = new TestName();

    /**
     * Cached by hud(); null until the first call in each test, since JUnit builds a fresh test
     * instance per method.
     */
    GameOverlay hud;

    /**
     * Runs before the activity is built, so both the saved preference and the engine records are
     * there when the HUD first reads them.
     */
    @Override
    protected void before()
    {
        // The saved choice the HUD starts from: minimized only for the test of that choice.
        RuntimeEnvironment.getApplication().getSharedPreferences("ui", 0).edit()
                .putBoolean("rh-phone-minimized-right", name.getMethodName().startsWith("minimized")).commit();
        // Puts the game in the in-game phase on prontera, the phase in which the tests expect the
        // poll to build the HUD.
        EngineStandIn.set("uiState", "phase=InGame\nmap=prontera.gat");
        EngineStandIn.set("jobName:4", "Acolyte");
        // Appends fields 11 to 15: NPC id 77, NPC name, a 0 that leaves the Talk button shown, and
        // job EXP 30 of 120, which reads as 25.00%.
        EngineStandIn.set("hudState", STATUS + "\t77\tKafra\t0\t30\t120");
    }

    /** The HUD once the poll has built it. */
    GameOverlay hud()
    {
        // The first call idles 400 ms so the poll has run and added the overlay; later calls reuse
        // it without idling.
        if (hud == null)
        {
            idle(400);
            hud = find(GameOverlay.class);
            assertNotNull("HUD not built", hud);
        }
        return hud;
    }

    /** Taps the shown view under root that carries the text (or its clickable parent). */
    void tapIn(View root, String label)
    {
        // Searches only under the given root, so a label that also appears elsewhere on screen
        // (such as "Cast" or "Skill hints") is taken from the intended panel.
        View v = text(root, label);
        if (v == null) throw new AssertionError("no \"" + label + "\" on screen");
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle(250);
    }

    static String last()
    {
        List<String> c = EngineStandIn.calls();
        return c.isEmpty() ? "" : c.get(c.size() - 1);
    }

    /**
     * Checks only the view's own visibility and that it is attached, not its ancestors' visibility
     * as isShown() does; tests use it for panels and dialogs the HUD adds and removes.
     */
    static boolean shown(View v)
    {
        return v != null && v.getParent() != null && v.getVisibility() == View.VISIBLE;
    }

    /** The texts a view draws on a canvas. */
    static List<String> drawnTexts(View v)
    {
        List<String> texts = new ArrayList<>();
        // The canvas subclass records only the drawText(String, float, float, Paint) overload;
        // text drawn through other overloads does not appear in the list. The 800 by 800 bitmap is
        // just a surface to draw on.
        v.draw(new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888))
        {
            @Override
            public void drawText(String text, float x, float y, Paint paint)
            {
                texts.add(text);
            }
        });
        return texts;
    }

    /** A small image file as the game's data holds it ("png" or "bmp"). */
    static byte[] image(String format)
    {
        try
        {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(12, 12, java.awt.image.BufferedImage.TYPE_INT_RGB), format, out);
            return out.toByteArray();
        }
        catch (java.io.IOException e)
        {
            throw new AssertionError(e);
        }
    }

    static void touch(View v, int action, float x, float y)
    {
        // A single-pointer event with both down and event time set to now and meta state 0; it is
        // recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Finger 0 at (x, y) and finger 1 beside it; the finger at index lifts. */
    static void twoFingers(View v, int index, float x, float y)
    {
        // Finger 1 sits 40 px to the right of finger 0 at the same height, with pointer ids 0 and
        // 1.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++)
        {
            props[i].id = i;
            coords[i].x = x + i * 40;
            coords[i].y = y;
        }
        long t = SystemClock.uptimeMillis();
        // The action packs the lifting pointer's index into the bits above
        // ACTION_POINTER_INDEX_SHIFT, so index 1 lifts the second finger and index 0 lifts the
        // first.
        MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_UP | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
            2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    // ---- Status panel ----

    @Test
    public void statusPanelShowsTheCharacterAndTalkSendsNpcAction()
    {
        // A face sequence is offered, so the portrait image shows and the letter placeholder stays
        // hidden.
        EngineStandIn.set("faceSeq", 3);
        idle(400);
        hud();
        assertEquals("Mira", hud.nameLabel.getText().toString());
        assertEquals("Acolyte \u00b7 Lv 42 / J 17", hud.jobLabel.getText().toString());
        assertEquals("HP 1,240 / 5,000", hud.hpLabel.getText().toString());
        assertEquals("SP 80 / 320", hud.spLabel.getText().toString());
        // HP bar scale is current over max HP: 1240 / 5000 = 0.248; the EXP bar scale is 750 /
        // 1000 = 0.75.
        assertEquals(0.248F, hud.hpBar.getScaleX(), 0.001F);
        assertEquals(0.75F, hud.expBar.getScaleX(), 0.001F);
        // Percentages carry two decimals: 750 / 1000 gives 75.00%, and job EXP 30 / 120 gives
        // 25.00%.
        assertNotNull(text(hud.baseExpBar, "Base EXP 75.00%"));
        assertNotNull(text(hud.jobExpBar, "Job EXP 25.00%"));
        // The summary joins name, job name and base level with zeny, grouping 1234567 in thousands
        // as 1,234,567.
        assertEquals("Mira \u00b7 Acolyte Lv 42 \u00b7 1,234,567 z", hud.summaryLabel.getText().toString());
        assertTrue(hud.faceImage.isShown());
        assertFalse(hud.faceInitial.isShown());

        // The Talk button's label comes from field 12 and its action carries the NPC id from field
        // 11.
        tap("Talk to Kafra");
        assertEquals("npcAction(talk, 77, null)", last());
    }

    @Test
    public void statusPanelRulesForShortRecordsMaxExpLowHpAndHiddenTalk()
    {
        hud();
        // No face offered and no job icon file: the job name's first letter stands in; the job
        // icon once the game's data holds it.
        assertFalse(hud.faceImage.isShown());
        assertEquals("A", hud.faceInitial.getText().toString());
        // The bmp file key for job id 5 is the one the next record refers to, so the icon appears
        // only after that record arrives.
        EngineStandIn.set("file:renewalparty\\icon_jobs_5.bmp", image("bmp"));

        // Field 13 "1" hides the Talk button; a base EXP maximum of 0 reads MAX; HP under 25% warns.
        EngineStandIn.set("hudState", "Mira\t5\t99\t50\t100\t1000\t0\t0\t5\t0\t0\t77\tKafra\t1");
        // With HP 100 of 1000, that is 10%, below the 25% threshold that recolours the HP bar.
        idle(400);
        assertNull(text("Talk to"));
        assertNotNull(text(hud.baseExpBar, "Base EXP MAX"));
        // A base EXP maximum of 0 fills the base EXP bar completely rather than dividing by zero.
        assertEquals(1F, hud.baseExpBar.getChildAt(0).getScaleX(), 0F);
        assertEquals(-1750963, ((android.graphics.drawable.GradientDrawable) hud.hpBar.getBackground()).getColor().getDefaultColor());
        assertEquals("Class 5 \u00b7 Lv 99 / J 50", hud.jobLabel.getText().toString());
        assertTrue(hud.faceImage.isShown());

        // A record of fewer than 11 fields changes nothing.
        EngineStandIn.set("hudState", "Other\t4\t1");
        // The three-field record is dropped, so the name from the previous record stays.
        idle(400);
        assertEquals("Mira", hud.nameLabel.getText().toString());
    }

    // ---- Main menu ----

    @Test
    public void mainMenuTilesOpenTheirWindowsOrSendTheirActions()
    {
        // Menu badge record: skill points, stat points, and a mail flag.
        EngineStandIn.set("menuBadges", "3\t120\t1");
        hud().menuButton.performClick();
        idle(200);
        View menu = hud.menuPanel;
        assertTrue(shown(menu));
        assertEquals("3", hud.skillBadge.getText().toString());
        // The stat badge gets 120 from the record, and the test expects it to read 99.
        assertEquals("99", hud.statsBadge.getText().toString());
        assertTrue(hud.mailBadge.isShown());

        // "Skills" and "Skill Bar" both open the skill tree panel, and "Settings" opens the
        // options dialog held in respawnDialog.
        String[] windows = {"Inventory", "Equip", "Skills", "Stats", "Auto-Hunt", "Map", "Skill Bar", "Settings"};
        for (String tile : windows)
        {
            menu(tile);
            View opened = tile.equals("Inventory") ? hud.inventoryPanel : tile.equals("Equip") ? hud.equipPanel
                    : tile.startsWith("Skill") ? hud.skillTreePanel : tile.equals("Stats") ? hud.statusWindow
                    : tile.equals("Auto-Hunt") ? hud.autoHuntPanel : tile.equals("Map") ? hud.worldMap : hud.respawnDialog;
            assertTrue(tile, shown(opened));
            assertFalse(tile, menu.isShown());
            // Hiding each window before the next tile keeps the next shown(opened) check from
            // passing on a window left open.
            opened.setVisibility(View.GONE);
        }
        // Each pair is a tile label and the text its dialog must show; the Bank tile's dialog is
        // titled "Zeny Storage".
        String[][] dialogs = {{"Quests", "Quests"}, {"Party", "Party"}, {"Guild", "Guild"}, {"Mail", "Mail"},
                {"Bank", "Zeny Storage"}};
        for (String[] tile : dialogs)
        {
            menu(tile[0]);
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(tile[0], dialog.isShowing());
            assertNotNull(tile[0], text(dialog.getWindow().getDecorView(), tile[1]));
            dialog.dismiss();
            idle(100);
        }
        // Opening the Guild, Mail and Bank dialogs also has to ask the engine for their data, so
        // these calls must appear in the call log.
        assertTrue(EngineStandIn.called("social(5, null)"));
        assertTrue(EngineStandIn.called("mail(0, 0, 0)"));
        assertTrue(EngineStandIn.called("bank(0, 0)"));
        // Tiles that only send an action: the expected engine call for each is checked against the
        // whole call log, not only the last call.
        String[][] actions = {{"Login Gift", "chatSend(0, @logingift webstatus 1)"},
                {"Cash Shop", "cashAction(open, 0, null)"}, {"Sit / Stand", "hudAction(sit)"}};
        for (String[] tile : actions)
        {
            menu(tile[0]);
            assertTrue(tile[0] + " " + EngineStandIn.calls(), EngineStandIn.called(tile[1]));
        }

        // The menu closed after the last tile, so it is reopened before its toggle rows are
        // tapped.
        hud.menuButton.performClick();
        tapIn(menu, "Skill hints: Off");
        assertNotNull(text(menu, "Skill hints: On"));
        String music = text(menu, "Music: ").getText().toString();
        // The Music label's value is read first and then tapped, so the test holds whatever the
        // current setting is and checks only that its text changes.
        tapIn(menu, music);
        assertNull(text(menu, music));
        tapIn(menu, "Battery Saver");
        assertNotNull(find(BatterySaverView.class));
        assertFalse(menu.isShown());

        hud.menuButton.performClick();
        // The "›" row closes the menu; the panel's own click listener below closes it as well.
        tapIn(menu, "\u203a");
        assertFalse(menu.isShown());
        hud.menuButton.performClick();
        menu.performClick();
        assertFalse(menu.isShown());
    }

    // ---- Hotbar ----

    void hotbarState()
    {
        // Skill-bar record after a version line: each "h" line is slot, type (1 skill, 2 item),
        // skill or item id, and skill level. Slots 0, 1, 5 and 10 are skills, and slots 2 and 8
        // hold items 501 and 502.
        EngineStandIn.set("skillState", "1\nh\t0\t1\t28\t5\nh\t1\t1\t29\t3\nh\t2\t2\t501\t0\nh\t8\t2\t502\t0\nh\t5\t1\t31\t4\nh\t10\t1\t30\t2");
        // Two stacks of item 501, at inventory indexes 3 and 4 with amounts 5 and 2, and none of
        // item 502.
        EngineStandIn.set("inventoryState", "1\ni\t3\t501\t0\t5\t0\t0\t1\t0\t0\t0\t0\t0\t0\ni\t4\t501\t0\t2\t0\t0\t1\t0\t0\t0\t0\t0\t0");
    }

    @Test
    public void hotbarSlotsUseSkillsAndItemsOnTwoPagesWithExtraSlots()
    {
        hotbarState();
        hud();
        // A skill slot's third child shows its level, here 5 from skill 28.
        assertEquals("Lv 5", ((TextView) hud.slotLayouts[0].getChildAt(2)).getText().toString());
        // An item slot shows the total over all stacks of that item: 5 + 2 = 7.
        assertEquals("7", ((TextView) hud.slotLayouts[2].getChildAt(2)).getText().toString());
        hud.slotLayouts[0].performClick();
        assertEquals("useSkill(28, 5)", last());
        hud.slotLayouts[2].performClick();
        // Using an item slot sends the first matching stack's inventory index, 3.
        assertEquals("itemAction(use, 3, 0)", last());

        // The second tab shows the later slots, so its second layout holds skill 31 at level 4.
        hud.skillTabViews[1].performClick();
        assertEquals(1, hud.skillTab);
        hud.slotLayouts[1].performClick();
        assertEquals("useSkill(31, 4)", last());

        hud.skillTabViews[0].performClick();
        // Turning the extra slots on saves the choice under "rh-extra-slots"; the extra layout
        // then holds skill 30 at level 2.
        hud.extraSlotsToggle.performClick();
        idle(100);
        assertTrue(hud.extraSlotLayouts[0].isShown());
        assertTrue(activity.getSharedPreferences("ui", 0).getBoolean("rh-extra-slots", false));
        hud.extraSlotLayouts[0].performClick();
        assertEquals("useSkill(30, 2)", last());
        hud.extraSlotsToggle.performClick();
        assertFalse(hud.extraSlotLayouts[0].isShown());
    }

    @Test
    public void hotbarAimBarToastsEmptySlotsAndLongPress()
    {
        hotbarState();
        hud();
        // An aimed ground skill shows the aim bar with Cast and ✕; it hides once aiming ends.
        EngineStandIn.set("useSkill", "@aimground");
        EngineStandIn.set("aiming", true);
        hud.slotLayouts[1].performClick();
        idle(300);
        assertTrue(hud.castBar.isShown());
        assertTrue(hud.castButton.isShown());
        tapIn(hud.castBar, "Cast");
        assertEquals("aimAction(true)", last());
        tapIn(hud.castBar, "\u2715");
        assertEquals("aimAction(false)", last());
        EngineStandIn.set("aiming", false);
        idle(300);
        assertFalse(hud.castBar.isShown());
        // "@aim" shows the bar without Cast; any other answer is a toast.
        EngineStandIn.set("useSkill", "@aim");
        EngineStandIn.set("aiming", true);
        hud.slotLayouts[1].performClick();
        idle(300);
        assertTrue(hud.castBar.isShown());
        assertFalse(hud.castButton.isShown());
        EngineStandIn.set("useSkill", "Not enough SP");
        hud.slotLayouts[0].performClick();
        // The toast shows the engine's answer exactly as returned.
        assertEquals("Not enough SP", ShadowToast.getTextOfLatestToast());

        // The side item slot with no stack left says so.
        hud.slotLayouts[4].performClick();
        // Item 502 has no stack in the inventory record, so its slot toasts instead of sending
        // itemAction.
        assertEquals("You have none left.", ShadowToast.getTextOfLatestToast());

        // An empty slot, and a long press on any slot, open the skill tree to pick for that slot.
        hud.slotLayouts[3].performClick();
        idle(100);
        assertTrue(shown(hud.skillTreePanel));
        // selectedLevel holds the tapped slot's index here: 3 after the empty slot 3, 0 after the
        // long press on slot 0.
        assertEquals(3, hud.skillTreePanel.selectedLevel);
        hud.closeSkillTree();
        hud.slotLayouts[0].performLongClick();
        idle(100);
        assertTrue(shown(hud.skillTreePanel));
        assertEquals(0, hud.skillTreePanel.selectedLevel);
    }

    // ---- Chat ----

    void chatLines()
    {
        // Chat lines are channel, ARGB colour and text; channel 0 shows on the general tab, 1 on
        // World and 3 on Help, and the damage line is a battle message.
        EngineStandIn.chat(0, 0xFFFFFFFF, "Hello nearby");
        EngineStandIn.chat(1, 0xFF00FF00, "World hi");
        EngineStandIn.chat(3, 0xFF0000FF, "Help me");
        EngineStandIn.chat(0, 0xFFFF0000, "[Poring] receives '12' damage points.");
    }

    @Test
    public void chatShowsColouredLinesOnTabsAndSendsInput()
    {
        chatLines();
        hud();
        Spanned log = (Spanned) hud.chatTextView.getText();
        assertTrue(log.toString().contains("Hello nearby\nWorld hi\nHelp me"));
        ForegroundColorSpan[] spans = log.getSpans(0, log.length(), ForegroundColorSpan.class);
        // Each line gets its own colour span, so the second span carries World's green.
        assertEquals(0xFF00FF00, spans[1].getForegroundColor());
        tap("World chat");
        assertEquals("World hi", hud.chatTextView.getText().toString());
        tap("Help chat");
        assertEquals("Help me", hud.chatTextView.getText().toString());

        EditText input = find(EditText.class);
        input.setText("hi all");
        // Sending on the Help tab sends on channel 3 and empties the input.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("chatSend(3, hi all)", last());
        assertEquals("", input.getText().toString());
        // A slash command names an emote and is sent as emote(...) rather than as chat.
        input.setText("/heart");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("emote(3)", last());
        // This "@" command is handled in the app, opening the auto-hunt panel instead of sending a
        // chat line.
        input.setText("@AutoHunt");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle(200);
        assertTrue(shown(hud.autoHuntPanel));

        // Tapping the input label hides the tab row, and the "Chat" button brings it back.
        hud.chatInputLabel.performClick();
        assertFalse(hud.chatTabRow.isShown());
        tap("Chat");
        assertTrue(hud.chatTabRow.isShown());
    }

    @Test
    public void chatMuteOptionsAndBattleMessagesAreKeptPerTab()
    {
        chatLines();
        hud();
        assertTrue(hud.chatTextView.getText().toString().contains("damage points"));
        // The Battle toggle hides damage lines from the log and saves the choice as
        // rhBattleMessages false.
        tap("Battle");
        assertFalse(hud.chatTextView.getText().toString().contains("damage points"));
        assertFalse(activity.getSharedPreferences("ui", 0).getBoolean("rhBattleMessages", true));

        tap("Options");
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Unticking the first option and confirming hides the general lines from this tab and
        // saves the choice as rhChatOpt0_0 false.
        shadowOf(options.getListView()).performItemClick(0);
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(hud.chatTextView.getText().toString().contains("Hello nearby"));
        assertFalse(activity.getSharedPreferences("ui", 0).getBoolean("rhChatOpt0_0", true));

        tap("World chat");
        // Muting World clears its log and saves the mute under the #trade channel key; unmuting
        // rejoins that channel through a chat command.
        tap("Mute");
        assertEquals("", hud.chatTextView.getText().toString());
        assertTrue(activity.getSharedPreferences("ui", 0).getBoolean("rhChatMuted#trade", false));
        tap("Unmute");
        assertEquals("chatSend(0, @channel join #trade)", last());
        assertEquals("World hi", hud.chatTextView.getText().toString());
    }

    // ---- Minimap and top badges ----

    @Test
    public void minimapDrawsTheStateSendsRoutesAndBadgesOpenTheirPanels()
    {
        // Minimap record: map file, width, height, player x and y, a count, and
        // semicolon-separated dots of x, y and colour.
        EngineStandIn.set("minimapState", "prontera.gat\t300\t300\t150.5\t200\t2\t10,20,16711680;30,40,255");
        EngineStandIn.set("file:information\\store.bmp", image("png"));
        hud();
        idle(200);
        // The map name drops its ".gat" suffix.
        assertEquals("prontera", hud.minimap.mapName);
        assertEquals(2, hud.minimap.pings.size());
        // The drawn coordinates are whole numbers, so player x 150.5 reads as 150.
        assertTrue(drawnTexts(hud.minimap).contains("150 200"));
        // A tap on the town's shop marker routes there and names it.
        float[] shop = (float[]) hud.minimap.markerRects.get(0);
        float z = hud.minimap.zoomScale;
        touch(hud.minimap, MotionEvent.ACTION_DOWN, (shop[0] + 6) * z, (shop[1] + 6) * z);
        touch(hud.minimap, MotionEvent.ACTION_UP, (shop[0] + 6) * z, (shop[1] + 6) * z);
        assertEquals("groundRoute(150, 180)", last());
        assertTrue(drawnTexts(hud.minimap).contains("Tool Shop"));

        // Minimizing hides the minimap, relabels the button "Map" and saves the choice that the
        // next test reads at start.
        hud.minimizeButton.performClick();
        assertEquals(View.INVISIBLE, hud.minimap.getVisibility());
        assertEquals("Map", hud.minimizeButton.getText().toString());
        assertTrue(activity.getSharedPreferences("ui", 0).getBoolean("rh-phone-minimized-right", false));
        hud.minimizeButton.performClick();
        assertTrue(hud.minimap.isShown());

        // Five badges in order: login gift, cash shop, raid, rift and Guardian Wars.
        List<View> badges = hud.rightPanelViews;
        assertEquals(5, badges.size());
        assertTrue(badges.get(0) instanceof BadgeView);
        badges.get(0).performClick();
        assertEquals("chatSend(0, @logingift webstatus 1)", last());
        badges.get(1).performClick();
        assertEquals("cashAction(open, 0, null)", last());
        assertNotNull(((BadgeView) badges.get(2)).bitmap);
        assertNotNull(((BadgeView) badges.get(3)).bitmap);
        badges.get(2).performClick();
        assertTrue(shown(hud.raidView));
        badges.get(3).performClick();
        assertTrue(shown(hud.riftView));
        badges.get(4).performClick();
        assertTrue(shown(hud.guardianWarsPanel));
    }

    @Test
    public void minimizedStateIsKeptAcrossStarts()
    {
        // Only this test's name starts with "minimized", so before() saved the minimized choice
        // and the HUD starts in that state.
        hud();
        assertTrue(hud.minimizedRight);
        assertEquals(View.INVISIBLE, hud.minimap.getVisibility());
        assertEquals("Map", hud.minimizeButton.getText().toString());
    }

    // ---- Buff icons ----

    @Test
    public void buffIconsShowKnownStatusesWithTimersAndTooltips()
    {
        // Buff record: a change counter line, then id, a level or count field, total and remaining
        // milliseconds. Id 999 is not a known status and is left out.
        EngineStandIn.set("buffState", "1\n46\t5\t120000\t90000\n999\t1\t1000\t1000\n12\t1\t0\t-1");
        hud();
        idle(200);
        BuffIconView buffs = hud.buffIconView;
        // The known ids are 46 and 12, and 12 comes first in the list.
        assertEquals(2, buffs.entries.size());
        assertEquals(12, ((unnamed.BuffEntry) buffs.entries.get(0)).id);
        float s = buffs.scale;
        // Icons sit 36 units apart vertically, so a touch 10 units into the second row hits the
        // second icon, id 46.
        touch(buffs, MotionEvent.ACTION_DOWN, 10 * s, 36 * s + 10 * s);
        touch(buffs, MotionEvent.ACTION_UP, 10 * s, 36 * s + 10 * s);
        assertEquals(46, buffs.expandedId);
        List<String> texts = drawnTexts(buffs);
        assertTrue(texts.toString(), texts.contains("Poisoned"));
        // 90000 ms remaining is 1 minute 30 seconds, and the pattern allows any seconds because
        // the timer counts down while the test runs.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("1 minute\\(s\\) \\d+ second\\(s\\) left")));
    }

    @Test
    public void minimapAndBuffRecordsThatDoNotParseChangeLittle()
    {
        // Of the three dots only "10,20,255" parses; of the buff lines only the first 46 line
        // parses, since "x" is not a number and the last line is short.
        EngineStandIn.set("minimapState", "prontera.gat\t300\t300\t150\t200\t2\t10,20,255;bad;1,2");
        EngineStandIn.set("buffState", "7\n46\t5\t120000\t90000\n12\tx\t0\t-1\n46\t1");
        hud();
        idle(200);
        // Malformed dots and buff lines are dropped one by one.
        assertEquals(1, hud.minimap.pings.size());
        assertEquals(1, hud.buffIconView.entries.size());
        // A short map record is ignored; a bad number keeps it and the fields after it.
        EngineStandIn.set("minimapState", "geffen.gat\t300\t300\t1\t2");
        idle(200);
        assertEquals("prontera", hud.minimap.mapName);
        // The height field "x" does not parse, so the height stays 300 while the name and width
        // update and the player position, which is not a whole number, keeps 150.
        EngineStandIn.set("minimapState", "geffen.gat\t200\tx\t1\t2\t0");
        idle(200);
        assertEquals("geffen", hud.minimap.mapName);
        assertEquals(200, hud.minimap.mapWidth);
        assertEquals(300, hud.minimap.mapHeight);
        assertEquals(150F, hud.minimap.playerX, 0F);
        assertEquals(0, hud.minimap.pings.size());
        // Buffs are rebuilt only when the change counter moves.
        EngineStandIn.set("buffState", "7\n12\t1\t0\t-1");
        idle(200);
        assertEquals(46, ((unnamed.BuffEntry) hud.buffIconView.entries.get(0)).id);
        EngineStandIn.set("buffState", "8\n12\t1\t0\t-1");
        idle(200);
        assertEquals(12, ((unnamed.BuffEntry) hud.buffIconView.entries.get(0)).id);
    }

    // ---- Controls ----

    @Test
    public void controlsSendJoystickAttackPickupCameraAndEmoteAndCollapseThePortrait()
    {
        hud();
        JoystickView stick = find(JoystickView.class);
        // The stick is touched at its centre and dragged 60 dp right, which the test expects to
        // read as an x of about 0.8.
        touch(stick, MotionEvent.ACTION_DOWN, hud.dp(100), hud.dp(75));
        touch(stick, MotionEvent.ACTION_MOVE, hud.dp(160), hud.dp(75));
        // Each move sends the current stick value, so the last call holds the newest position.
        assertTrue(last(), last().startsWith("joystick(0.8"));
        touch(stick, MotionEvent.ACTION_UP, hud.dp(160), hud.dp(75));
        assertEquals("joystick(0.0, 0.0)", last());
        // With two fingers down, only the steering finger's lift releases the stick.
        touch(stick, MotionEvent.ACTION_DOWN, hud.dp(100), hud.dp(75));
        touch(stick, MotionEvent.ACTION_MOVE, hud.dp(160), hud.dp(75));
        // Lifting the second finger leaves the steering finger down, so no release is sent;
        // lifting finger 0 then sends the zero position.
        twoFingers(stick, 1, hud.dp(160), hud.dp(75));
        assertTrue(last(), last().startsWith("joystick(0.8"));
        twoFingers(stick, 0, hud.dp(160), hud.dp(75));
        assertEquals("joystick(0.0, 0.0)", last());

        tap("ATTACK");
        assertEquals("hudAction(attack)", last());
        hud.autoHuntButton.performClick();
        assertEquals("hudAction(auto)", last());
        // The pickup control is found by its listener's action code 1 rather than by text.
        for (int i = 0; i < hud.getChildCount(); i++)
        {
            View v = hud.getChildAt(i);
            View.OnClickListener l = shadowOf(v).getOnClickListener();
            if (l instanceof HudActionClickListener && ((HudActionClickListener) l).action == 1) v.performClick();
        }
        assertEquals("hudAction(pickup)", last());

        tap("View");
        assertTrue(hud.cameraRow.isShown());
        String[][] camera = {{"\u2212", "zoomOut"}, {"+", "zoomIn"}, {"\u21b6", "left"}, {"Reset", "reset"}, {"\u21b7", "right"}};
        for (String[] button : camera)
        {
            tapIn(hud.cameraRow, button[0]);
            assertEquals("cameraAction(" + button[1] + ")", last());
        }
        // The camera row hides by itself after a period without taps, which 3600 ms covers.
        idle(3600);
        assertFalse(hud.cameraRow.isShown());

        tap("Emote");
        assertTrue(shown(hud.emotionList));
        // The emotion panel's second child is the grid; its first row's second cell maps to
        // EXPRESSION_IDS[1].
        ViewGroup grid = (ViewGroup) hud.emotionList.getChildAt(1);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("emote(" + EmotionListView.EXPRESSION_IDS[1] + ")", last());

        hud.collapseButton.performClick();
        assertFalse(hud.portraitCard.isShown());
        assertFalse(hud.menuButton.isShown());
        hud.collapseButton.performClick();
        assertTrue(hud.portraitCard.isShown());
    }

    // ---- Pickup notices ----

    /** The pills the HUD adds ("text") and takes away again ("-text" once faded out). */
    List<String> watchPickups()
    {
        // Each added pill logs its text, and each removed pill logs it with "-" if it had faded to
        // alpha 0 or "?" if it was removed while still visible.
        List<String> pills = new ArrayList<>();
        ViewGroup.OnHierarchyChangeListener rows = new ViewGroup.OnHierarchyChangeListener()
        {
            @Override
            public void onChildViewAdded(View parent, View child)
            {
                pills.add(((TextView) ((ViewGroup) child).getChildAt(1)).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child)
            {
                // The pill's second child holds the text, as built by the HUD.
                pills.add((child.getAlpha() == 0F ? "-" : "?")
                        + ((TextView) ((ViewGroup) child).getChildAt(1)).getText());
            }
        };
        // The pickup layout is added to the HUD only when the first pickup arrives, so the row
        // listener is attached at that moment.
        hud().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener()
        {
            @Override
            public void onChildViewAdded(View parent, View child)
            {
                if (child == hud.pickupLayout) hud.pickupLayout.setOnHierarchyChangeListener(rows);
            }

            @Override
            public void onChildViewRemoved(View parent, View child)
            {
            }
        });
        return pills;
    }

    @Test
    public void pickupsShowAsFadingPills()
    {
        List<String> pills = watchPickups();
        // Pickup line: item id, amount, a third field, refine level and name, so this reads "+7
        // Sword: 3 ea." and fades out within 200 ms.
        EngineStandIn.queue("takePickups", "1201\t3\t1\t7\tSword");
        idle(200);
        assertEquals("[+7 Sword: 3 ea., -+7 Sword: 3 ea.]", pills.toString());
    }

    @Test
    public void pickupRulesForNamesShortLinesAndTheFourNewest()
    {
        List<String> pills = watchPickups();
        // An empty name falls back to "Item" and the id; the two-field line after it is skipped.
        EngineStandIn.queue("takePickups", "501\t1\t1\t0\t");
        EngineStandIn.queue("takePickups", "502\t2");
        // Four more rows after the first make five, so the oldest row is removed while still
        // visible, which logs "?".
        for (int i = 1; i <= 4; i++) EngineStandIn.queue("takePickups", "60" + i + "\t" + i + "\t1\t0\tGem " + i);
        idle(200);
        // A short line is skipped, an empty name reads "Item <id>", and a fifth row drops the oldest.
        assertEquals("[Item 501: 1 ea., Gem 1: 1 ea., Gem 2: 2 ea., Gem 3: 3 ea., Gem 4: 4 ea., ?Item 501: 1 ea.]",
                pills.subList(0, 6).toString());
    }

    // ---- Respawn and options ----

    static void press(GameOptionsDialog dialog, int button)
    {
        // The dialog's first three children are not buttons, so button n is child 3 + n.
        dialog.getChildAt(3 + button).performClick();
    }

    @Test
    public void deathShowsTheRespawnOptionsWhichSendGameOptions()
    {
        hud();
        // A dead flag with a token shows the respawn dialog with the token option.
        EngineStandIn.set("uiState", "phase=InGame\ndead=1\ntoken=1");
        idle(400);
        GameOptionsDialog dialog = hud.respawnDialog;
        assertTrue(shown(dialog));
        assertTrue(dialog.inGame);
        // Five buttons with a token; the first four send these options in order, and each closes
        // the dialog.
        assertEquals(5, dialog.buttonCount);
        String[] options = {"token", "savepoint", "charselect", "exit"};
        for (int i = 0; i < options.length; i++)
        {
            // Each press hides the dialog, so it is shown again before the next button.
            dialog.setVisibility(View.VISIBLE);
            press(dialog, i);
            assertEquals("gameOption(" + options[i] + ")", last());
            assertFalse(dialog.isShown());
        }
    }

    @Test
    public void respawnWithoutTokenHidesOnRevivalAndMenuSettingsShowsOptions()
    {
        hud();
        EngineStandIn.set("uiState", "phase=InGame\ndead=1");
        idle(400);
        GameOptionsDialog dialog = hud.respawnDialog;
        // Without a token the dialog has one button fewer.
        assertEquals(4, dialog.buttonCount);
        // Clearing the dead flag hides the respawn dialog on the next poll.
        EngineStandIn.set("uiState", "phase=InGame");
        idle(400);
        assertFalse(dialog.isShown());

        menu("Settings");
        assertTrue(shown(dialog));
        assertFalse(dialog.inGame);
        // Opened from the menu the same dialog is in settings mode with six buttons; buttons 1 to
        // 3 name sections that only toast.
        assertEquals(6, dialog.buttonCount);
        String[] sections = {"Settings", "Sound", "BM/Shortcut Settings"};
        for (int i = 0; i < 3; i++)
        {
            press(dialog, 1 + i);
            assertEquals(sections[i] + " is coming next in the app.", ShadowToast.getTextOfLatestToast());
        }
        // Button 5 closes the settings dialog.
        press(dialog, 5);
        assertFalse(dialog.isShown());
    }
}
