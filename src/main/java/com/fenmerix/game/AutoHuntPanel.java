/*
 * Builds and refreshes an Android settings panel for an automatic hunting mode, with every value
 * coming from text replies to chat commands. Commands go through enqueueCommand into a queue that
 * sendNextCommand drains one at a time over NativeBridge.chatSend, encoded as EUC-KR, posting a
 * 150 ms delayed task after each send. Replies are fed to parseConfig, which fills the settings
 * map and the per-list fields. It calls rebuildPanel once a full settings line or a list's end
 * line has arrived. rebuildPanel restyles the status, buttons and tab strip, clears contentLayout,
 * and calls the populate method for currentTab, which builds cards through createSection and the
 * other widget factories. Every visible string passes through translate, which switches to a
 * bundled Malay table when the lang setting is 1.
 */
package com.fenmerix.game;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.ActionCallback;
import unnamed.ActionClickListener;
import unnamed.AutoHuntClickListener;
import unnamed.ActionRunnable;
import unnamed.AmountClickListener;
import unnamed.CheckChangeListener;
import unnamed.CheckDrawable;
import unnamed.CheckedChangeDispatcher;
import unnamed.CommandClickListener;
import unnamed.FlowLayout;
import unnamed.FocusHighlightListener;
import unnamed.FormatUtil;
import unnamed.GameCommandRunnable;
import unnamed.InterceptScrollView;
import unnamed.IntListener;
import unnamed.ItemActionListener;
import unnamed.ListIndexCallback;
import unnamed.RowToggleListener;
import unnamed.RunnableClickListener;
import unnamed.ToggleNumberListener;

/**
 * The Auto Hunt settings panel.
 *
 * All values come from the server's replies to @aacfg commands. Commands are
 * queued and sent one at a time.
 */
public final class AutoHuntPanel extends FrameLayout {

    /** Translations loaded from the bundled asset, shared by all panels. */
    public static HashMap translations;

    /**
     * Encoding for every command sent by sendNextCommand; characters EUC-KR cannot represent are
     * replaced by the charset's substitute bytes during getBytes.
     */
    public static final Charset CHARSET = Charset.forName("EUC-KR");

    /**
     * Receives the running state from parseConfig whenever a settings line closed by end=1
     * arrives.
     */
    public final GameOverlay listener;
    /**
     * Bound to the main looper, so tasks posted here (the error-clear task and the task posted
     * after each command) run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** name -> value, from the settings line. */
    public final HashMap settings = new HashMap<>();

    /** Lines collected per list until its end line arrives. */
    public final HashMap pendingLists = new HashMap<>();
    /**
     * Rows are String arrays split on '|' with trailing empties kept, and the field is replaced,
     * not appended to, when its end line arrives. For mobs, populateMob reads index 0 as the id, 1
     * the name, 2 the count on this map, 3 and 4 the hunt and avoid flags ("1" for set), 5 the
     * level and 6 the EXP percent.
     */
    public List mobs = new ArrayList<>();
    /**
     * Skill rows are read as id, name, level, target kind (1, 2 or 3) and a selected flag "1" at
     * index 4.
     */
    public List skills = new ArrayList<>();
    /**
     * Buff rows are read as id, name, level and an active flag "1"; this field is filled together
     * with skills when the skills end line arrives.
     */
    public List buffs = new ArrayList<>();
    /**
     * Loot rows are read as id and name; populateLoot shows their count against a limit of 10.
     */
    public List loot = new ArrayList<>();
    /**
     * Drop rows for selectedMob are read as id, name, rate in hundredths of a percent, and a flag
     * "1" when the item is already in the loot list.
     */
    public List drops = new ArrayList<>();
    /**
     * Potion rows are read as item id, name and carried amount; the row whose id equals the
     * hp_item setting is shown selected.
     */
    public List potions = new ArrayList<>();

    /**
     * Should be one of the keys in TABS; rebuildPanel and requestTabData switch on it, and an
     * unknown key leaves the content with only the language row.
     */
    public String currentTab = "basic";

    /**
     * FIFO of raw chat commands: enqueueCommand appends at the tail and sendNextCommand polls from
     * the head.
     */
    public final ArrayDeque commandQueue = new ArrayDeque<>();
    /**
     * True from the first send until a poll finds the queue empty; while it is true,
     * enqueueCommand only queues.
     */
    public boolean sending;

    /**
     * Tab TextViews, each tagged with its TABS key; rebuildPanel compares the tag with currentTab
     * to style the active one.
     */
    public final ArrayList tabButtons = new ArrayList<>();
    /**
     * Holds the cards of the current tab; rebuildPanel clears it, and createSection appends each
     * new card to it directly.
     */
    public LinearLayout contentLayout;
    public ScrollView scrollView;
    /**
     * Shows RUNNING, STOPPED or LOADING, chosen in rebuildPanel from the v and on settings.
     */
    public TextView statusLabel;
    public TextView toggleButton;
    public TextView resetButton;
    public TextView closeButton;
    /**
     * Shown by parseConfig on an error line; while it is null, error lines change nothing on
     * screen.
     */
    public TextView errorLabel;

    /** Monster whose drops the Loot tab shows; zero for none. */
    public int selectedMob;

    /**
     * Set when a rebuild was skipped because a number field had focus, and cleared when a rebuild
     * goes ahead.
     */
    public boolean editingField;
    /**
     * rebuildPanel does nothing until this is true, so the widgets must exist and this flag be set
     * before replies can show.
     */
    public boolean built;

    /** Scale factor from dp to pixels. */
    public float density;

    /**
     * Each pair is the tab key, then its English label; rebuildPanel looks the label up by a tab's
     * tag and translates it.
     */
    public static final String[][] TABS = {
        {"basic", "Basic"}, {"tele", "Teleport"}, {"mob", "Monster"},
        {"skill", "Skill"}, {"potion", "Potion"}, {"move", "Move"},
        {"loot", "Looting"}, {"item", "Item"}
    };

    /**
     * Being clickable, the panel consumes touches on its empty areas instead of letting them reach
     * views underneath. density is not set here, so it must be assigned before any widget is
     * built.
     */
    public AutoHuntPanel(Context context, GameOverlay listener) {
        super(context);
        this.listener = listener;
        setClickable(true);
    }

    /**
     * Rounds to the nearest pixel: with density 2.75, scale(9) is 24.75, which rounds to 25. While
     * density is still 0, every size comes out 0.
     */
    public final int scale(float dp) {
        return Math.round(dp * density);
    }

    /*
     * Server pull.
     */

    /**
     * Forwards a key=value change to the server's aacfg command.
     */
    public final void sendSetting(int value, String key) {
        // For sendSetting(30, "potion_hp") the queued text is "@aacfg set potion_hp 30"; note that
        // the value comes first in the parameter list.
        enqueueCommand("@aacfg set " + key + " " + value);
    }

    /**
     * Requests the lists the current tab shows.
     */
    public final void requestTabData() {
        // Tabs built only from the settings line need no request. Loot asks for both loot and mobs
        // because it shows its list beside the monster picker.
        switch (currentTab) {
            case "basic":
            case "item":
            case "tele":
            case "move":
                break;
            case "skill":
                enqueueCommand("@aacfg skills");
                break;
            case "potion":
                enqueueCommand("@aacfg potions");
                break;
            case "mob":
                enqueueCommand("@aacfg mobs");
                break;
            case "loot":
                enqueueCommand("@aacfg loot");
                enqueueCommand("@aacfg mobs");
                break;
        }
    }

