/*
 * Tests the character windows by opening them from the menu and checking what EngineStandIn
 * records, with data files written into a TemporaryFolder. before clears SkillTable's static
 * tables and WorldMapView's cached worlds so each test loads its own files. It writes the skill,
 * description and world map files and points the engine's data root at the folder. It then loads
 * the engine with textures, UI phase and map, inventory rows, item info, skill state and status
 * state. Helpers set inventory and item rows, tap grid cells, long-press labels and collect shown
 * image views depth-first, so tests press buttons by index. Some tests follow one job per window;
 * the rest check the rules behind tabs, item names, skill picks and missing files.
 */
package com.fenmerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import standin.EngineStandIn;
import unnamed.CollectionCardView;
import unnamed.SkillInfoLayout;
import unnamed.StatusWindowView;

/**
 * The character windows (inventory, equip and its preview, skill tree, status, world map, item
 * card) as a player opens them from the menu, with the game's data files in a temporary folder.
 */
public class WinTest extends GameTestBase
{
    /**
     * Each test gets its own folder, deleted afterwards, so files written or deleted by one test
     * never reach another.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    /** Knight (7) whose parent is Swordman (1); Bash is in no tree. */
    static final String SKILLS = "p\t7\t1\n"
            + "t\t1\t1\t0\t2\nt\t1\t1\t1\t3\nt\t7\t1\t1\t62\nt\t7\t2\t0\t60\nt\t7\t2\t1\t62\n"
            + "2\tSM_SWORD\tSword Mastery\t10\n3\tSM_TWOHAND\tTwo-Hand Mastery\t10\n5\tSM_BASH\tBash\t10\t1\n"
            + "60\tKN_TWOHANDQUICKEN\tTwohand Quicken\t10\n62\tKN_BOWLINGBASH\tBowling Bash\t10\t1\n";
    /**
     * Uses ^rrggbb colour codes, a <b> tag and ^nItemID^501; the tooltip tests expect the codes
     * and tag removed and the item reference shown as "Red Potion".
     */
    static final String DESCRIPTIONS = "SKILL_DESCRIPT = {\n\t[SKID.SM_BASH] = {\n\t\t\"Bash\",\n"
            + "\t\t\"^777777Hits^000000 one <b>enemy</b> hard.\",\n\t\t\"Drops ^nItemID^501.\"\n\t},\n}\n";
    /**
     * Two worlds; the current map prt_sewb1 is listed under the second, which is why the map
     * window opens on "Dungeons".
     */
    static final String WORLDS = "W\tworldmap.jpg\tMidgard\nL\t100\t200\t300\t30\n"
            + "S\tprontera\t500\t400\t60\t50\t1\t0\tProntera\tCapital\t\n"
            + "S\tprt_fild08\t560\t470\t40\t40\t0\t0\tProntera Field\tLv 5-10\tPoring\n"
            + "W\tdungeon.bmp\tDungeons\nS\tprt_sewb1\t100\t100\t50\t50\t1\t0\tCulvert\tLv 15\t\n";
    /**
     * One small valid PNG, served for every texture and for the world picture.
     */
    static final byte[] PNG = png();

    /**
     * Static, so it keeps rising across tests in one JVM; starting at 7, the first inventory call
     * writes 8.
     */
    static int marker = 7;

    @Override
    protected void before()
    {
        // These tables and caches are static and outlive a test, so clearing them makes the
        // windows reload from this test's files.
        SkillTable.skills.clear();
        SkillTable.pairs.clear();
        SkillTable.trees.clear();
        SkillTable.lazyCache = null;
        WorldMapView.cachedWorlds = null;
        write("data/runehaven/skills.txt", SKILLS);
        write("data/luafiles514/lua files/skillinfoz/skilldescript.lub", DESCRIPTIONS);
        write("data/runehaven/worldmap.txt", WORLDS);
        // Engine file reads resolve under the temporary folder; the item card test checks that a
        // read path ends in item\poring_card.bmp.
        EngineStandIn.dataRoot(data.getRoot());
        // The interface textures the windows draw, by file name (a window missing one rebuilds
        // itself every second of real time).
        for (String name : ("arw_left arw_right btn_e_change_a btn_e_off_a coparison_disable_card_slot equipwin_bg"
                + " equipwin_bg2 equipwin_special skill_up_a sys_base_off sys_close_off sys_mini_off btnbar_mid2"
                + " collection_bg titlebar_mid close btn_resize checkbox_0 checkbox_1 empty_card_slot btn_mounting_normal"
                + " chr_arrow_rotate_l_out chr_arrow_rotate_r_out i_object_3 expand_on_normal w_statwin_bg wv_airplen32"
                + " red_potion knife cotton_shirt sn_hat poring_card SM_SWORD SM_TWOHAND SM_BASH KN_TWOHANDQUICKEN"
                + " KN_BOWLINGBASH arrow jellopy prontera prt_fild08 prt_sewb1 dungeon").split(" "))
            EngineStandIn.set("file:" + name + ".bmp", PNG);
        // The picture named by the first W row of WORLDS.
        EngineStandIn.set("file:worldmap.jpg", PNG);
        // The in-game phase with the culvert map as current, which selects the Dungeons world on
        // the map.
        EngineStandIn.set("uiState", "phase=InGame\nmap=prt_sewb1.GAT");
        // Rows for items 501, 1201 (carrying 4001, the Poring Card), 2301 and 5112, each given a
        // name below; grid cells follow this order within a tab.
        inventory("i\t0\t501\t0\t5\t0\t0\t1\t0\t0\t0\t0\t0\t0",
                "i\t1\t1201\t5\t1\t2\t0\t1\t0\t4\t4001\t0\t0\t0",
                "i\t2\t2301\t4\t1\t16\t16\t1\t0\t0\t0\t0\t0\t0",
                "i\t3\t5112\t4\t1\t256\t256\t1\t0\t0\t0\t0\t0\t0\t99");
        item(501, "Red Potion\tred_potion\t0\tRed Herb?\t\tHeals ^FF0000some^000000 HP.\tA red thing.");
        item(1201, "Knife\tknife\t3\t\t\tA ^0000FFsmall^000000 knife.\t");
        item(2301, "Cotton Shirt\tcotton_shirt\t1\t\t\tA shirt.\t");
        item(5112, "Super Novice Hat\tsn_hat\t0\t\t\tA hat.\t");
        item(4001, "Poring Card\tporing_card\t0\t\t\tA card.\t");
        // 5 skill points, job 7, hotbar row 0 holds Sword Mastery; Bowling Bash is not learned.
        EngineStandIn.set("skillState", "3\nx\t5\t7\nh\t0\t1\t2\t10\n"
                + "s\t2\t0\t10\t0\t0\ns\t5\t1\t7\t8\t0\t1\ns\t60\t1\t1\t14\t0\t1\ns\t62\t1\t0\t13\t0");
        // 48 points; STR 9 +3 (raise 2), AGI 1 (2), VIT 5 -1 (60), INT 1 (0), DEX 20 +2 (3), LUK 1
        // (2); ATK 120+15, MATK 30~40, DEF 10+5, MDEF 3+2, HIT 150, FLEE 80+1, CRIT 5, ASPD 150.
        EngineStandIn.set("statusState", "4\n48\t9\t3\t2\t1\t0\t2\t5\t-1\t60\t1\t0\t0\t20\t2\t3\t1\t0\t2"
                + "\t120\t15\t30\t40\t10\t5\t3\t2\t150\t80\t1\t5\t150");
    }