    /*
     * Reply parsing.
     */

    public final void parseConfig(String raw) {
        // A reply may hold many lines, each handled on its own; blank lines and lines with no '='
        // (or with '=' first) are skipped.
        for (String line : raw.split("\n")) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            // Only the first '=' splits key from value, so a settings line such as "on=1;lang=0"
            // yields key "on" and falls through to the settings branch below.
            int eq = line.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = line.substring(0, eq);
            String value = line.substring(eq + 1);
            // "end=1" closes a settings line, not a list, so it is excluded here and reaches the
            // final branch, which stores end=1 and rebuilds. Any other end value names a list
            // whose collected lines are moved out of pendingLists into the matching field.
            if (key.equals("end") && !value.equals("1")) {
                List table = takeList(value);
                // The skills end line also claims the buff lines collected so far, so buffs need
                // no end line of their own.
                if (value.equals("skills")) {
                    skills = table;
                    buffs = takeList("buffs");
                } else {
                    // An end line for an unknown table still drains its pending lines; applyList
                    // then ignores them.
                    applyList(value, table);
                }
                rebuildPanel();
            } else if (key.equals("error")) {
                String message;
                switch (value) {
                    case "lootfull":
                        message = "Your loot list is full (10 items). Remove one first.";
                        break;
                    case "monster":
                        message = "That monster cannot be hunted (bosses and MVPs never are).";
                        break;
                    case "skill":
                        message = "That skill is not learned by this character.";
                        break;
                    case "buff":
                        message = "That buff is not available to this character.";
                        break;
                    default:
                        message = "That change was not accepted.";
                        break;
                }
                if (errorLabel != null) {
                    errorLabel.setText(translate(message));
                    errorLabel.setVisibility(VISIBLE);
                    errorLabel.bringToFront();
                    // Removing the pending task first means each new error restarts the 3.5 s
                    // timer, so an earlier timer cannot cut the new message short.
                    handler.removeCallbacks(clearErrorTask);
                    handler.postDelayed(clearErrorTask, 3500);
                }
            } else if (key.equals("ok")) {
                // An accepted change is followed by a fresh copy of the affected lists.
                switch (value) {
                    case "hunt":
                    case "avoid":
                    case "huntall":
                    case "avoidnone":
                        enqueueCommand("@aacfg mobs");
                        break;
                    case "buff":
                    case "buffnone":
                        enqueueCommand("@aacfg skills");
                        break;
                    case "lootitem":
                    case "lootclear":
                        // After a loot change, the loot list, the selected monster's drops and the
                        // get command are queued behind each other in that order.
                        enqueueCommand("@aacfg loot");
                        // The drops request needs a monster id, so it is only sent while a monster
                        // is selected on the Loot tab.
                        if (selectedMob != 0) {
                            enqueueCommand("@aacfg drops " + selectedMob);
                        }
                        enqueueCommand("@aacfg get");
                        break;
                }
            } else if (key.equals("mob") || key.equals("skill") || key.equals("buff")
                    || key.equals("loot") || key.equals("drop") || key.equals("potion")) {
                // Maps the singular line key to the list name used in end lines: "drop" becomes
                // "drops" and "loot" stays "loot".
                String table = key.equals("mob") ? "mobs" : key.equals("skill") ? "skills"
                             : key.equals("buff") ? "buffs" : key.equals("loot") ? "loot"
                             : key.equals("potion") ? "potions" : "drops";
                List list = (List) pendingLists.get(table);
                if (list == null) {
                    list = new ArrayList();
                    pendingLists.put(table, list);
                }
                // Limit -1 keeps trailing empty fields, so "7|Poring||" gives four fields and the
                // index checks in the populate methods stay consistent.
                list.add(value.split("\\|", -1));
            } else {
                // Settings line: k=v pairs joined by ';'.
                for (String pair : line.split(";")) {
                    int pe = pair.indexOf('=');
                    if (pe <= 0) {
                        continue;
                    }
                    String name = pair.substring(0, pe);
                    int v = parseIntSafe(pair.substring(pe + 1));
                    settings.put(name, Integer.valueOf(v));
                }
                // The panel is only rebuilt once the closing end=1 pair is seen, whether it ends a
                // longer line or stands alone.
                if (line.endsWith(";end=1") || line.equals("end=1")) {
                    // Pass the running state on to the overlay.
                    listener.setAutoHuntActive(getSetting("on") != 0);
                    rebuildPanel();
                }
            }
        }
    }

    /**
     * Removes and returns the lines collected for a list, or an empty list.
     */
    public final List takeList(String table) {
        // Removing the entry means a second end line for the same table yields an empty list
        // instead of replaying old lines.
        List list = (List) pendingLists.remove(table);
        return list != null ? list : new ArrayList();
    }

    /**
     * Assigns a finished list to its field; skills and buffs are assigned by parseConfig itself,
     * and other names are dropped.
     */
    private void applyList(String table, List list) {
        if (table.equals("mobs")) {
            mobs = list;
        } else if (table.equals("loot")) {
            loot = list;
        } else if (table.equals("drops")) {
            drops = list;
        } else if (table.equals("potions")) {
            potions = list;
        }
    }

    /**
     * Posted by parseConfig 3.5 s after each error. It is kept in one field so that
     * removeCallbacks finds the same instance.
     */
    public final GameCommandRunnable clearErrorTask = new GameCommandRunnable(this, (byte) 5);

    /*
     * Rendering.
     */

    public final void rebuildPanel() {
        // Skips work while the panel is not ready, hidden or detached. Replies still update the
        // data, so the next rebuild shows it.
        if (!built || getVisibility() != VISIBLE || getParent() == null) {
            return;
        }
        // Rebuilding now would discard a value being edited, so only note it.
        if (contentLayout.findFocus() instanceof EditText) {
            editingField = true;
            return;
        }
        editingField = false;

        // The presence of the v key is the marker that at least one settings line has been
        // received.
        boolean loaded = settings.containsKey("v");
        boolean on = getSetting("on") != 0;
        statusLabel.setText(translate(loaded ? (on ? "RUNNING" : "STOPPED") : "LOADING"));
        // The status box colour follows the same three states as the text.
        statusLabel.setBackground(roundedBox(13,
                loaded ? (on ? 0xFF2C8C3C : 0xFFB03428) : 0xFF5A6E96, 0xFFFFFFFF));
        toggleButton.setText(translate(on ? "Stop" : "Start"));
        resetButton.setText(translate("Reset"));
        closeButton.setText(translate("Close"));
        // Style 2 (red) while running and style 1 (green) while stopped, matching the Stop and
        // Start text.
        toggleButton.setBackground(buttonBackground(on ? 2 : 1));

        for (Object btn : tabButtons) {
            TextView tab = (TextView) btn;
            boolean active = currentTab.equals(tab.getTag());
            String label = null;
            // Linear search of TABS by tag; the last match wins, and a tag missing from TABS
            // leaves label null.
            for (String[] t : TABS) {
                if (t[0].equals(tab.getTag())) {
                    label = t[1];
                }
            }
            tab.setText(translate(label));
            tab.setTextColor(active ? 0xFF16428A : 0xFF26364F);
            tab.setTypeface(Typeface.create("sans-serif", active ? Typeface.BOLD : Typeface.NORMAL));
            float r = scale(9);
            android.graphics.drawable.GradientDrawable fill = new android.graphics.drawable.GradientDrawable();
            fill.setColor(active ? 0xFFECF2FA : 0xFFCDDCF2);
            fill.setStroke(Math.max(1, scale(1)), active ? 0xFF3470CE : 0xFF96AFD2);
            // Radii are x/y pairs in the order top-left, top-right, bottom-right, bottom-left, so
            // only the top corners are rounded.
            fill.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
            android.graphics.drawable.Drawable drawable = fill;
            if (active) {
                android.graphics.drawable.GradientDrawable bar = FormatUtil.solidDrawable(0xFF3470CE);
                bar.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
                android.graphics.drawable.LayerDrawable ld = new android.graphics.drawable.LayerDrawable(
                        new android.graphics.drawable.Drawable[]{bar, fill});
                // Insetting the fill 3 dp from the top lets a 3 dp strip of the accent bar show
                // above it on the active tab.
                ld.setLayerInset(1, 0, scale(3), 0, 0);
                drawable = ld;
            }
            tab.setBackground(drawable);
            int pt = scale(12);
            // The active tab gets 3 dp more top padding, which matches the strip drawn above its
            // fill.
            int bt = active ? scale(13) : scale(10);
            tab.setPadding(pt, bt, pt, scale(9));
        }

        // Keep the scroll position across the rebuild.
        int scrollY = scrollView.getScrollY();
        // Every rebuild creates all content views from scratch, and the old views and their
        // listeners are dropped.
        contentLayout.removeAllViews();

        LinearLayout languageRow = createHorizontalRow();
        languageRow.setPadding(0, scale(12), 0, scale(12));
        languageRow.addView(createLabel("Language / Bahasa", 14, 0xFF0F1621), wrapParams());
        TextView english = makeTabButton("English");
        english.setOnClickListener(new AutoHuntClickListener(this, (byte) 6));
        languageRow.addView(english, wrapParams());
        TextView malay = makeTabButton("Bahasa Melayu");
        malay.setOnClickListener(new AutoHuntClickListener(this, (byte) 1));
        languageRow.addView(malay, wrapParams());
        contentLayout.addView(languageRow);

        // Until the settings line arrives the tab cannot be filled.
        if (!loaded) {
            TextView wait = createLabel("Loading your settings...", 14, 0xFF3E4C62);
            wait.setPadding(scale(10), scale(10), scale(10), scale(10));
            contentLayout.addView(wait);
            // The saved offset is restored here too, because this path returns before the restore
            // at the end.
            scrollView.post(new ListIndexCallback(this, scrollY, (byte) 1));
            return;
        }

        switch (currentTab) {
            case "basic":    populateBasic();    break;
            case "mob":      populateMob();      break;
            case "skill":    populateSkill();    break;
            case "item":     populateItem();     break;
            case "potion":   populatePotion();   break;
            case "tele":     populateTele();     break;
            case "move":     populateMove();     break;
            case "loot":     populateLoot();     break;
        }

        // Posted to the scroll view's queue instead of run inline, so it runs after the current
        // rebuild has returned.
        scrollView.post(new ListIndexCallback(this, scrollY, (byte) 1));
    }

    /*
     * Basic.
     */

    private void populateBasic() {
        // Cards appear in the order createSection is called, since each card adds itself to
        // contentLayout.
        ViewGroup sp = createSection("Combat", null);
        sp.addView(createNumberSetting("sp_basic_pct", 10,
                "Use only normal attacks when SP is below", "%"));
        sp.addView(createNumberRow("giveup_secs",
                "Give up a target after", "seconds without getting closer or hitting it"));
        sp.addView(createCheckRow("stay", "Stay Alert: do not roam, only fight what comes on screen"));
        sp.addView(createNote("Saved for this character as soon as you change it."));
    }

    /*
     * Mob.
     */

    private void populateMob() {
        ViewGroup sec = createSection("Monsters on this map", null);
        sec.addView(createNote("With no Hunt picked, every monster is hunted. "
                + "Avoided ones are never attacked. Bosses and MVPs never are."));

        // Example: level 50 with exp_gap 10 shows "40-60", and level 5 with gap 10 shows "1-15"
        // because the lower bound is clamped to 1. A gap of 0 or less shows Everything.
        if (settings.containsKey("base_level")) {
            int level  = getSetting("base_level");
            int range  = getSetting("exp_gap");
            String band = range > 0 ? Math.max(1, level - range) + "-" + (level + range)
                                    : translate("Everything");
            sec.addView(createNote(translate("Your level") + ": " + level
                    + " | " + translate("Full EXP range") + ": " + band + "\n"
                    + translate("Level-gap modifier only; other EXP bonuses apply separately.") + "\n"
                    + translate("Type @showexp to turn EXP-gain messages on or off.")));
        }

        ArrayList rows = new ArrayList();
        for (String[] m : (List<String[]>) mobs) {
            LinearLayout row = createRow();
            SpannableStringBuilder line = new SpannableStringBuilder(
                    FormatUtil.appendText(new StringBuilder(), fieldAt(m, 1), " "));
            int ds = line.length();
            // Level and EXP share, coloured when the share is reduced.
            int ds2 = -1;
            int de = -1;
            int exp = 0;
            // Level and EXP fields are optional. With exactly six fields, or an empty m[6], the
            // share defaults to 100.
            if (m.length > 5) {
                int percent = (m.length > 6 && !m[6].isEmpty()) ? parseIntSafe(m[6]) : 100;
                line.append("Lv.").append(m[5].isEmpty() ? "?" : m[5]).append(' ');
                ds2 = line.length();
                line.append(String.valueOf(percent)).append("% ").append(translate("EXP received"));
                // Example: m[6] = "75" gives "75% EXP received (25% reduction)" in the second
                // colour; 100 uses the first colour and adds no bracket.
                if (percent < 100) {
                    line.append(" (").append(String.valueOf(100 - percent))
                            .append("% ").append(translate("reduction")).append(')');
                }
                de = line.length();
                exp = percent == 100 ? 0xFF18743D : 0xFFA05A00;
                line.append(' ');
            }
            // m[2] is the count on this map: "3" gives "3 here", while 0, empty, missing or
            // non-numeric gives "not on this map".
            int maskPresent = parseIntSafe(2 < m.length ? m[2] : "");
            line.append(maskPresent != 0
                    ? FormatUtil.appendText(new StringBuilder(), 2 < m.length ? m[2] : "", " here")
                    : translate("not on this map"));
            applyRowStyle(line, ds);
            if (ds2 >= 0) {
                // Added after applyRowStyle, so this colour is applied over the muted colour, on
                // the level and EXP part only.
                line.setSpan(new android.text.style.ForegroundColorSpan(exp), ds2, de, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            row.addView(createSpannableLabel(line), new LinearLayout.LayoutParams(0, -2, 1));

            boolean hunted = "1".equals(3 < m.length ? m[3] : "");
            boolean avoided = "1".equals(4 < m.length ? m[4] : "");
            String mid = m.length > 0 ? m[0] : "";
            LinearLayout.LayoutParams huntParams = wrapParams();
            huntParams.leftMargin = scale(8);
            // Chip style 1 marks a hunted monster and style 2 an avoided one; both chips pass the
            // monster id string to their listener.
            row.addView(createChip("Hunt", hunted ? 1 : 0, new ItemActionListener(this, mid, (byte) 2)), huntParams);
            LinearLayout.LayoutParams avoidParams = wrapParams();
            avoidParams.leftMargin = scale(8);
            row.addView(createChip("Avoid", avoided ? 2 : 0, new ItemActionListener(this, mid, (byte) 3)), avoidParams);
            rows.add(row);
        }
        // 300 is the list's maximum height in dp; createList converts it with scale.
        sec.addView(createList(rows, "No monsters on this map.", 300, false));

        LinearLayout actions = createHorizontalRow();
        TextView all = makeTabButton("Hunt every monster");
        all.setOnClickListener(new CommandClickListener(this, "huntall", (byte) 1));
        actions.addView(all, wrapParams());
        TextView none = makeTabButton("Avoid nothing");
        none.setOnClickListener(new CommandClickListener(this, "avoidnone", (byte) 1));
        actions.addView(none, wrapParams());
        TextView refresh = makeTabButton("Refresh");
        refresh.setOnClickListener(new CommandClickListener(this, "mobs", (byte) 1));
        actions.addView(refresh, wrapParams());
        sec.addView(actions);

        sec.addView(createCheckRow("no_ks", "Leave monsters another player is fighting (party members' are fine)"));
    }

    /*
     * Skill.
     */

    private void populateSkill() {
        ViewGroup mainSec = createSection("Attack skill", null);
        ArrayList skillRows = new ArrayList();
        ArrayList skillRadios = new ArrayList();
        // Basic attack is selected when the skill setting is 0. The group list is shared by every
        // row, so they act as one radio set.
        skillRows.add(createRadioRow(skillRadios, new SpannableStringBuilder(translate("Basic attack")),
                getSetting("skill") == 0, new GameCommandRunnable(this, (byte) 2)));
        for (String[] s : (List<String[]>) skills) {
            SpannableStringBuilder line = new SpannableStringBuilder(
                    FormatUtil.appendText(new StringBuilder().append(fieldAt(s, 1)).append(" Lv."), 2 < s.length ? s[2] : "", " "));
            int ds = line.length();
            // An s[3] of 1, 2 or 3 labels the skill as target, ground or self; any other value
            // appends an empty string.
            String target = (3 < s.length ? s[3] : "").equals("1") ? "target"
                          : (3 < s.length ? s[3] : "").equals("2") ? "ground"
                          : (3 < s.length ? s[3] : "").equals("3") ? "self" : "";
            line.append(translate(target));
            applyRowStyle(line, ds);
            String sv = s.length > 0 ? s[0] : "";
            skillRows.add(createRadioRow(skillRadios, line,
                    "1".equals(4 < s.length ? s[4] : ""), new ItemActionListener(this, sv, (byte) 4)));
        }
        // An empty emptyText means no placeholder is shown when the character has no skills
        // listed.
        mainSec.addView(createList(skillRows, "", 300, false));

        ViewGroup buffSec = createSection("Keep these buffs active", null);
        ArrayList buffRows = new ArrayList();
        for (String[] b : (List<String[]>) buffs) {
            String bv = fieldAt(b, 0);
            String bl = new StringBuilder().append(1 < b.length ? b[1] : "").append(" Lv.").append(2 < b.length ? b[2] : "").toString();
            boolean bon = "1".equals(3 < b.length ? b[3] : "");
            ItemActionListener buffOnChange = new ItemActionListener(this, bv, (byte) 5);
            LinearLayout row = createRow();
            CheckBox cb = createCheckBox(bon);
            cb.setOnCheckedChangeListener(new CheckedChangeDispatcher(buffOnChange, (byte) 1));
            row.addView(cb, wrapParams());
            TextView label = createSpannableLabel(new SpannableStringBuilder(bl));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1);
            lp.leftMargin = scale(10);
            row.addView(label, lp);
            // Clicking anywhere in the row is forwarded to the check box.
            row.setOnClickListener(new RowToggleListener(cb, (byte) 1));
            buffRows.add(row);
        }
        buffSec.addView(createList(buffRows, "No supported buff learned yet.", 300, false));

        LinearLayout bActions = createHorizontalRow();
        TextView none = makeTabButton("No buffs");
        none.setOnClickListener(new CommandClickListener(this, "buffnone", (byte) 1));
        bActions.addView(none, wrapParams());
        buffSec.addView(bActions);

        ViewGroup recoverSec = createSection("When the skill runs out of SP", null);
        recoverSec.addView(createCheckRow("magic_rest", "Magic skills: sit until SP is full (otherwise basic attacks)"));
        recoverSec.addView(createCheckRow("physical_rest", "Physical skills: sit until SP is full (otherwise basic attacks)"));
    }

    /*
     * Potions.
     */

    private void populatePotion() {
        ViewGroup hpSec = createSection("HP potion", null);
        ArrayList hpRows = new ArrayList();
        ArrayList hpRadios = new ArrayList();
        SpannableStringBuilder auto = new SpannableStringBuilder(translate("Automatic") + " ");
        int start = auto.length();
        auto.append("White, Siege White, Yellow, Orange, Red, Novice");
        applyRowStyle(auto, start);
        // Automatic is selected when hp_item is 0.
        hpRows.add(createRadioRow(hpRadios, auto, getSetting("hp_item") == 0,
                new GameCommandRunnable(this, (byte) 3)));
        for (String[] p : (List<String[]>) potions) {
            SpannableStringBuilder line = new SpannableStringBuilder(
                    FormatUtil.appendText(new StringBuilder(), fieldAt(p, 1), " "));
            int ds = line.length();
            line.append(2 < p.length ? p[2] : "").append(' ')
                    .append(translate("carried"));
            applyRowStyle(line, ds);
            String pv = p.length > 0 ? p[0] : "";
            // A potion row is selected when its parsed id equals hp_item.
            hpRows.add(createRadioRow(hpRadios, line, parseIntSafe(pv) == getSetting("hp_item"),
                    new ItemActionListener(this, pv, (byte) 0)));
        }
        hpSec.addView(createList(hpRows, "", 300, false));
        hpSec.addView(createNumberRow("potion_hp", "Drink when HP is below", "% (25-60)"));
        hpSec.addView(createNumberRow("stop_hp", "Stop auto attack below", "% HP (15-30)"));
        hpSec.addView(createCheckRow("combat_heal", "Cast learned Heal on yourself"));
        hpSec.addView(createNumberRow("combat_heal_hp",
                "Heal below", "% HP (40-95)"));

        ViewGroup spSec = createSection("SP", null);
        spSec.addView(createCheckRow("use_sp_pots", "Use SP items when the attack skill lacks SP"));
        // 30 is shown in the disabled field while sp_pot_pct is 0 or less.
        spSec.addView(createNumberSetting("sp_pot_pct", 30,
                "Also drink SP items below", "% SP"));
        spSec.addView(createNote("Blue Potion first, then WoE Blue Potion, Strawberry, "
                + "Grape Juice, Blue Herb, Grape and Honey."));

        ViewGroup speedSec = createSection("Speed potion", null);
        speedSec.addView(createCheckRow("speed_pots", "Keep a speed potion active (Berserk, Awakening or Concentration)"));
        speedSec.addView(createNote("Strongest one you carry and can drink first."));
    }

    /*
     * Teleport.
     */

    private void populateTele() {
        ViewGroup movSec = createSection("Method", null);
        LinearLayout mRow = createHorizontalRow();
        ArrayList mRadios = new ArrayList();
        // Fly Wing is selected for every tele_method except 2, so an unset value (0) shows Fly
        // Wing.
        mRow.addView(createRadio(mRadios, "Fly Wing", getSetting("tele_method") != 2,
                new GameCommandRunnable(this, (byte) 0)), wrapParams());
        mRow.addView(createRadio(mRadios, "Teleport skill Lv 1", getSetting("tele_method") == 2,
                new GameCommandRunnable(this, (byte) 1)), wrapParams());
        movSec.addView(mRow);
        movSec.addView(createNote("Novice Fly Wings are used first. Maps that forbid teleporting fall back to walking."));

        ViewGroup useSec = createSection("Teleport when", null);
        // This row ties the tele_empty switch to the separate tele_secs value, so it is built by
        // hand; createNumberSetting binds both to one key.
        boolean tEmpty = getSetting("tele_empty") != 0;
        LinearLayout etRow = createHorizontalRow();
        CheckBox etCb = createCheckBox(tEmpty);
        etCb.setOnCheckedChangeListener(new CheckedChangeDispatcher(this, (byte) 0));
        etRow.addView(etCb, wrapParams());
        // The label colour follows the check box state at build time only.
        int etColor = tEmpty ? 0xFF0F1621 : 0xFF3E4C62;
        etRow.addView(createLabel("No fight on screen within", 14, etColor), weightedParams());
        etRow.addView(createNumberField(getSetting("tele_secs"), true, new ActionCallback(this, "tele_secs", (byte) 0)),
                new LinearLayout.LayoutParams(scale(74), scale(36)));
        etRow.addView(createLabel("seconds", 14, etColor), weightedParams());
        useSec.addView(etRow);
        // An empty before text makes createNumberSetting skip the leading label.
        useSec.addView(createNumberSetting("tele_near", 3, "", "or more monsters are within 5 cells"));
        useSec.addView(createNumberSetting("tele_attack", 2, "", "or more monsters attack you"));
        useSec.addView(createNumberSetting("tele_hp", 30, "You lose", "% HP or more within 3 seconds"));
        useSec.addView(createCheckRow("avoid_tele", "A monster on your Avoid list comes on screen"));
    }

    /*
     * Movement.
     */

    private void populateMove() {
        ViewGroup regSec = createSection("Movement", null);
        regSec.addView(createNumberSetting("leash", 15, "Stay within", "cells of where you started"));
        regSec.addView(createNote("Monsters outside the area are ignored, and the character walks back when nothing is left."));
        regSec.addView(createCheckRow("stay", "Stay Alert: do not roam, only fight what comes on screen"));
        regSec.addView(createNote("Auto attack never walks onto portals and switches off if you leave the map."));
    }

    /*
     * Items.
     */

    private void populateItem() {
        ViewGroup wSec = createSection("Stop auto attack when", null);
        wSec.addView(createNumberSetting("weight_stop", 80, "Inventory weight reaches", "% (50-95)"));
        wSec.addView(createCheckRow("stop_nopots", "You run out of HP potions"));
        wSec.addView(createCheckRow("stop_nowings", "You run out of Fly Wings (Fly Wing teleport rules)"));
        wSec.addView(createNote("Auto attack always stops below your Stop HP % (Potion tab)."));

        ViewGroup aSec = createSection("Arrows", null);
        aSec.addView(createCheckRow("quiver", "Open a quiver when fewer than 30 arrows are left"));
        aSec.addView(createNote("Bows and arrow skills: the same arrow type first. "
                + "Auto attack stops when no arrows or quivers are left."));
    }

    /*
     * Loot.
     */

    private void populateLoot() {
        ViewGroup modeSec = createSection("Loot", null);
        int lootMode = getSetting("lootmode");
        ViewGroup modeRow = new FlowLayout(getContext(), scale(18), scale(6));
        ArrayList modeRadios = new ArrayList();
        String[] modeNames = {"Everything", "Only my list", "Nothing"};
        // Radio index m is the value compared with lootmode: 0 is Everything, 1 Only my list, 2
        // Nothing.
        for (int m = 0; m < 3; m++) {
            modeRow.addView(createRadio(modeRadios, modeNames[m],
                    lootMode == m, new ListIndexCallback(this, m, (byte) 0)));
        }
        modeSec.addView(modeRow);

        TextView clear = null;
        // The Clear link exists only while the loot list has entries.
        if (!loot.isEmpty()) {
            clear = createLabel("Clear", 12, 0xFFA8281C);
            clear.setOnClickListener(new AutoHuntClickListener(this, (byte) 0));
        }
        ViewGroup listSec = createSection(
                translate("My list (") + loot.size() + "/10)", clear);
        FlowLayout chips = new FlowLayout(getContext(), scale(6), scale(6));
        chips.setPadding(scale(7), scale(7), scale(7), scale(7));
        chips.setMinimumHeight(scale(34));
        chips.setBackground(roundedBox(7, 0xFFFFFFFF, 0xFF96AFD2));
        if (loot.isEmpty()) {
            chips.addView(createLabel("Empty. Pick a monster below and add its items.",
                    13, 0xFF3E4C62));
        }
        for (String[] l : (List<String[]>) loot) {
            LinearLayout chip = new LinearLayout(getContext());
            chip.setGravity(16);
            chip.setPadding(scale(10), scale(2), scale(3), scale(2));
            chip.setBackground(roundedBox(12, 0xFFDDF2DA, 0xFF58A054));
            chip.addView(createLabel(fieldAt(l, 1), 13, 0xFF1E6E24), wrapParams());
            TextView x = createLabel("\u2715", 12, 0xFFA8281C);
            x.setPadding(scale(5), 0, scale(5), 0);
            String lv = l.length > 0 ? l[0] : "";
            // The cross passes the loot item's id string to its listener.
            x.setOnClickListener(new CommandClickListener(this, lv, (byte) 0));
            chip.addView(x, wrapParams());
            chips.addView(chip);
        }
        listSec.addView(chips);

        ViewGroup addSec = createSection("Add from a monster", null);
        LinearLayout split = new LinearLayout(getContext());
        split.setOrientation(LinearLayout.HORIZONTAL);

        ArrayList mobRows = new ArrayList();
        String selectedName = "";
        for (String[] m : (List<String[]>) mobs) {
            int mv = parseIntSafe(fieldAt(m, 0));
            // The row whose id equals selectedMob is tagged "sel" so that createList highlights
            // it, and it gets 4 dp more left padding to clear the marker bar.
            boolean sel = mv == selectedMob;
            if (sel) {
                selectedName = 1 < m.length ? m[1] : "";
            }
            LinearLayout row = createRow();
            row.setPadding(scale(sel ? 16f : 12), scale(11), scale(12), scale(11));
            row.addView(createSpannableLabel(new SpannableStringBuilder(1 < m.length ? m[1] : "")),
                    new LinearLayout.LayoutParams(0, -2, 1));
            String mlv = 2 < m.length ? m[2] : "";
            // Shows the on-map count, or "-" when the count is zero or not a number.
            row.addView(createLabel(parseIntSafe(mlv) != 0
                    ? (2 < m.length ? m[2] : "") : "-", 13, 0xFF3E4C62), wrapParams());
            if (sel) {
                row.setTag("sel");
            }
            // Each row passes its parsed monster id to its listener.
            row.setOnClickListener(new AmountClickListener(this, mv, (byte) 0));
            mobRows.add(row);
        }

        ArrayList dropRows = new ArrayList();
        for (String[] d : (List<String[]>) drops) {
            LinearLayout row = createRow();
            SpannableStringBuilder line = new SpannableStringBuilder(
                    FormatUtil.appendText(new StringBuilder(), fieldAt(d, 1), " "));
            int ds = line.length();
            String drate = 2 < d.length ? d[2] : "";
            // Example: a rate of "525" shows as "5.25%"; Locale.US keeps the decimal separator a
            // dot in every locale.
            line.append(String.format(Locale.US, "%.2f%%", parseIntSafe(drate) / 100.0));
            applyRowStyle(line, ds);
            row.addView(createSpannableLabel(line), new LinearLayout.LayoutParams(0, -2, 1));
            boolean owned = "1".equals(3 < d.length ? d[3] : "");
            String did = d.length > 0 ? d[0] : "";
            LinearLayout.LayoutParams chipParams = wrapParams();
            chipParams.leftMargin = scale(8);
            // A drop already in the loot list shows a check mark in the green style instead of
            // Add.
            row.addView(createChip(owned ? "\u2713" : "Add", owned ? 1 : 0,
                    new ItemActionListener(this, did, (byte) 1)), chipParams);
            dropRows.add(row);
        }

        LinearLayout left = new LinearLayout(getContext());
        left.setOrientation(LinearLayout.VERTICAL);
        TextView lHead = createLabel("Monsters here", 13, 0xFF16428A);
        lHead.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        lHead.setPadding(0, 0, 0, scale(4));
        left.addView(lHead);
        // The two lists share one row, so they use a 240 dp cap instead of the 300 used on
        // full-width lists.
        left.addView(createList(mobRows, "No monsters on this map.", 240, true));

        LinearLayout right = new LinearLayout(getContext());
        right.setOrientation(LinearLayout.VERTICAL);
        TextView rHead = createLabel(selectedMob != 0
                ? selectedName + " " + translate("drops")
                : "Drops", 13, 0xFF16428A);
        rHead.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        rHead.setPadding(0, 0, 0, scale(4));
        right.addView(rHead);
        right.addView(createList(dropRows,
                selectedMob != 0 ? "Nothing to show yet." : ("\u2190 " + translate("Pick a monster to see its drops.")), 240, true));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1);
        lp.rightMargin = scale(10);
        split.addView(left, lp);
        // Zero widths with weights 1 and 1.25 split the row 4:5 between monsters and drops, with
        // the monster column's right margin between them.
        split.addView(right, new LinearLayout.LayoutParams(0, -2, 1.25f));
        addSec.addView(split);
    }

    /*
     * Widget helpers.
     */

    public static String fieldAt(String[] f, int i) {
        // An out-of-range index returns "", so short server rows never throw.
        return i < f.length ? f[i] : "";
    }

    /**
     * Null, blank, non-numeric and out-of-int-range input all give 0, because any exception is
     * caught, including the one from calling trim on null.
     */
    public static int parseIntSafe(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A missing key reads as 0, which the populate methods treat as off or unset.
     */
    public final int getSetting(String k) {
        Integer v = (Integer) settings.get(k);
        return v != null ? v.intValue() : 0;
    }

    /* === Widget factories === */

    public static LinearLayout.LayoutParams weightedParams() {
        // Wrap-content in both directions with weight 0, so the view takes only its own size.
        return new LinearLayout.LayoutParams(-2, -2, 0.0f);
    }

    public static GradientDrawable solid(int color) {
        return FormatUtil.solidDrawable(color);
    }

    public static LinearLayout.LayoutParams wrapParams() {
        return new LinearLayout.LayoutParams(-2, -2);
    }

    /**
     * Plain style-0 background with tighter padding than createButton; the text is translated by
     * createLabel.
     */
    public final TextView makeTabButton(String text) {
        TextView button = createLabel(text, 15, 0xFF0F1621);
        button.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        button.setGravity(17);
        button.setPadding(scale(14), scale(8), scale(14), scale(8));
        button.setBackground(buttonBackground(0));
        return button;
    }

    /**
     * Translates a text when Bahasa Melayu is selected, loading the table from
     * the bundled asset on first use.
     */
    public final String translate(String text) {
        // Any lang value other than 1 returns the text unchanged, without loading the table.
        if (getSetting("lang") != 1) {
            return text;
        }
        // The table loads once per process into the static field. If reading or parsing fails, the
        // map stays empty but non-null, so no reload is tried and every text comes back unchanged.
        if (translations == null) {
            translations = new HashMap();
            try (InputStream in = getContext().getAssets().open("autohunt-ms.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at end of stream, which ends the loop; the bytes are decoded as
                // UTF-8 only after all are collected.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                JSONObject json = new JSONObject(new String(out.toByteArray(), "UTF-8"));
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    translations.put(key, json.getString(key));
                }
            } catch (Exception e) {
                // Without the table the text stays untranslated.
            }
        }
        // The lookup uses the trimmed text and replaces it inside the original, so surrounding
        // spaces survive: " Clear " with a table entry for "Clear" keeps both spaces.
        String trimmed = text.trim();
        String translated = (String) translations.get(trimmed);
        return translated != null ? text.replace(trimmed, translated) : text;
    }

    /**
     * radius is in dp; a stroke colour of 0 means no border at all.
     */
    public final GradientDrawable roundedBox(float radius, int fill, int stroke) {
        GradientDrawable drawable = FormatUtil.solidDrawable(fill);
        drawable.setCornerRadius(scale(radius));
        if (stroke != 0) {
            drawable.setStroke(Math.max(1, scale(1)), stroke);
        }
        return drawable;
    }

    /** Style 1 is the green start button, 2 the red stop button, anything else plain. */
    public final GradientDrawable buttonBackground(int style) {
        int[] colors = new int[2];
        if (style == 1) {
            colors[0] = 0xFF60B864;
            colors[1] = 0xFF2C8036;
        } else if (style == 2) {
            colors[0] = 0xFFDE6856;
            colors[1] = 0xFFA63024;
        } else {
            colors[0] = 0xFFFCFDFF;
            colors[1] = 0xFFDCE8F8;
        }
        // Two-stop gradient from the first colour at the top to the second at the bottom, with an
        // 8 dp corner radius.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        drawable.setCornerRadius(scale(8));
        drawable.setStroke(Math.max(1, scale(1)),
                style == 1 ? 0xFF1E6428 : style == 2 ? 0xFF82241A : 0xFF7091C4);
        return drawable;
    }

    /**
     * Style 0 gets dark text; any other style gets white text over the coloured gradient from
     * buttonBackground.
     */
    public final TextView createButton(int style, String text) {
        TextView button = createLabel(text, 15, style == 0 ? 0xFF0F1621 : 0xFFFFFFFF);
        button.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        button.setGravity(17);
        button.setPadding(scale(22), scale(11), scale(22), scale(11));
        button.setBackground(buttonBackground(style));
        return button;
    }

    /**
     * Adds a titled card to the content and returns its body. An action view,
     * if given, is placed in the header as the "Clear" link.
     */
    public final LinearLayout createSection(String title, TextView action) {
        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable face = roundedBox(10, 0xFFFFFFFF, 0xFF96AFD2);
        GradientDrawable shadow = FormatUtil.solidDrawable(0xFFD6E0EE);
        shadow.setCornerRadius(scale(10));
        LayerDrawable cardBackground = new LayerDrawable(new Drawable[]{shadow, face});
        // The shadow is inset 2 dp left and 3 dp top and the face 2 dp right and 3 dp bottom, so
        // the shadow shows as an offset edge along the bottom and right.
        cardBackground.setLayerInset(0, scale(2), scale(3), 0, 0);
        cardBackground.setLayerInset(1, 0, 0, scale(2), scale(3));
        card.setBackground(cardBackground);
        // Matching right and bottom padding keeps the header and body over the face, not over the
        // shadow strip.
        card.setPadding(0, 0, scale(2), scale(3));
        card.setClipToOutline(true);

        FrameLayout header = new FrameLayout(getContext());
        GradientDrawable headerFill = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFF6F9FE, 0xFFE4EEFB});
        float radius = scale(10);
        headerFill.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        LayerDrawable headerBackground = new LayerDrawable(new Drawable[]{solid(0xFFCDDAEC), headerFill});
        // Insetting the gradient by at least one pixel on every side lets the solid layer beneath
        // show as a border.
        headerBackground.setLayerInset(1, Math.max(1, scale(1)), Math.max(1, scale(1)),
                Math.max(1, scale(1)), Math.max(1, scale(1)));
        header.setBackground(headerBackground);
        header.setMinimumHeight(scale(32));

        View accent = new View(getContext());
        accent.setBackground(roundedBox(2, 0xFF3470CE, 0));
        FrameLayout.LayoutParams accentParams = new FrameLayout.LayoutParams(scale(4), scale(16), 16);
        accentParams.leftMargin = scale(12);
        header.addView(accent, accentParams);

        // The title is translated before upper-casing, so translation keys keep their original
        // case.
        TextView titleView = createLabel(translate(title).toUpperCase(Locale.ROOT), 15, 0xFF16428A);
        titleView.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
        titleView.setLetterSpacing(0.03f);
        ViewGroup.MarginLayoutParams titleParams = new FrameLayout.LayoutParams(-2, -2, 16);
        titleParams.setMargins(scale(24), scale(6), scale(34), scale(6));
        header.addView(titleView, titleParams);

        if (action != null) {
            // The 34 dp right margin leaves room for the star placed at 12 dp.
            FrameLayout.LayoutParams actionParams = new FrameLayout.LayoutParams(-2, -2, 8388629);
            actionParams.rightMargin = scale(34);
            // The caller's text is replaced here, so any view passed in always reads Clear.
            action.setText(translate("Clear"));
            header.addView(action, actionParams);
        }

        TextView star = createLabel("\u2726", 14, 0xFFA8C0E2);
        FrameLayout.LayoutParams starParams = new FrameLayout.LayoutParams(-2, -2, 8388629);
        starParams.rightMargin = scale(12);
        header.addView(star, starParams);
        card.addView(header, new LinearLayout.LayoutParams(-1, -2));

        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(scale(14), scale(8), scale(14), scale(16));
        card.addView(body, new LinearLayout.LayoutParams(-1, -2));

        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
        // 3 dp of the 12 dp gap is already supplied by the card's own bottom padding.
        cardParams.bottomMargin = scale(12) - scale(3);
        // The card is attached immediately, so the order of createSection calls is the order on
        // screen.
        contentLayout.addView(card, cardParams);
        return body;
    }

    /**
     * Zero minimum sizes, no background and no padding leave the size to the custom check
     * drawable.
     */
    public final CheckBox createCheckBox(boolean checked) {
        CheckBox box = new CheckBox(getContext());
        box.setChecked(checked);
        box.setButtonDrawable(new CheckDrawable(this, false));
        box.setBackground(null);
        box.setMinWidth(0);
        box.setMinHeight(0);
        box.setPadding(0, 0, 0, 0);
        return box;
    }

    /** Style 1 is the green "on" chip, 2 the red one, 0 plain. */
    public final TextView createChip(String text, int style, Runnable action) {
        TextView chip = createLabel(text, 14,
                style == 1 ? 0xFF1E6E24 : style == 2 ? 0xFFA8281C : 0xFF3E4C62);
        if (style != 0) {
            chip.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        }
        chip.setGravity(17);
        chip.setPadding(scale(14), scale(6), scale(14), scale(6));
        chip.setBackground(roundedBox(12,
                style == 1 ? 0xFFDDF2DA : style == 2 ? 0xFFFAE0DB : 0xFFEFF3F8,
                style == 1 ? 0xFF58A054 : style == 2 ? 0xFFC85E4C : 0xFFB2BFD2));
        chip.setOnClickListener(new RunnableClickListener(action, (byte) 0));
        return chip;
    }

    /** Shows the text from start on in the smaller, muted style. */
    public final void applyRowStyle(SpannableStringBuilder line, int start) {
        // The size span excludes both ends, while the colour span is inclusive at its start.
        line.setSpan(new AbsoluteSizeSpan(scale(13)), start, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        line.setSpan(new ForegroundColorSpan(0xFF3E4C62), start, line.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Checked when the key's setting is non-zero; tapping the label is also bound to the same box.
     */
    public final LinearLayout createCheckRow(String key, String text) {
        LinearLayout row = createHorizontalRow();
        CheckBox box = createCheckBox(getSetting(key) != 0);
        box.setOnCheckedChangeListener(new CheckChangeListener(this, key, (byte) 2));
        row.addView(box, wrapParams());
        View label = createLabel(text, 14, 0xFF0F1621);
        label.setOnClickListener(new RowToggleListener(box, (byte) 0));
        row.addView(label, weightedParams());
        return row;
    }

    /**
     * Used for list rows; its 12 and 11 dp padding is overridden on selected monster rows in
     * populateLoot.
     */
    public final LinearLayout createRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(16);
        row.setPadding(scale(12), scale(11), scale(12), scale(11));
        return row;
    }

    public final TextView createLabel(String text, float size, int color) {
        TextView label = new TextView(getContext());
        label.setText(translate(text));
        label.setTextColor(color);
        // Unit 0 sets the size in raw pixels from scale, so text follows screen density but not
        // the system font-size setting.
        label.setTextSize(0, scale(size));
        label.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        label.setIncludeFontPadding(false);
        return label;
    }

    /**
     * Stacks the rows with alternating backgrounds inside a bordered box of the
     * given maximum height. A row tagged "sel" gets a marker bar on its left.
     */
    public final InterceptScrollView createList(ArrayList rows, String emptyText, int maxHeight, boolean nested) {
        // Each row passed in is added to this column and has its background replaced, so a row
        // view can belong to only one list.
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        if (rows.isEmpty() && !emptyText.isEmpty()) {
            TextView empty = createLabel(emptyText, 14, 0xFF3E4C62);
            empty.setPadding(scale(10), scale(10), scale(10), scale(10));
            column.addView(empty);
        }
        int border = Math.max(1, scale(1));
        for (int index = 0; index < rows.size(); index++) {
            View row = (View) rows.get(index);
            int fill;
            // A selected row's fill overrides the stripe colour; otherwise odd rows are lightly
            // tinted and even rows are white.
            if ("sel".equals(row.getTag())) {
                fill = 0xFFD6E6FA;
            } else if (index % 2 == 1) {
                fill = 0xFFF4F8FD;
            } else {
                fill = 0xFFFFFFFF;
            }
            // Every row except the last gets a grey layer under its fill, with the fill inset one
            // border width from the bottom, leaving a one-line divider. The last row needs none
            // because the box border closes it.
            if (index == rows.size() - 1) {
                row.setBackground(solid(fill));
            } else {
                LayerDrawable divided = new LayerDrawable(new Drawable[]{solid(0xFFE6ECF5), solid(fill)});
                divided.setLayerInset(1, 0, 0, 0, border);
                row.setBackground(divided);
            }
            if ("sel".equals(row.getTag())) {
                // Wraps whichever background was just chosen, and the marker is the top layer, so
                // it is drawn over the divider too.
                LayerDrawable marked = new LayerDrawable(new Drawable[]{row.getBackground(), solid(0xFF3470CE)});
                marked.setLayerInset(1, 0, 0, 0, 0);
                marked.setLayerWidth(1, scale(4));
                row.setBackground(marked);
            }
            column.addView(row, new LinearLayout.LayoutParams(-1, -2));
        }
        // maxHeight is in dp and is converted with scale before reaching the scroll view.
        InterceptScrollView list = new InterceptScrollView(getContext(), scale(maxHeight), nested);
        list.setBackground(roundedBox(7, 0xFFFFFFFF, 0xFF96AFD2));
        // Padding by the border width keeps rows inside the rounded outline.
        list.setPadding(border, border, border, border);
        list.setClipToOutline(true);
        list.addView(column, new FrameLayout.LayoutParams(-1, -2));
        return list;
    }

    /**
     * Unlike createLabel, this does not translate, so callers translate the parts they want before
     * building the span.
     */
    public final TextView createSpannableLabel(SpannableStringBuilder text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(0xFF0F1621);
        label.setTextSize(0, scale(14));
        label.setIncludeFontPadding(false);
        return label;
    }

    /**
     * Smaller muted text with 4 dp above and 8 dp below, used for explanations under controls.
     */
    public final TextView createNote(String text) {
        TextView note = createLabel(text, 13, 0xFF3E4C62);
        note.setPadding(0, scale(4), 0, scale(8));
        return note;
    }

    /**
     * Always enabled with no check box, so a stored 0 is shown as "0".
     */
    public final LinearLayout createNumberRow(String key, String before, String after) {
        LinearLayout row = createHorizontalRow();
        row.addView(createLabel(before, 14, 0xFF0F1621), weightedParams());
        row.addView(createNumberField(getSetting(key), true, new ActionCallback(this, key, (byte) 1)),
                new LinearLayout.LayoutParams(scale(74), scale(36)));
        row.addView(createLabel(after, 14, 0xFF0F1621), weightedParams());
        return row;
    }

    public final EditText createNumberField(int value, boolean enabled, IntListener onChange) {
        EditText field = new EditText(getContext());
        field.setText(String.valueOf(value));
        field.setInputType(2);              // number
        field.setImeOptions(268435462);     // done, no extract UI
        field.setSingleLine(true);
        field.setGravity(17);
        field.setPadding(scale(6), 0, scale(6), 0);
        field.setTextSize(0, scale(16));
        field.setTextColor(enabled ? 0xFF0F1621 : 0xFF7A8698);
        field.setEnabled(enabled);
        field.setBackground(roundedBox(7, enabled ? 0xFFFFFFFF : 0xFFF0F3F8,
                enabled ? 0xFF7091C4 : 0xFFB9C4D4));
        // The value as first shown is kept for the commit runnable built with the field.
        String original = String.valueOf(value);
        ActionRunnable commit = new ActionRunnable(field, original, onChange, (byte) 0);
        field.setOnEditorActionListener(new ActionCallback(this, field));
        field.setOnFocusChangeListener(new FocusHighlightListener(this, field, commit));
        return field;
    }

    /** Sends the next queued command, then waits before the one after it. */
    public final void sendNextCommand() {
        // poll returns null on an empty queue, which ends the sending cycle.
        String command = (String) commandQueue.poll();
        if (command == null) {
            sending = false;
            return;
        }
        sending = true;
        NativeBridge.chatSend(0, command.getBytes(CHARSET));
        // While this 150 ms delay runs, commands added with enqueueCommand wait in the queue
        // because sending stays true.
        handler.postDelayed(new GameCommandRunnable(this, (byte) 6), 150L);
    }

    public final RadioButton createRadio(ArrayList group, String text, boolean checked, Runnable onSelect) {
        RadioButton button = new RadioButton(getContext());
        button.setText(translate(text));
        button.setTextColor(0xFF0F1621);
        button.setTextSize(0, scale(14));
        button.setChecked(checked);
        button.setButtonDrawable(new CheckDrawable(this, true));
        button.setBackground(null);
        button.setCompoundDrawablePadding(0);
        button.setPadding(scale(10), 0, 0, 0);
        // The button joins the group list before its listener is built, and every listener gets
        // the same list, so each set of choices needs its own fresh list.
        group.add(button);
        button.setOnCheckedChangeListener(new CheckChangeListener(group, onSelect, (byte) 0));
        return button;
    }

    public final LinearLayout createRadioRow(ArrayList group, SpannableStringBuilder text, boolean checked,
            Runnable onSelect) {
        LinearLayout row = createRow();
        RadioButton button = new RadioButton(getContext());
        button.setChecked(checked);
        button.setButtonDrawable(new CheckDrawable(this, true));
        button.setBackground(null);
        button.setMinWidth(0);
        button.setMinHeight(0);
        button.setPadding(0, 0, 0, 0);
        group.add(button);
        // The row uses the zero-size, zero-padding setup so the label beside it carries the text;
        // the text is not set on the button itself.
        button.setOnCheckedChangeListener(new CheckChangeListener(group, onSelect, (byte) 1));
        row.addView(button, wrapParams());
        TextView label = createSpannableLabel(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0f);
        params.leftMargin = scale(10);
        row.addView(label, params);
        // A click anywhere in the row is forwarded to the radio button.
        row.setOnClickListener(new ActionClickListener(button, (byte) 0));
        return row;
    }

    /** A horizontal row whose children are spaced by a transparent divider. */
    public final LinearLayout createHorizontalRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(16);
        int gap = scale(12);
        GradientDrawable spacer = new GradientDrawable();
        // A transparent 12 dp divider shown only between children gives even spacing without
        // per-child margins.
        spacer.setSize(gap, gap);
        spacer.setColor(0);
        row.setDividerDrawable(spacer);
        row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The 12 dp top padding separates rows stacked inside a card body.
        row.setPadding(0, scale(12), 0, 0);
        return row;
    }

    /**
     * A number setting that a check box turns on or off; a value of zero or less
     * means off, and the field then shows the default.
     */
    public final LinearLayout createNumberSetting(String key, int defaultValue, String before, String after) {
        // Example: an sp_basic_pct of 0 gives an unchecked box and a disabled field showing 10,
        // while a stored 25 gives a checked box and an enabled field showing 25.
        boolean enabled = getSetting(key) > 0;
        LinearLayout row = createHorizontalRow();
        CompoundButton box = createCheckBox(enabled);
        EditText field = createNumberField(enabled ? getSetting(key) : defaultValue, enabled,
                new ActionCallback(this, key, (byte) 0));
        // The toggle listener receives the field, key and default, so it can act on the field when
        // the box changes.
        box.setOnCheckedChangeListener(new ToggleNumberListener(this, field, key, defaultValue));
        row.addView(box, wrapParams());
        if (!before.isEmpty()) {
            row.addView(createLabel(before, 14, enabled ? 0xFF0F1621 : 0xFF3E4C62), weightedParams());
        }
        row.addView(field, new LinearLayout.LayoutParams(scale(74), scale(36)));
        row.addView(createLabel(after, 14, enabled ? 0xFF0F1621 : 0xFF3E4C62), weightedParams());
        return row;
    }

    public final void enqueueCommand(String command) {
        // Appended even while a send is pending; only a command added to an idle queue is sent
        // immediately.
        commandQueue.add(command);
        if (!sending) {
            sendNextCommand();
        }
    }
}