    /**
     * A black 4 × 4 RGB image encoded with ImageIO; an encoding failure becomes a test failure.
     */
    static byte[] png()
    {
        try
        {
            BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
        catch (IOException e)
        {
            throw new AssertionError(e);
        }
    }

    /** The inventory the engine holds now (a new marker, so the game reads it on its next poll). */
    static void inventory(String... rows)
    {
        // The w and m lines are the same in every call; the inventory test expects "12,345 z" and
        // "150 / 3000" from the w line's 12345, 1500 and 30000.
        EngineStandIn.set("inventoryState", ++marker + "\nw\t1500\t30000\t12345\nm\t4\t2\t3\n" + String.join("\n", rows));
    }

    static void item(int id, String row)
    {
        // The id is repeated as the first field and a trailing tab is appended after the given
        // fields.
        EngineStandIn.set("itemInfo:" + id, id + "\t" + row + "\t");
    }

    void write(String path, String text)
    {
        try
        {
            File f = new File(data.getRoot(), path);
            // Creates missing parents, including the "lua files" folder with a space in its name.
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), text.getBytes(EngineStandIn.TEXT));
        }
        catch (IOException e)
        {
            throw new AssertionError(e);
        }
    }

    GameOverlay game()
    {
        return find(GameOverlay.class);
    }

    /** Selects the n-th cell of the inventory grid. */
    void cell(int n)
    {
        // Cells are children of the first GridLayout found; the idle lets the item panel update
        // before the next check.
        find(GridLayout.class).getChildAt(n).performClick();
        idle(100);
    }

    /** Long-presses the view carrying the text (or its nearest long-clickable parent). */
    void longPress(String label)
    {
        View v = text(label);
        while (!v.isLongClickable()) v = (View) v.getParent();
        v.performLongClick();
        idle(100);
    }

    /** The shown image views under v, those with a click listener only if asked, in layout order. */
    static List<ImageView> images(View v, boolean clickable, List<ImageView> out)
    {
        // isShown skips hidden views and views under hidden parents; the depth-first walk lists a
        // parent before its children, left to right.
        if (v instanceof ImageView && v.isShown() && (!clickable || v.hasOnClickListeners())) out.add((ImageView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) images(((ViewGroup) v).getChildAt(i), clickable, out);
        return out;
    }

    static List<ImageView> buttons(View v)
    {
        return images(v, true, new ArrayList<>());
    }

    static View last(List<? extends View> views)
    {
        // Throws on an empty list, so a window with no buttons fails the test here.
        return views.get(views.size() - 1);
    }

    // ---- one test a job ----

    @Test
    public void inventoryShowsItemsAndSendsItsActions()
    {
        menu("Inventory");
        assertNotNull(text("12,345 z"));
        assertNotNull(text("150 / 3000"));
        assertNotNull(((ImageView) ((ViewGroup) find(GridLayout.class).getChildAt(0)).getChildAt(0)).getDrawable());
        cell(0);
        assertNotNull(text("Red Potion \u00d7 5"));
        tap("Drop");
        // A stack of 5 brings up the amount field with the range 1 to 5; entering 3 sends
        // itemAction(drop, 0, 3) for inventory index 0.
        EditText amount = find(find(ItemInfoView.class), EditText.class);
        assertNotNull(text("How many? (1 - 5)"));
        amount.setText("3");
        // The Drop button next to the amount field, not the one that opened it.
        text((View) amount.getParent(), "Drop").performClick();
        assertTrue(EngineStandIn.called("itemAction(drop, 0, 3)"));
        tap("Quick slot 1");
        // Quick slot 1 is sent as hotkey 8 with the item id 501 and the stack size 5.
        assertTrue(EngineStandIn.called("setHotkey(8, false, 501, 5)"));
        assertNotNull(text("On quick slot 1."));
        // The action button, below the "Use" tab.
        text((View) text("Quick slot 1").getParent().getParent(), "Use").performClick();
        assertTrue(EngineStandIn.called("itemAction(use, 0, 0)"));
        // On the Eqp tab the knife is the first cell, so equipping it sends inventory index 1.
        tap("Eqp");
        cell(0);
        tap("Equip");
        assertTrue(EngineStandIn.called("itemAction(equip, 1, 2)"));
        tap("Details");
        assertNotNull(find(CollectionCardView.class));
        // The ✕ closes the item panel, removing ItemInfoView.
        tap("\u2715");
        assertNull(find(ItemInfoView.class));
    }

    @Test
    public void itemCardShowsNameSlotsColouredDescriptionAndCards()
    {
        menu("Inventory");
        tap("Eqp");
        cell(0);
        tap("Details");
        CollectionCardView card = find(CollectionCardView.class);
        assertNotNull(text(card, "+4 Knife [3]"));
        assertNull(text(card, "Preview"));
        Spanned description = (Spanned) text(card, "A small knife.").getText();
        ForegroundColorSpan[] colours = description.getSpans(0, description.length(), ForegroundColorSpan.class);
        // "A ^0000FFsmall^000000 knife." is expected to give three colour spans, the first two in
        // different colours.
        assertEquals(3, colours.length);
        assertNotEquals(colours[0].getForegroundColor(), colours[1].getForegroundColor());
        // Four card slots: the Poring Card in the first, two empty, one closed.
        assertEquals(4, ((ViewGroup) card.getChildAt(1)).getChildCount());
        assertTrue(EngineStandIn.reads().stream().anyMatch(p -> p.endsWith("\\item\\poring_card.bmp")));
        // The card's first clickable image closes it.
        buttons(card).get(0).performClick();
        idle(100);
        assertNull(find(CollectionCardView.class));
    }

    @Test
    public void equipWindowShowsWornItemsAndTakesThemOffOnASecondTap()
    {
        menu("Equip");
        EquipPanel panel = find(EquipPanel.class);
        assertNotNull(text(panel, "Super Novice Hat"));
        assertTrue(images(panel, false, new ArrayList<>()).stream().anyMatch(v -> v.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) v.getDrawable()).getBitmap().getHeight() == 125));
        tap("Cotton Shirt");
        // The first tap selects the shirt and shows the prompt; only the second tap sends unequip
        // for inventory index 2.
        tap("Tap again to take off");
        assertTrue(EngineStandIn.called("itemAction(unequip, 2, 0)"));
        // The Costume tab hides the shirt; General brings it back for the long-press that follows.
        tap("Costume");
        assertNull(text("Cotton Shirt"));
        tap("General");
        longPress("Super Novice Hat");
        tap("Preview");
        EquipPreviewView look = find(EquipPreviewView.class);
        assertNotNull(look);
        List<ImageView> arrows = buttons(look);
        // Button 0 closes the preview; buttons 1 and 2 step the outfit forward and back, 0 → 1 →
        // 0.
        arrows.get(1).performClick();
        assertEquals(1, look.outfit);
        arrows.get(2).performClick();
        assertEquals(0, look.outfit);
        arrows.get(0).performClick();
        assertNull(find(EquipPreviewView.class));
        // The panel's first clickable image minimizes it, hiding the tabs, and the second closes
        // it.
        buttons(panel).get(0).performClick();
        idle(100);
        assertNull(text(panel, "General"));
        buttons(panel).get(1).performClick();
        idle(100);
        assertNull(find(EquipPanel.class));
    }

    @Test
    public void skillTreeListsSkillsRaisesThemAndPlacesThemOnASlot()
    {
        menu("Skills");
        assertNotNull(text("Skill Points: 5"));
        assertNotNull(text("Sword Mastery"));
        tap("2nd");
        // Three parents up from the name is the skill's row, whose second child holds the raise
        // button.
        ViewGroup row = (ViewGroup) text("Twohand Quicken").getParent().getParent().getParent();
        buttons(row.getChildAt(1)).get(0).performClick();
        assertTrue(EngineStandIn.called("skillUp(60)"));
        // Tapping a hotbar slot while the skill window is open enters pick mode; picking Twohand
        // Quicken sends slot 1, skill 60, level 1 and closes the window.
        game().slotLayouts[1].performClick();
        idle(100);
        assertNotNull(text("pick a skill"));
        tap("Twohand Quicken");
        assertTrue(EngineStandIn.called("setHotkey(1, true, 60, 1)"));
        assertNull(find(SkillInfoLayout.class));
        menu("Skills");
        tap("Etc");
        // Bash belongs to no tree, so it is listed under Etc; its tooltip shows the description
        // with codes and tags removed and the item reference resolved.
        longPress("Bash");
        assertNotNull(text(find(SkillTooltip.class), "Hits one enemy hard.\nDrops Red Potion."));
    }

    @Test
    public void statusWindowShowsStatsAndRaisesOne()
    {
        menu("Stats");
        StatusWindowView status = find(StatusWindowView.class);
        assertNotNull(text(status, "120 + 15"));
        assertNotNull(text(status, "30 ~ 40"));
        assertNotNull(text(status, "10 + 5"));
        assertNotNull(text(status, "- 1"));
        // Minimize and close, then a raise arrow for each stat the 48 points can pay for.
        List<ImageView> buttons = buttons(status);
        assertEquals(2 + 4, buttons.size());
        // The first raise arrow belongs to STR and sends stat index 0.
        buttons.get(2).performClick();
        assertTrue(EngineStandIn.called("raiseStat(0)"));
        // Minimizing hides the values; the close button then removes the window.
        buttons.get(0).performClick();
        idle(100);
        assertNull(text(status, "120 + 15"));
        buttons.get(1).performClick();
        idle(100);
        assertNull(find(StatusWindowView.class));
    }

    @Test
    public void worldMapOpensOnTheCurrentRegionAndShowsASpot()
    {
        menu("Map");
        WorldMapView map = find(WorldMapView.class);
        assertNotNull(text(map, "Dungeons"));
        // Tapping the world title opens a popup menu, whose item 0 switches to Midgard.
        tap("Dungeons");
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(0, 0);
        idle(100);
        assertNotNull(text(map, "Midgard"));
        // The point lies on the Prontera spot, so its name appears in the window.
        touchMap(map, 530, 425);
        assertNotNull(text(map, "Prontera"));
        tap("Mob");
        // The Mob toggle sets showMobs on the map view.
        assertTrue(map.showMobs);
        // The map's last clickable image closes it.
        last(buttons(map)).performClick();
        assertNull(find(WorldMapView.class));
    }

    /** A tap at the given point of the 1280 × 1024 world picture. */
    void touchMap(WorldMapView map, float x, float y)
    {
        unnamed.WorldMapCanvas canvas = map.mapCanvas;
        // Refreshes scale and offsetX for the current size first; x gains the horizontal offset, y
        // is only scaled, e.g. scale 0.5 and offset 40 turn (530, 425) into (305, 212.5).
        canvas.updateScale();
        x = canvas.offsetX + x * canvas.scale;
        y *= canvas.scale;
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up share a timestamp, so this is an instant tap at one point.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    // ---- the rules the windows rest on ----

    @Test
    public void inventoryTabsAndActionsFollowTheItemType()
    {
        // Adds a 300-arrow stack (1750), the card 4001, the shirt and two Jellopy (909) to a
        // single Red Potion.
        inventory("i\t0\t501\t0\t1\t0\t0\t1\t0\t0\t0\t0\t0\t0",
                "i\t1\t1750\t10\t300\t32768\t32768\t1\t0\t0\t0\t0\t0\t0",
                "i\t2\t4001\t6\t1\t0\t0\t1\t0\t0\t0\t0\t0\t0",
                "i\t3\t2301\t4\t1\t16\t16\t1\t0\t0\t0\t0\t0\t0",
                "i\t4\t909\t3\t2\t0\t0\t1\t1\t0\t0\t0\t0\t0");
        item(1750, "Arrow\tarrow\t0\t\t\tAn arrow.\t");
        item(909, "Jellopy\tjellopy\t0\t\t\tSoft.\t");
        idle(200);
        menu("Inventory");
        cell(0);
        tap("Drop");
        // A stack of one is dropped at once, without the amount prompt.
        assertTrue(EngineStandIn.called("itemAction(drop, 0, 1)"));
        assertNull(text("How many?"));
        tap("Eqp");
        assertEquals(0, find(GridLayout.class).getChildCount());
        tap("Fav");
        cell(0);
        // The card on the Fav tab can't be used, and Quick slot 1 then sends no setHotkey.
        assertNotNull(text("Can\u2019t be used"));
        tap("Quick slot 1");
        assertFalse(EngineStandIn.called("setHotkey"));
        tap("Etc");
        // The Etc tab holds two items; the first is the arrow stack at inventory index 1.
        assertEquals(2, find(GridLayout.class).getChildCount());
        cell(0);
        tap("Unequip");
        assertTrue(EngineStandIn.called("itemAction(unequip, 1, 0)"));
        tap("Drop");
        EditText amount = find(find(ItemInfoView.class), EditText.class);
        amount.setText("999");
        text((View) amount.getParent(), "Drop").performClick();
        // 999 is more than the stack, and the drop is sent for the whole stack of 300.
        assertTrue(EngineStandIn.called("itemAction(drop, 1, 300)"));
        cell(1);
        tap("Insert card");
        // Insert card only shows a message and sends nothing.
        assertNotNull(text("Card insertion comes with the Equipment window."));
    }

    @Test
    public void itemNamesComeFromItemInfoTheMakerAndTheMessageTable()
    {
        StringBuilder table = new StringBuilder();
        for (int i = 1; i <= 470; i++)
            table.append(i == 461 ? "Doubly Strong #" : i == 452 ? "'s Flaming #" : i == 117 ? "Earthen#" : "M" + i).append("\r\n");
        write("data/msgstringtable.txt", table.toString());
        // The name the engine returns for the maker id in the second knife row.
        EngineStandIn.set("makerName:131074", "Smith");
        inventory("i\t0\t501\t0\t2\t0\t0\t0\t0\t0\t0\t0\t0\t0",
                "i\t1\t1201\t5\t1\t2\t0\t1\t0\t0\t255\t2563\t2\t2",
                "i\t2\t1201\t5\t1\t2\t0\t1\t0\t0\t255\t2\t0\t0",
                "i\t3\t1234\t5\t1\t2\t0\t1\t0\t0\t0\t0\t0\t0");
        item(1234, "Broken\tbroken");
        idle(200);
        menu("Inventory");
        cell(0);
        assertNotNull(text("Red Herb? \u00d7 2"));
        assertNotNull(text("A red thing."));
        tap("Eqp");
        cell(0);
        // The table parts wrap the maker and the base name: "Doubly Strong #" around "Smith's
        // Flaming #" around "Knife".
        assertNotNull(text("Doubly Strong Smith's Flaming Knife"));
        assertNotNull(text("Weapon"));
        assertNull(text("slots"));
        tap("Details");
        CollectionCardView card = find(CollectionCardView.class);
        assertNotNull(text(card, "Doubly Strong Smith's Flaming Knife"));
        assertEquals(1, card.getChildCount());
        cell(1);
        assertNotNull(text("Earthen Knife"));
        cell(2);
        // Item 1234's info row is short, and its name is expected to fall back to "Item 1234".
        assertNotNull(text("Item 1234"));
    }

    @Test
    public void skillWindowGridLevelsInfoAndPickRules()
    {
        // Slot 0 holds Sword Mastery, so its long-press offers Clear slot; slot 2 is empty and
        // offers none.
        game().slotLayouts[0].performLongClick();
        idle(100);
        tap("Clear slot");
        assertTrue(EngineStandIn.called("setHotkey(0, false, 0, 0)"));
        assertNull(find(SkillInfoLayout.class));
        game().slotLayouts[2].performLongClick();
        idle(100);
        assertNull(text("Clear slot"));
        last(buttons(find(SkillInfoLayout.class))).performClick();
        idle(100);
        tap("2nd");
        // Grid names are shortened with "..."; the first button next to Twohand... raises skill
        // 60.
        buttons((View) text("Twohand...").getParent()).get(0).performClick();
        assertTrue(EngineStandIn.called("skillUp(60)"));
        tap("Bowling...");
        // Bowling Bash is not learned, so tapping it only shows a toast.
        assertEquals("Learn this skill first.", ShadowToast.getTextOfLatestToast());
        tap("Etc");
        // The first button next to "7 / 7" lowers Bash's chosen level to 6, which the later hotbar
        // placements send.
        buttons((View) text("7 / 7").getParent()).get(0).performClick();
        idle(100);
        assertNotNull(text("6 / 7"));
        tap("Bash");
        assertTrue(EngineStandIn.called("setHotkey(2, true, 5, 6)"));
        menu("Skills");
        // In info mode a tap on a skill toggles its tooltip instead of selecting it.
        tap("view skill info");
        tap("Bash");
        assertNotNull(text(find(SkillTooltip.class), "Hits one enemy hard."));
        tap("Bash");
        assertNull(find(SkillTooltip.class));
        // A skill selected outside pick mode stays selected while the window is minimized, and
        // a hotbar tap places it at the chosen level.
        tap("Bash");
        // The first button minimizes the window while Bash stays selected.
        buttons(find(SkillInfoLayout.class)).get(0).performClick();
        assertNull(find(SkillInfoLayout.class));
        game().slotLayouts[3].performClick();
        assertTrue(EngineStandIn.called("setHotkey(3, true, 5, 6)"));
    }

    @Test
    public void missingDataFilesLeaveTheWindowsUsable()
    {
        // Without the data files and with the static tables cleared, the windows must fall back to
        // defaults.
        new File(data.getRoot(), "data/runehaven/skills.txt").delete();
        new File(data.getRoot(), "data/luafiles514/lua files/skillinfoz/skilldescript.lub").delete();
        new File(data.getRoot(), "data/runehaven/worldmap.txt").delete();
        SkillTable.skills.clear();
        SkillTable.trees.clear();
        SkillTable.pairs.clear();
        // A status state that only partly parses: the window still shows 7 and only the minimize
        // and close buttons.
        EngineStandIn.set("statusState", "5\n7\tx");
        menu("Skills");
        tap("Etc");
        // A skill absent from the tables is listed as "Skill 60"; its tooltip reads "..." and is
        // gone after 600 ms.
        longPress("Skill 60");
        assertNotNull(text(find(SkillTooltip.class), "..."));
        idle(600);
        assertNull(find(SkillTooltip.class));
        menu("Stats");
        assertNotNull(text(find(StatusWindowView.class), "7"));
        assertEquals(2, buttons(find(StatusWindowView.class)).size());
        menu("Map");
        WorldMapView map = find(WorldMapView.class);
        touchMap(map, 530, 425);
        // With no world list, the title shows only the ▾ after two spaces.
        assertEquals("  \u25be", text(map, "\u25be").getText().toString());
    }
}
