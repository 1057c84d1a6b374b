/*
 * Builds and refreshes a full-screen game HUD from text snapshots that NativeBridge returns, most
 * of them tab-separated lines encoded in textCharset. Each refresh method passes back the marker
 * id from the last snapshot it saw. An empty answer means nothing changed, and that path is reused
 * to retry panels whose textures failed, at most once a second and only for 15 seconds after the
 * first incomplete build. Changed snapshots are parsed into shared state (slotStates, skillData,
 * the inventory panel's items map, statusWindow values). The panels, hotbar and gauges that read
 * that state are then rebuilt from scratch, with sizes passed through dp, which multiplies by
 * uiScale. Hotbar taps go through useSlot, and chat lines are filtered per tab by isChatLineShown.
 */
package com.fenmerix.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import unnamed.ActionClickListener;
import unnamed.AutoHuntClickListener;
import unnamed.LoginGiftClickListener;
import unnamed.MapWorld;
import unnamed.AutoHuntBodyDrawable;
import unnamed.AutoHuntHeaderDrawable;
import unnamed.AutoHuntLogoView;
import unnamed.BankPanel;
import unnamed.ChoiceClickListener;
import unnamed.CircularSpinnerView;
import unnamed.ClickAction;
import unnamed.CollectionCardView;
import unnamed.DeferredTask;
import unnamed.DeferredViewTask;
import unnamed.EquipPanelClickListener;
import unnamed.FormatUtil;
import unnamed.GameOptionsDialog;
import unnamed.InfoIconView;
import unnamed.InterfaceSkin;
import unnamed.InventoryClickListener;
import unnamed.MailPanel;
import unnamed.MapNode;
import unnamed.MenuClickListener;
import unnamed.MenuIconView;
import unnamed.OverlayPanel;
import unnamed.PairClickListener;
import unnamed.RaidView;
import unnamed.SkillInfo;
import unnamed.SkillInfoLayout;
import unnamed.SkillLongClickListener;
import unnamed.SkillPanelClickListener;
import com.fenmerix.game.SkillTooltip;
import unnamed.SkillTreeFactory;
import unnamed.StatusPollTask;
import unnamed.StatusWindowView;
import unnamed.TaskRunnable;
import unnamed.TouchFeedbackListener;

/** The in-game HUD drawn over the native RO screen. Status and inventory come from the
 *  native client's own data. */
public final class GameOverlay extends FrameLayout {

    /**
     * Every string exchanged with NativeBridge is encoded or decoded with this charset, including
     * the file paths given to readFile, so path text must survive a round trip through it.
     */
    public static final Charset textCharset = Charset.forName("EUC-KR");
    /**
     * Parallel to CHAT_CHANNEL_TAGS: the same index gives a channel's display name here and its
     * tag there.
     */
    public static final String[] CHAT_CHANNEL_NAMES = {"Nearby chat", "World chat", "Recruitment chat", "Help chat"};
    public static final String[] CHAT_CHANNEL_TAGS = {"#nearby", "#trade", "#recruit", "#help"};
    // Damage lines the native client prints for every hit; they follow the "Battle Message Window" option.
    public static final Pattern DAMAGE_MESSAGE_PATTERN = Pattern.compile("^\\s*(?:\\[.+?\\] inflicts '-?\\d+' damage points on you\\.|\\[.+?\\] attacked by \\[.+?\\] with '-?\\d+' damage points\\.|\\[.+?\\] receives '-?\\d+' damage points\\.|\\[.+?\\] attacks \\[.+?\\] with '-?\\d+' damage points\\.)\\s*$");
    /**
     * The position of a name here is the option number used in the "rhChatOpt<tab>_<option>"
     * preference keys read by isChatOptionOn, so reordering the array changes which stored setting
     * each option reads.
     */
    public static final String[] CHAT_OPTION_NAMES = {"Public Chat", "Whisper", "Party Chat", "Guild Chat", "Item Log",
            "Equipment On/Off", "Status Log", "Party Member Item Log", "Party Member Status Log", "Skill Failure",
            "Party Configuration", "Damaged Equipment", "Battle Message Window"};
    // Chat option index for each message type; -1 means the type is always shown.
    public static final int[] MESSAGE_TYPE_OPTIONS = {0, -1, -1, -1, 1, 2, 3, -1, 4, 9, 6};
    public static final int[] CHAT_TAB_SIZES = {43, 43, 43, 43, 58};

    public boolean hidden;
    /**
     * Last value seen by onUiState. Comparing the new state against it opens the respawn dialog
     * once per death instead of on every update.
     */
    public boolean dead;
    public TextView talkButton;
    /**
     * Job id from the "x" line of the skill snapshot. rebuildSkillPanel starts its walk up the
     * parent-job chain from this id.
     */
    public int skillJobId;
    public SkillTooltip skillTooltip;
    public ImageView loadingImage;
    public TextView muteButton;
    public LoadBarView loadingOverlay;
    public TextView muteLabel;
    public Bitmap loadingBitmap;
    public LinearLayout pickupLayout;
    public TextView castLabel;
    public TextView castButton;
    /**
     * Loaded from the "rh-skill-hints" preference in createMenu, so it stays false until the menu
     * has been built. useSlot shows the cast label only while it is set.
     */
    public boolean showSkillHints;
    public TextView chatTextView;
    public LinearLayout castBar;
    public TextView chatInputLabel;
    public ScrollView chatScroll;
    public LinearLayout chatTabRow;
    public LinearLayout skillStack;
    /**
     * Mirrors the "rh-extra-slots" preference written by setExtraSlotsShown. refreshHotbar skips
     * the extra slots while it is false.
     */
    public boolean extraSlotsShown;
    public FrameLayout extraSlotsToggle;
    public TextView skillBadge;
    public FrameLayout chatExpandedFrame;
    public TextView statsBadge;
    public TextView mailBadge;
    public BankPanel bankPanel;
    public SocialDialog socialDialog;
    /**
     * Set by showRespawn from "token=1" in the UI state. It is also passed to the dialog's rebuild
     * when onUiState retries a build whose textures were missing.
     */
    public boolean tokenActive;
    public boolean portraitCollapsed;
    public boolean minimized;
    /**
     * Set by refreshSlot when any slot icon fails to load and reset at the start of each
     * refreshHotbar. While it is set, refreshSkillState redraws the hotbar even when the skill
     * snapshot is unchanged.
     */
    public boolean slotIconsMissing;
    public boolean autoHuntActive;
    public SkillInfoLayout skillTreePanel;
    /**
     * Hotbar page, 0 or 1. It selects which block of slotStates rows the first four main slots and
     * the five extra slots show.
     */
    public int skillTab;
    public ItemInfoView inventoryPanel;
    public LinearLayout portraitCard;
    public EquipPanel equipPanel;
    public StatusWindowView statusWindow;
    public FrameLayout rightOverlay;
    public CollectionCardView itemDetail;
    public FrameLayout bottomOverlay;
    public GameOptionsDialog respawnDialog;
    public FrameLayout menuPanel;
    public WorldMapView worldMap;
    public TextView nameLabel;
    public AutoHuntPanel autoHuntPanel;
    public TextView jobLabel;
    public LinearLayout autoHuntButton;
    public TextView hpLabel;
    public MinimapView minimap;
    public TextView spLabel;
    /**
     * Lazily filled by loadSkillIcon with the ids listed in the skill-art list. refreshSlot also
     * reads it to decide whether an icon uses the custom-art size.
     */
    public HashSet<String> skillIconIds;
    public TextView pickupHint;
    public EmotionListView emotionList;
    public TextView autoHuntLabel;
    public TextView minimizeButton;
    public TextView summaryLabel;
    public boolean minimizedRight;
    public TextView faceInitial;
    public View hpBar;
    public LoginGiftPanel loginGiftPanel;
    public View spBar;
    public CashShopView cashShop;
    public View expBar;
    public CollectionCardView cardView;
    public View autoHuntDot;
    public CollectionCardView secondCardView;
    public FrameLayout baseExpBar;
    public MailPanel mailPanel;
    public FrameLayout jobExpBar;
    public ImageView faceImage;
    /**
     * Base level parsed from field 2 of the status line; a non-numeric value stores 0.
     */
    public int baseLevel;
    /**
     * Set once HudUpdater has built the HUD views; it is never cleared, so the views survive leaving
     * and re-entering the game.
     */
    public boolean hudBuilt;
    // The menu and inventory buttons and the "−" that collapses the portrait beside them.
    public FrameLayout menuButton, inventoryButton;
    public TextView collapseButton;
    // The camera row shown by the View button and hidden again 3.5 s later.
    public LinearLayout cameraRow;
    public BuffIconView buffIconView;
    // The equip preview opened from the item card's Preview button.
    public EquipPreviewView equipPreview;
    // The raid list, the rift list and the Guardian Wars panel of the top-right badges.
    public RaidView raidView, riftView;
    public OverlayPanel guardianWarsPanel;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Pixel multiplier behind dp. At the default of 2.6, dp(10) is 26 px and dp(82) is 213 px.
     */
    public float uiScale = 2.6F;
    /**
     * Job id whose icon currently fills faceImage, or -1 when no job icon is shown. Resetting it
     * to -1 forces the next status update to redraw the icon.
     */
    public int shownJobIcon = -1;
    /**
     * NPC id from field 11 of the status line, or 0 when there is none; updated on every status
     * line of 11 or more fields.
     */
    public int talkNpcId = 0;
    public final TextView[] skillTabViews = new TextView[2];
    /**
     * Global switch for damage lines. It applies on top of the per-tab option 12, so both must
     * allow a damage line for it to show.
     */
    public boolean battleMessagesShown = true;
    /**
     * One flag per chat tab. A muted tab shows no lines at all, whatever its options say.
     */
    public final boolean[] logTabMuted = new boolean[4];
    public final TextView[] logTabViews = new TextView[4];
    /**
     * Parallel to chatLines, one entry per line. Index 1 holds the message type used for tab
     * filtering and index 2 the ARGB color applied as a span. Both lists must grow and shrink
     * together.
     */
    public final ArrayList<long[]> chatLineInfo = new ArrayList<>();
    public final ArrayList<CharSequence> chatLines = new ArrayList<>();
    public int chatScrollOffset = 0;
    /**
     * Selected chat tab, 0 to 3. It indexes logTabMuted and logTabViews and is the tab number used
     * in chat option keys.
     */
    public int logTabIndex = 0;
    /**
     * The six main hotbar views. The first four show the current page's rows, and the last two
     * always show rows 8 and 9.
     */
    public final FrameLayout[] slotLayouts = new FrameLayout[6];
    /**
     * Five optional slots shown only while extraSlotsShown is set. Entries may stay null, and
     * every loop over them checks for that.
     */
    public final FrameLayout[] extraSlotLayouts = new FrameLayout[5];
    // Per hotbar slot: kind (1 = skill), skill or item id, skill level.
    public final long[][] slotStates;
    /**
     * Skill id to {kind, level, SP cost, fourth field, up flag}. Kind 0 is treated as passive, a
     * level of 0 or less as unlearned, and an up flag of 1 as upgradable. The map is cleared and
     * refilled on every changed skill snapshot.
     */
    public final TreeMap<Integer, int[]> skillData;
    /**
     * Keyed by the full path given to loadBitmap. Only successful decodes are stored, so a failed
     * path is read again on every call, which is what lets the bitmapMissing retries pick up a
     * texture later.
     */
    public final HashMap<String, Bitmap> bitmapCache;
    /**
     * Marker from the first line of the last changed skill snapshot, passed back on the next
     * request; it starts at -1.
     */
    public int skillStateId;
    /**
     * Extra right-side views that setMinimizedRight hides and shows together with the minimap.
     * Whether the list is empty also decides how far left the minimize button sits.
     */
    public final ArrayList<View> rightPanelViews;
    /**
     * Marker from the last changed status snapshot, passed back to statusState; it starts at -1.
     */
    public int statusId;
    /**
     * Marker from the last changed inventory snapshot, passed back to inventoryState; it starts at
     * -1.
     */
    public int inventoryId;
    /**
     * Sequence number of the face image currently drawn, so an unchanged face is not decoded
     * again.
     */
    public int faceSeqShown;
    /**
     * Posted 100 ms after the cast bar appears. useSlot removes any pending copy before posting it
     * again.
     */
    public final HudUpdater castHintTask;
    public final DeferredViewTask skillRefreshTask;
    public final HudUpdater inventoryRefreshTask;

    public GameOverlay(MainActivity activity) {
        super(activity);
        slotStates = new long[20][3];
        skillData = new TreeMap<>();
        bitmapCache = new HashMap<>();
        skillStateId = -1;
        rightPanelViews = new ArrayList<>();
        statusId = -1;
        inventoryId = -1;
        // Kept only as a local and posted at the end of construction, so it first runs after the
        // constructor has returned.
        HudUpdater pollTask = new HudUpdater(this, (byte) 0);
        faceSeqShown = -1;
        castHintTask = new HudUpdater(this, (byte) 1);
        skillRefreshTask = new DeferredViewTask(this, (byte) 0);
        inventoryRefreshTask = new HudUpdater(this, (byte) 2);
        // Starts INVISIBLE (4), not GONE, so the overlay is still measured and laid out and
        // getWidth and getHeight are valid for panels built before it is shown.
        setVisibility(4);
        // Lets direct children draw past the overlay's own bounds.
        setClipChildren(false);
        mainHandler.post(pollTask);
    }

    /**
     * Returns 0 for any parse failure, so null, "", "12a" and "9223372036854775808" (one past
     * Long.MAX_VALUE) all give 0.
     */
    public static long parseLongOrZero(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception exception) {
            return 0L;
        }
    }

    /**
     * Sets the bar's horizontal scale to value/max clamped to 0..1, or 0 when max is not positive.
     * With warnLow the fill turns to the warning color below 25%, so 240/1000 warns and 250/1000
     * does not. The label uses grouped digits, e.g. "HP 1,240 / 5,000".
     */
    public static void updateGauge(View bar, TextView label, String name, long value, long max, boolean warnLow) {
        float fraction = 0.0F;
        if (max > 0L) {
            fraction = Math.max(0.0F, Math.min(1.0F, (float) value / max));
        }
        bar.setScaleX(fraction);
        if (warnLow) {
            ((GradientDrawable) bar.getBackground()).setColor(fraction * 100.0F < 25.0F ? -1750963 : -12599441);
        }
        label.setText(String.format(Locale.US, "%s %,d / %,d", name, Long.valueOf(value), Long.valueOf(max)));
    }

    /** Fills a gauge frame and its caption; without a maximum the gauge is shown full with "MAX". */
    public static void updateBar(FrameLayout bar, String label, long value, long max) {
        if (bar == null) {
            return;
        }
        // Starting at 1 draws the bar full when max is 0 or less, which matches the " MAX" caption
        // chosen below.
        float fraction = 1.0F;
        if (max > 0L) {
            fraction = Math.max(0.0F, Math.min(1.0F, (float) value / max));
        }
        // Relies on the child order from createGauge: child 0 is the fill and child 1 the caption.
        // For 1500 of 2000 the fill scales to 0.75 and the caption reads "Base EXP 75.00%".
        bar.getChildAt(0).setScaleX(fraction);
        ((TextView) bar.getChildAt(1))
                .setText(max > 0L ? String.format(Locale.US, "%s %.2f%%", label, Float.valueOf(fraction * 100.0F))
                : label.concat(" MAX"));
    }

    /**
     * Icon size as a fraction of the slot size. Custom art takes 0.74 even in round slots, round
     * slots take 0.68, and square slots 0.81. A 40-unit round slot gives 27.2, which dp turns into
     * 71 px at scale 2.6.
     */
    public static float scaleFor(float baseScale, boolean round, boolean customArt) {
        return baseScale * (customArt ? 0.74F : round ? 0.68F : 0.81F);
    }

    /**
     * targetSlot is stored in selectedLevel. A value of 0 or more puts the tree in pick mode,
     * where the chosen skill is placed on that slot. offsetY, which holds the selected skill id,
     * is cleared so no earlier selection carries over.
     */
    public final void showSkillTree(int targetSlot) {
        setMenuVisible(false);
        if (skillTreePanel == null) {
            // Created once and added centered at wrap size. Later calls reuse the same view.
            addView(skillTreePanel = new SkillInfoLayout(getContext(), this), new FrameLayout.LayoutParams(-2, -2, 17));
        }
        SkillInfoLayout panel = skillTreePanel;
        panel.selectedLevel = targetSlot;
        panel.offsetY = 0;
        panel.setVisibility(0);
        // Must follow setVisibility(0): rebuildSkillPanel returns without building anything while
        // the panel is not VISIBLE.
        rebuildSkillPanel();
    }

    /**
     * Creates the map view once above the other children, points it at the current map from the UI
     * state, and rebuilds it at the overlay's height.
     */
    public final void showWorldMap() {
        setMenuVisible(false);
        if (worldMap == null) {
            (worldMap = new WorldMapView(getContext(), this)).setElevation(dp(30.0F));
            addView(worldMap, new FrameLayout.LayoutParams(-1, -1));
        }
        String map = "";
        // The snapshot is newline-separated key=value text. When several "map=" lines appear, the
        // last one wins, and with none the map name stays "".
        for (String line : new String(NativeBridge.uiState(), textCharset).split("\n")) {
            if (line.startsWith("map=")) {
                map = line.substring(4);
            }
        }
        WorldMapView view = worldMap;
        // The suffix is removed case-insensitively, so "field01.GAT" and "field01.gat" both become
        // "field01".
        view.title = map.replaceAll("(?i)\\.gat$", "");
        view.selectedWorld = 0;
        // Open on the region that lists the current map.
        List regions = WorldMapView.loadWorlds();
        outer:
        for (int i = 0; i < regions.size(); i++) {
            for (Object node : ((MapWorld) regions.get(i)).spots) {
                if (((MapNode) node).name.equals(view.title)) {
                    view.selectedWorld = i;
                    break outer;
                }
            }
        }
        view.selectedSpot = null;
        worldMap.setVisibility(0);
        worldMap.bringToFront();
        // Rebuilt after it is made visible and brought to front, with the overlay height as the
        // size it fills.
        worldMap.rebuild(getHeight());
    }

    /**
     * Two separate flags meet here: the button's dim, struck-through look shows the global
     * battleMessagesShown, while muteLabel shows the mute state of the current tab only.
     */
    public final void refreshMuteButton() {
        if (muteButton == null) {
            return;
        }
        muteButton.setAlpha(battleMessagesShown ? 1.0F : 0.55F);
        // Only the strike-through bit changes; the other paint flags are kept.
        muteButton.setPaintFlags(battleMessagesShown ? muteButton.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG
                : muteButton.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        muteLabel.setText(logTabMuted[logTabIndex] ? "Unmute" : "Mute");
    }

    /**
     * The selected page's tab gets a rounded filled box and dark text, and the other tab has no
     * background.
     */
    public final void refreshSkillTabs() {
        for (int i = 0; i < 2; i++) {
            skillTabViews[i].setBackground(i == skillTab ? roundedBox(-1523094, 0, 8.0F, 0.0F) : null);
            skillTabViews[i].setTextColor(i == skillTab ? -15068152 : -3554638);
        }
    }

    /**
     * index is a slotStates row, not a view position. The children are read in the order
     * createSlot adds them: "+" text, icon, count. An unusable slot shows only the "+", a skill
     * shows "Lv N", and an item shows the total amount it has.
     */
    public final void refreshSlot(FrameLayout slot, int index) {
        TextView plus = (TextView) slot.getChildAt(0);
        ImageView icon = (ImageView) slot.getChildAt(1);
        TextView count = (TextView) slot.getChildAt(2);
        boolean usable = isSlotUsable(index);
        long[][] states = slotStates;
        Bitmap bitmap;
        if (usable && states[index][0] == 1L) {
            bitmap = loadSkillIcon((int) states[index][1]);
            if (bitmap == null) {
                slotIconsMissing = true;
            }
            // The level comes straight from the hotbar row, not from skillData.
            count.setText("Lv " + states[index][2]);
        } else if (usable) {
            // Sums every stack with this id whose equip field item[4] is 0, so stacks of 30 and 12
            // show "42" and equipped copies are not counted.
            int itemId = (int) states[index][1];
            bitmap = getInventoryPanel().loadItemBitmap(itemId, true);
            if (bitmap == null) {
                slotIconsMissing = true;
            }
            int amount = 0;
            for (long[] item : (Collection<long[]>) getInventoryPanel().items.values()) {
                if (item[0] == itemId && item[4] == 0L) {
                    amount += (int) item[2];
                }
            }
            count.setText(String.valueOf(amount));
        } else {
            count.setText("");
            bitmap = null;
        }
        // 8 is GONE and 0 is VISIBLE: the "+" and the count never show at the same time.
        plus.setVisibility(usable ? 8 : 0);
        count.setVisibility(usable ? 0 : 8);
        icon.setImageBitmap(bitmap);
        // Custom-art sizing applies only to a loaded skill icon whose id is listed in
        // skillIconIds. The running flag is written and the view invalidated only when that
        // result changes.
        boolean customArt = bitmap != null && usable && states[index][0] == 1L && skillIconIds != null
                && skillIconIds.contains(String.valueOf(states[index][1]));
        CircularSpinnerView iconView = (CircularSpinnerView) icon;
        if (iconView.running != customArt) {
            iconView.running = customArt;
            iconView.invalidate();
        }
        // The tag written by createSlot holds {size, 1 if round}. The icon is resized only when
        // the computed size differs, which avoids a layout request on every refresh.
        float[] tag = (float[]) slot.getTag();
        int size = dp(scaleFor(tag[0], tag[1] != 0.0F, customArt));
        if (icon.getLayoutParams().width != size) {
            icon.getLayoutParams().width = size;
            icon.getLayoutParams().height = size;
            icon.requestLayout();
        }
    }

    /**
     * Does nothing until the slot views exist. slotIconsMissing is reset first, so afterwards it
     * reflects only the icons loaded in this pass.
     */
    public final void refreshHotbar() {
        if (slotLayouts[0] != null) {
            slotIconsMissing = false;
            for (int i = 0; i < 6; i++) {
                // On page 1, views 0-3 show rows 4-7, while views 4 and 5 always show rows 8 and
                // 9.
                refreshSlot(slotLayouts[i], i < 4 ? skillTab * 4 + i : i + 4);
            }
            if (extraSlotsShown) {
                for (int i = 0; i < 5; i++) {
                    FrameLayout slot = extraSlotLayouts[i];
                    if (slot != null) {
                        // Page 0 maps the extra views to rows 10-14 and page 1 to rows 15-19.
                        // Hidden extra slots are not refreshed, so their missing icons do not set
                        // slotIconsMissing.
                        refreshSlot(slot, skillTab * 5 + 10 + i);
                    }
                }
            }
        }
    }

    /**
     * A new background is built for every tab on each call. The radii array rounds only the
     * top-left and top-right corners, and the selected tab gets the brighter fill and text.
     */
    public final void refreshChatTabs() {
        for (int i = 0; i < 4; i++) {
            GradientDrawable tabBackground = new GradientDrawable();
            tabBackground.setColor(i == logTabIndex ? -653652970 : -1291187178);
            tabBackground.setStroke(Math.max(1, dp(0.7F)), 1508426346);
            tabBackground.setCornerRadii(new float[]{dp(7.0F), dp(7.0F), dp(7.0F), dp(7.0F), 0.0F, 0.0F, 0.0F, 0.0F});
            logTabViews[i].setBackground(tabBackground);
            logTabViews[i].setTextColor(i == logTabIndex ? -1523094 : -3554638);
        }
        // Needed because muteLabel shows the mute state of whichever tab is now selected.
        refreshMuteButton();
    }

    /**
     * Positions are given in dp from the top-left corner. A negative width or height becomes
     * WRAP_CONTENT (-2), so addViewAt(v, 10, 20, -1, 30) places a wrap-width view at 26,52 px with
     * a height of 78 px at scale 2.6.
     */
    public final void addViewAt(View view, float left, float top, float width, float height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width >= 0.0F ? dp(width) : -2,
                height >= 0.0F ? dp(height) : -2);
        params.leftMargin = dp(left);
        params.topMargin = dp(top);
        addView(view, params);
    }

    /**
     * Acts only on transitions. Alive to dead opens the respawn dialog in death mode. Dead to
     * alive hides the dialog only if it was opened in death mode, so one opened otherwise stays
     * up.
     */
    public final void onUiState(String state) {
        boolean nowDead = state.contains("dead=1");
        if (nowDead && !dead) {
            showRespawn(true);
        } else if (!nowDead && dead) {
            if (respawnDialog != null && respawnDialog.inGame) {
                respawnDialog.setVisibility(8);
            }
        }
        dead = nowDead;
        if (respawnDialog != null && respawnDialog.getVisibility() == 0) {
            GameOptionsDialog dialog = respawnDialog;
            long now = System.currentTimeMillis();
            // The shared retry rule: a texture was missing, the last build is over a second old,
            // and the first incomplete build is under 15 seconds old. A dialog shown at t=0 is
            // rebuilt at most about once per second until t=15 s.
            if (dialog.texturesMissing && now - dialog.updatedAt > 1000L && now - dialog.openedAt < 15000L) {
                dialog.show(uiScale, dialog.inGame, tokenActive);
            }
        }
    }

    /**
     * Passes the last marker. An empty answer means the inventory is unchanged, and only
     * time-based refreshes run: an expired panel message, a texture retry, or an equip highlight
     * older than 2.5 s.
     */
    public final void refreshInventoryState() {
        String state = new String(NativeBridge.inventoryState(inventoryId), textCharset);
        if (state.isEmpty()) {
            if (inventoryPanel != null && inventoryPanel.getVisibility() == 0) {
                ItemInfoView panel = inventoryPanel;
                long now = System.currentTimeMillis();
                long expiry = panel.messageExpiry;
                if (expiry > 0L && now > expiry
                        || panel.bitmapMissing && now - panel.updatedAt > 1000L && now - panel.firstShownAt < 15000L) {
                    rebuildInventoryPanel();
                }
            }
            if (equipPanel != null && equipPanel.getVisibility() == 0) {
                EquipPanel panel = equipPanel;
                long now = System.currentTimeMillis();
                if (panel.pendingUnequipSlot >= 0 && now - panel.selectedTime > 2500L
                        || panel.missingTexture && now - panel.updatedAt > 1000L && now - panel.firstShownAt < 15000L) {
                    rebuildEquipPanel();
                }
            }
            return;
        }
        // The first line is the new marker. Without a newline the substring is empty and the
        // marker becomes 0.
        inventoryId = (int) parseLongOrZero(state.substring(0, Math.max(0, state.indexOf('\n'))));
        ItemInfoView panel = getInventoryPanel();
        String[] lines = state.split("\n");
        TreeMap items = panel.items;
        // The map is rebuilt completely on each changed snapshot, keyed by the inventory index in
        // field 1. Any long[] held elsewhere from an earlier snapshot is not updated.
        items.clear();
        for (int i = 1; i < lines.length; i++) {
            String[] fields = lines[i].split("\t");
            // Line kinds: "w" carries weight, max weight and zeny; "m" carries the look used for
            // the equip preview; "i" carries one item. Lines that are too short or of another kind
            // are ignored.
            if (fields[0].equals("w") && fields.length >= 4) {
                panel.weight = ItemInfoView.parseLongOrZero(fields[1]);
                panel.maxWeight = ItemInfoView.parseLongOrZero(fields[2]);
                panel.zeny = ItemInfoView.parseLongOrZero(fields[3]);
            } else if (fields[0].equals("m") && fields.length >= 4) {
                panel.lookJob = (int) ItemInfoView.parseLongOrZero(fields[1]);
                panel.lookHair = (int) ItemInfoView.parseLongOrZero(fields[2]);
                panel.lookHairColor = (int) ItemInfoView.parseLongOrZero(fields[3]);
            } else if (fields[0].equals("i") && fields.length >= 14) {
                long[] item = new long[13];
                for (int j = 0; j < 12; j++) {
                    item[j] = ItemInfoView.parseLongOrZero(fields[j + 2]);
                }
                if (fields.length > 14) {
                    item[12] = ItemInfoView.parseLongOrZero(fields[14]);
                }
                items.put((int) ItemInfoView.parseLongOrZero(fields[1]), item);
            }
        }
        // Clears a selection whose index vanished from the new snapshot, so the details pane falls
        // back to its hint.
        int selected = panel.selectedIndex;
        if (selected >= 0 && !items.containsKey(selected)) {
            panel.selectedIndex = -1;
        }
        // Order matters: the equip panel and the hotbar both read the items map that was just
        // refilled.
        rebuildInventoryPanel();
        rebuildEquipPanel();
        refreshHotbar();
    }

    /**
     * Shows each queued pickup as a pill in a column below the top edge. The column is created
     * once at 16% of the overlay's height; a null or empty queue changes nothing.
     */
    public final void showPickups() {
        byte[] raw = NativeBridge.takePickups();
        if (raw == null || raw.length == 0) {
            return;
        }
        if (pickupLayout == null) {
            (pickupLayout = new LinearLayout(getContext())).setOrientation(1);
            pickupLayout.setGravity(1);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 49);
            params.topMargin = Math.round(getHeight() * 0.16F);
            addView(pickupLayout, params);
        }
        for (String line : new String(raw, textCharset).split("\n")) {
            // Fields: item id, amount, identified flag, refine, name. Limit -1 keeps an empty name.
            String[] parts = line.split("\t", -1);
            if (parts.length < 5) {
                continue;
            }
            // Fields 0, 1 and 3 must be numeric.
            int itemId = (int) Long.parseLong(parts[0]);
            int amount = Integer.parseInt(parts[1]);
            int refine = Integer.parseInt(parts[3]);
            boolean identified = parts[2].equals("1");
            // A refine above 0 adds a "+N " prefix. An empty name falls back to the label
            // FormatUtil.withPrefix builds from the id, so a +7 item named "Sword" reads "+7 Sword: 3
            // ea." for amount 3.
            String name = (refine > 0 ? "+" + refine + " " : "")
                    + (parts[4].isEmpty() ? FormatUtil.withPrefix(itemId, "Item ") : parts[4]);
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(16);
            float d = getResources().getDisplayMetrics().density;
            row.setPadding(Math.round(8.0F * d), Math.round(4.0F * d), Math.round(12.0F * d), Math.round(4.0F * d));
            GradientDrawable pill = new GradientDrawable();
            pill.setColor(-1342177280);
            pill.setCornerRadius(6.0F * d);
            row.setBackground(pill);
            ImageView icon = new ImageView(getContext());
            Bitmap sprite = getInventoryPanel().loadItemBitmap(itemId, identified);
            if (sprite != null) {
                icon.setImageBitmap(sprite);
            }
            row.addView(icon, new LinearLayout.LayoutParams(Math.round(26.0F * d), Math.round(26.0F * d)));
            TextView text = new TextView(getContext());
            text.setText(name + ": " + amount + " ea.");
            text.setTextColor(-1);
            text.setTextSize(14.0F);
            text.setShadowLayer(2.0F, 1.0F, 1.0F, -16777216);
            text.setPadding(Math.round(6.0F * d), 0, 0, 0);
            row.addView(text);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-2, -2);
            itemParams.topMargin = Math.round(d * 3.0F);
            pickupLayout.addView(row, 0, itemParams); // newest on top
            // Rows are inserted at index 0, so trimming from the end keeps the four newest and
            // drops the oldest.
            while (pickupLayout.getChildCount() > 4) {
                pickupLayout.removeViewAt(pickupLayout.getChildCount() - 1);
            }
            // Each row starts fading 2.6 s after it is added and fades over 0.4 s. The
            // DeferredTask holding the row runs when the fade ends.
            row.animate().alpha(0.0F).setStartDelay(2600L).setDuration(400L)
                    .withEndAction(new DeferredTask(this, row, (byte) 1)).start();
        }
    }

    /**
     * The texture retry for an open skill tree runs before the snapshot is read, so it happens
     * whether or not the skills changed.
     */
    public final void refreshSkillState() {
        if (skillTreePanel != null && skillTreePanel.getVisibility() == 0) {
            SkillInfoLayout panel = skillTreePanel;
            long now = System.currentTimeMillis();
            if (panel.imageMissing && now - panel.updatedAt > 1000L && now - panel.firstShownAt < 15000L) {
                rebuildSkillPanel();
            }
        }
        String state = new String(NativeBridge.skillState(skillStateId), textCharset);
        // An empty answer means the skills are unchanged. The hotbar is still redrawn while an
        // icon is missing, which serves as the hotbar's retry path.
        if (state.isEmpty()) {
            if (slotIconsMissing) {
                refreshHotbar();
            }
            return;
        }
        String[] lines = state.split("\n");
        // The first line is the new marker.
        skillStateId = (int) parseLongOrZero(lines[0]);
        // skillData is rebuilt from scratch, but slotStates rows are only overwritten, so a slot
        // missing from this snapshot keeps its old values.
        skillData.clear();
        for (int i = 1; i < lines.length; i++) {
            String[] f = lines[i].split("\t");
            // "x" carries skill points and job id. "h" carries a slot row, kind, id and level. "s"
            // carries an id and four or five numbers, with the fifth defaulting to 0. For example
            // "s\t28\t1\t5\t12\t0\t1" stores skillData[28] = {1, 5, 12, 0, 1}.
            if (f[0].equals("x") && f.length >= 3) {
                skillPoints = (int) parseLongOrZero(f[1]);
                skillJobId = (int) parseLongOrZero(f[2]);
            } else if (f[0].equals("h") && f.length >= 5) {
                int slot = (int) parseLongOrZero(f[1]);
                slotStates[slot][0] = parseLongOrZero(f[2]);
                slotStates[slot][1] = parseLongOrZero(f[3]);
                slotStates[slot][2] = parseLongOrZero(f[4]);
            } else if (f[0].equals("s") && f.length >= 6) {
                skillData.put((int) parseLongOrZero(f[1]),
                        new int[]{(int) parseLongOrZero(f[2]), (int) parseLongOrZero(f[3]),
                                (int) parseLongOrZero(f[4]), (int) parseLongOrZero(f[5]),
                                f.length > 6 ? (int) parseLongOrZero(f[6]) : 0});
            }
        }
        // The hotbar goes first; both it and the skill panel read the skillData just filled.
        refreshHotbar();
        rebuildSkillPanel();
    }

    /**
     * Set from the "x" line. Skill-up buttons appear in the tree only while this is above 0.
     */
    public int skillPoints;

    /** The native status window, rebuilt from the bridge when its update marker changes. */
    public final void refreshStatusState() {
        // Nothing happens until statusWindow exists, and its marker is not requested before then.
        if (statusWindow != null) {
            String state = new String(NativeBridge.statusState(statusId), textCharset);
            boolean visible = statusWindow.getVisibility() == 0;
            // An empty answer means unchanged, so only the shared texture-retry rule applies, and
            // only while the window is visible.
            if (state.isEmpty()) {
                if (visible) {
                    StatusWindowView view = statusWindow;
                    long now = System.currentTimeMillis();
                    if (view.bitmapMissing && now - view.updatedAt > 1000L && now - view.firstShownAt < 15000L) {
                        statusWindow.rebuild(uiScale);
                    }
                }
            } else {
                // The marker comes from the text before the first newline; with no newline it
                // parses as 0.
                statusId = (int) parseLongOrZero(state.substring(0, Math.max(0, state.indexOf('\n'))));
                StatusWindowView view = statusWindow;
                String[] lines = state.split("\n");
                // The second line holds tab-separated integers. values is replaced with an array
                // of exactly that many entries, and an entry that fails to parse is stored as 0.
                if (lines.length >= 2) {
                    String[] fields = lines[1].split("\t");
                    view.slotValues = new int[fields.length];
                    for (int i = 0; i < fields.length; i++) {
                        try {
                            view.slotValues[i] = Integer.parseInt(fields[i].trim());
                        } catch (Exception exception) {
                            view.slotValues[i] = 0;
                        }
                    }
                }
                // values is updated even while the window is hidden, but the window is rebuilt
                // only when visible.
                if (visible) {
                    statusWindow.rebuild(uiScale);
                }
            }
        }
    }

    public final void loadLoadingImage() {
        // A random one of loading01..loading10.jpg, falling back to loading01.jpg.
        if (loadingBitmap == null) {
            // n is 1 to 10, zero-padded below 10: 3 gives "loading03.jpg" and 10 gives
            // "loading10.jpg".
            int n = new Random().nextInt(10) + 1;
            if ((loadingBitmap = loadBitmap("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\loading"
                    + (n < 10 ? "0" : "") + n + ".jpg")) == null) {
                // If the fallback also fails, loadingBitmap stays null, and the next call picks a
                // new random image.
                loadingBitmap = loadBitmap("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\loading01.jpg");
            }
        }
    }

    /**
     * Ignored when the line has fewer than 11 fields. Fields: 0 name, 1 job id, 2 base level, 3
     * job level, 4-5 HP, 6-7 SP, 8-9 base EXP, 10 zeny, 11 NPC id, 12 NPC name, 13 hide flag,
     * 14-15 job EXP.
     */
    public final void updateStatusPanel(String[] p) {
        if (p.length >= 11) {
            boolean talkShown = true;
            int jobId = 0;
            try {
                // A bad job id or level gives 0, but jobLabel below still shows the raw p[2] and
                // p[3] text.
                jobId = Integer.parseInt(p[1]);
            } catch (Exception ignored) {
            }
            int level = 0;
            try {
                level = Integer.parseInt(p[2]);
            } catch (Exception ignored) {
            }
            baseLevel = level;
            String jobName = JobNameCache.lookupJobName(jobId);
            nameLabel.setText(p[0]);
            jobLabel.setText(jobName + " \u00b7 Lv " + p[2] + " / J " + p[3]);
            long hp = parseLongOrZero(p[4]), hpMax = parseLongOrZero(p[5]);
            long sp = parseLongOrZero(p[6]), spMax = parseLongOrZero(p[7]);
            long baseExp = parseLongOrZero(p[8]), baseExpMax = parseLongOrZero(p[9]);
            updateGauge(hpBar, hpLabel, "HP", hp, hpMax, true);
            updateGauge(spBar, spLabel, "SP", sp, spMax, false);
            // Feeds the compact EXP strip, which has no lower clamp. baseExpBar gets its own
            // clamped fill and caption from updateBar.
            float expFraction = baseExpMax > 0L ? Math.min(1.0F, (float) baseExp / baseExpMax) : 0.0F;
            expBar.setScaleX(expFraction);
            updateBar(baseExpBar, "Base EXP", baseExp, baseExpMax);
            // Job EXP is drawn only when both of its fields are present (more than 15 fields).
            if (p.length > 15) {
                updateBar(jobExpBar, "Job EXP", parseLongOrZero(p[14]), parseLongOrZero(p[15]));
            }
            // Zeny is grouped, so 1234567 shows as "1,234,567 z".
            summaryLabel.setText(p[0] + " \u00b7 " + jobName + " Lv " + p[2] + " \u00b7 "
                    + String.format(Locale.US, "%,d", Long.valueOf(parseLongOrZero(p[10]))) + " z");
            // The letter shown behind the face image is the first letter of the job name, or "N"
            // when that name is empty.
            faceInitial.setText(jobName.isEmpty() ? "N" : jobName.substring(0, 1));

            // The face drawn by the native client; the job icon stands in when it is unavailable.
            int seq = NativeBridge.faceSeq();
            // A sequence of 0 means no face is offered, and a sequence equal to faceSeqShown keeps
            // the current face without decoding. Leaving the labeled block skips the job-icon
            // fallback below.
            faceUpdate:
            {
                if (seq != 0) {
                    if (seq == faceSeqShown) {
                        break faceUpdate;
                    }
                    byte[] face = NativeBridge.faceImage();
                    if (face != null && face.length >= 8) {
                        // The header holds two little-endian 16-bit sizes, so bytes 40,0,50,0 mean
                        // a 40×50 image.
                        int fw = face[0] & 0xFF | (face[1] & 0xFF) << 8;
                        int fh = face[2] & 0xFF | (face[3] & 0xFF) << 8;
                        if (fw > 0 && fh > 0) {
                            int pixelCount = fw * fh;
                            // At least 4 + 4·w·h bytes are needed; 40×50 needs 8004. A shorter
                            // buffer falls through to the job icon.
                            if (face.length >= pixelCount * 4 + 4) {
                                int[] pixels = new int[pixelCount];
                                for (int i = 0, o = 4; i < pixelCount; i++, o += 4) {
                                    // Each pixel arrives as R, G, B, A bytes and is packed into
                                    // the ARGB int that createBitmap expects.
                                    pixels[i] = (face[o + 3] & 0xFF) << 24 | (face[o] & 0xFF) << 16
                                            | (face[o + 1] & 0xFF) << 8 | face[o + 2] & 0xFF;
                                }
                                Bitmap bitmap = Bitmap.createBitmap(pixels, fw, fh, Bitmap.Config.ARGB_8888);
                                BitmapDrawable home = new BitmapDrawable(getResources(), bitmap);
                                // No filtering when the small face is scaled up, so its pixels
                                // keep hard edges.
                                home.setFilterBitmap(false);
                                faceImage.setImageDrawable(home);
                                faceImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                faceImage.setVisibility(0);
                                faceInitial.setVisibility(8);
                                faceSeqShown = seq;
                                // No job icon is showing now, so the fallback below draws it again when needed.
                                shownJobIcon = -1;
                                break faceUpdate;
                            }
                        }
                    }
                }
                // The job icon is loaded only when the job differs from the one already drawn.
                // shownJobIcon is set as soon as the file is read, so a decode failure is not
                // retried for the same job.
                if (jobId != shownJobIcon) {
                    byte[] data = NativeBridge.readFile(("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\renewalparty\\icon_jobs_"
                            + jobId + ".bmp").getBytes(textCharset));
                    if (data != null) {
                        shownJobIcon = jobId;
                        Bitmap icon = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (icon != null) {
                            Bitmap iconAlpha = icon.copy(Bitmap.Config.ARGB_8888, true);
                            int[] pixels = new int[iconAlpha.getWidth() * iconAlpha.getHeight()];
                            iconAlpha.getPixels(pixels, 0, iconAlpha.getWidth(), 0, 0, iconAlpha.getWidth(), iconAlpha.getHeight());
                            for (int i = 0; i < pixels.length; i++) {
                                int c = pixels[i];
                                // The same near-magenta key test as loadBitmap, applied here
                                // directly because the file is decoded outside the bitmap cache.
                                if ((c >> 16 & 0xFF) > 250 && (c >> 8 & 0xFF) < 5 && (c & 0xFF) > 250) {
                                    pixels[i] = 0;
                                }
                            }
                            iconAlpha.setPixels(pixels, 0, iconAlpha.getWidth(), 0, 0, iconAlpha.getWidth(), iconAlpha.getHeight());
                            faceImage.setImageBitmap(iconAlpha);
                            faceImage.setVisibility(0);
                            faceInitial.setVisibility(8);
                        }
                    }
                }
            }

            // An NPC to talk to; 0 means none, and a "1" in field 13 hides the button.
            int npc = p.length > 13 ? (int) parseLongOrZero(p[11]) : 0;
            // With 13 or fewer fields the NPC id is always 0, so the button is hidden.
            talkNpcId = npc;
            // Hidden when there is no NPC or field 13 is exactly "1".
            if (npc == 0 || p.length > 13 && p[13].equals("1")) {
                talkShown = false;
            }
            talkButton.setVisibility(talkShown ? 0 : 8);
            if (talkShown) {
                // Field 12 is read only when the button shows, which requires more than 13 fields.
                talkButton.setText("Talk to " + p[12]);
            }
        }
    }

    /**
     * Runs only while the panel is VISIBLE and rebuilds all its children from the inventory data,
     * so callers may call it after every inventory change.
     */
    public final void rebuildEquipPanel() {
        if (equipPanel != null && equipPanel.getVisibility() == 0) {
            EquipPanel panel = equipPanel;
            float scale = uiScale;
            GameOverlay overlay = panel.host;
            int[][] equipSlots = EquipPanel.GENERAL_SLOT_PAIRS;
            panel.removeAllViews();
            long now = System.currentTimeMillis();
            // firstShownAt is reset only when the previous build was complete. A chain of
            // incomplete builds keeps the original start, so the 15-second retry window ends.
            if (!panel.missingTexture) {
                panel.firstShownAt = now;
            }
            panel.updatedAt = now;
            panel.missingTexture = false;
            // A slot highlight lasts 2.5 s and is cleared on the first rebuild after that.
            if (panel.pendingUnequipSlot >= 0 && System.currentTimeMillis() - panel.selectedTime > 2500L) {
                panel.pendingUnequipSlot = -1;
            }
            // Panel scale is uiScale × 1.5 × 412 / 600; at 2.6 that is about 2.678.
            panel.setBackground(InterfaceSkin.windowBackground(panel.scale = scale * 1.5F * 412.0F / 600.0F));
            panel.setElevation(panel.dp(6.0F));
            FrameLayout titleBar = new FrameLayout(panel.getContext());
            titleBar.setBackground(InterfaceSkin.titleBarBackground(panel.scale));
            LinearLayout titleRow = new LinearLayout(panel.getContext());
            titleRow.setGravity(16);
            titleRow.addView(panel.createTextureImage("basic_interface\\sys_base_off.bmp"),
                    new LinearLayout.LayoutParams(panel.dp(11.0F), panel.dp(11.0F)));
            TextView title = InterfaceSkin.titleLabel(panel.getContext(), "Equip", panel.scale);
            title.setPadding(panel.dp(4.0F), 0, 0, 0);
            titleRow.addView(title);
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-2, -1, 8388611);
            titleParams.leftMargin = panel.dp(3.0F);
            titleBar.addView(titleRow, titleParams);
            View minimizeView = panel.createTextureImage("basic_interface\\sys_mini_off.bmp");
            minimizeView.setPadding(panel.dp(3.0F), panel.dp(3.0F), panel.dp(3.0F), panel.dp(3.0F));
            minimizeView.setOnClickListener(new EquipPanelClickListener(panel, (byte) 0));
            FrameLayout.LayoutParams minimizeParams = new FrameLayout.LayoutParams(panel.dp(17.0F), panel.dp(17.0F), 8388629);
            minimizeParams.rightMargin = panel.dp(13.0F);
            titleBar.addView(minimizeView, minimizeParams);
            View closeView = panel.createTextureImage("basic_interface\\sys_close_off.bmp");
            closeView.setPadding(panel.dp(6.0F), panel.dp(3.0F), panel.dp(3.0F), panel.dp(3.0F));
            closeView.setOnClickListener(new EquipPanelClickListener(panel, (byte) 1));
            titleBar.addView(closeView, new FrameLayout.LayoutParams(panel.dp(20.0F), panel.dp(17.0F), 8388629));
            panel.addView(titleBar, new LinearLayout.LayoutParams(panel.dp(280.0F), panel.dp(17.0F)));
            // A minimized panel keeps only the title bar.
            if (!panel.minimized) {
                LinearLayout tabRow = new LinearLayout(panel.getContext());
                tabRow.setBackgroundColor(-15395301);
                String[] tabNames = {"General", "Costume", "Title", "Damage Indicator"};
                // Tab widths in dp, matched to tabNames by index.
                int[] tabWidths = {57, 58, 34, 110};
                for (int i = 0; i < 4; i++) {
                    TextView tab = panel.makeText(tabNames[i], 10.0F, -1, i == panel.selectedTab);
                    tab.setTextColor(i == panel.selectedTab ? -795474 : -5661568);
                    tab.setTypeface(Typeface.create("sans-serif", 1));
                    tab.setGravity(17);
                    tab.setSingleLine(true);
                    tab.setBackground(InterfaceSkin.tabBackground(panel.scale, i == panel.selectedTab));
                    tab.setOnClickListener(new ChoiceClickListener(panel, i, (byte) 0));
                    LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(panel.dp(tabWidths[i]), -1);
                    tabParams.leftMargin = panel.dp(1.0F);
                    tabRow.addView(tab, tabParams);
                }
                panel.addView(tabRow, new LinearLayout.LayoutParams(panel.dp(280.0F), panel.dp(15.0F)));
                View divider = new View(panel.getContext());
                divider.setBackgroundColor(-8421505);
                panel.addView(divider, new LinearLayout.LayoutParams(panel.dp(280.0F), Math.max(1, panel.dp(1.0F))));
                FrameLayout body = new FrameLayout(panel.getContext());
                body.setBackgroundColor(-16777216);
                int tab = panel.selectedTab;
                // Tabs 0 and 1 show slot grids over a background texture. Tabs 2 and 3 only show a
                // line of text.
                if (tab <= 1) {
                    int[][] slots = tab == 0 ? equipSlots : EquipPanel.COSTUME_SLOT_PAIRS;
                    String background = tab == 0 ? "basic_interface\\equipwin_bg.bmp" : "basic_interface\\equipwin_special.bmp";
                    FrameLayout slotFrame = new FrameLayout(panel.getContext());
                    // Textures are enlarged pixel-for-pixel through dp without filtering, anchored
                    // top-start (8388659) and tinted with DARK_THEME_FILTER.
                    Bitmap bitmap = overlay.loadBitmap("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\".concat(background));
                    BitmapDrawable drawable;
                    if (bitmap == null) {
                        panel.missingTexture = true;
                        drawable = null;
                    } else {
                        drawable = new BitmapDrawable(panel.getResources(),
                                Bitmap.createScaledBitmap(bitmap, panel.dp(bitmap.getWidth()), panel.dp(bitmap.getHeight()),
                                false));
                        drawable.setGravity(8388659);
                        drawable.setColorFilter(SkillInfoLayout.DARK_THEME_FILTER);
                    }
                    if (drawable != null) {
                        slotFrame.setBackground(drawable);
                    }
                    TreeMap items = overlay.getInventoryPanel().items;
                    ViewGroup columns = new LinearLayout(panel.getContext());
                    LinearLayout leftColumn = new LinearLayout(panel.getContext());
                    leftColumn.setOrientation(1);
                    LinearLayout rightColumn = new LinearLayout(panel.getContext());
                    rightColumn.setOrientation(1);
                    // Each pair gives the slot shown in the left column and the slot shown in the
                    // right column of the same row.
                    for (int[] pair : slots) {
                        leftColumn.addView(panel.buildRow(pair[0], items, true),
                                new LinearLayout.LayoutParams(panel.dp(115.0F), panel.dp(26.0F)));
                        rightColumn.addView(panel.buildRow(pair[1], items, false),
                                new LinearLayout.LayoutParams(panel.dp(115.0F), panel.dp(26.0F)));
                    }
                    columns.addView(leftColumn, new LinearLayout.LayoutParams(panel.dp(115.0F), panel.dp(130.0F)));
                    ViewGroup center = new FrameLayout(panel.getContext());
                    ImageView preview = new ImageView(panel.getContext());
                    ItemInfoView inventory = overlay.getInventoryPanel();
                    // The preview is cached under "job:hair:color", so the native render runs
                    // again only when the look changes.
                    String lookKey = inventory.lookJob + ":" + inventory.lookHair + ":" + inventory.lookHairColor;
                    Bitmap previewBitmap;
                    if (panel.previewBitmap != null && lookKey.equals(panel.previewKey)) {
                        previewBitmap = panel.previewBitmap;
                    } else {
                        // Width and height come first, then the ARGB pixels.
                        int[] pixels = NativeBridge.charPreview(inventory.lookJob, inventory.lookHair, inventory.lookHairColor,
                                55, 125, 27, 110);
                        // The result holds width and height first and then the pixels, so the
                        // pixels start at offset 2. A failed render is not cached and marks the
                        // build incomplete, so it is retried.
                        if (pixels != null && pixels.length >= 2) {
                            previewBitmap = Bitmap.createBitmap(pixels[0], pixels[1], Bitmap.Config.ARGB_8888);
                            previewBitmap.setPixels(pixels, 2, pixels[0], 0, 0, pixels[0], pixels[1]);
                            panel.previewBitmap = previewBitmap;
                            panel.previewKey = lookKey;
                        } else {
                            previewBitmap = null;
                        }
                    }
                    if (previewBitmap != null) {
                        preview.setImageBitmap(previewBitmap);
                    } else {
                        panel.missingTexture = true;
                    }
                    preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    center.addView(preview, new FrameLayout.LayoutParams(panel.dp(55.0F), panel.dp(125.0F), 17));
                    // Only on the general tab: every item of type 10 whose equip field has bit
                    // 0x8000 set is drawn over the preview with its amount.
                    if (slots == equipSlots) {
                        // Equipped ammunition is shown over the character preview.
                        for (Map.Entry entry : (Set<Map.Entry>) items.entrySet()) {
                            long[] item = (long[]) entry.getValue();
                            if (item[1] == 10L && (item[4] & 0x8000L) != 0L) {
                                LinearLayout ammo = new LinearLayout(panel.getContext());
                                ammo.setOrientation(1);
                                ammo.setGravity(1);
                                int itemId = (int) item[0];
                                boolean identified = item[5] != 0L;
                                ImageView icon = new ImageView(panel.getContext());
                                Bitmap iconBitmap = panel.host.getInventoryPanel().loadItemBitmap(itemId, identified);
                                if (iconBitmap != null) {
                                    icon.setImageBitmap(iconBitmap);
                                } else {
                                    panel.missingTexture = true;
                                }
                                ammo.addView(icon, new LinearLayout.LayoutParams(panel.dp(24.0F), panel.dp(24.0F)));
                                ammo.addView(panel.makeText(String.valueOf(item[2]), 10.0F, -1, true));
                                // The click listener receives the inventory index, not the item
                                // id.
                                int index = (Integer) entry.getKey();
                                ammo.setOnClickListener(new ChoiceClickListener(panel, index, (byte) 1));
                                FrameLayout.LayoutParams ammoParams = new FrameLayout.LayoutParams(panel.dp(50.0F), -2, 49);
                                ammoParams.topMargin = panel.dp(30.0F);
                                center.addView(ammo, ammoParams);
                            }
                        }
                    }
                    columns.addView(center, new LinearLayout.LayoutParams(panel.dp(50.0F), panel.dp(130.0F)));
                    columns.addView(rightColumn, new LinearLayout.LayoutParams(panel.dp(115.0F), panel.dp(130.0F)));
                    slotFrame.addView(columns);
                    body.addView(slotFrame, new FrameLayout.LayoutParams(panel.dp(280.0F), panel.dp(130.0F)));
                } else {
                    TextView empty = panel.makeText(tab == 2 ? "No titles yet." : "Default", 11.0F, -4670528, false);
                    empty.setGravity(17);
                    body.addView(empty, new FrameLayout.LayoutParams(panel.dp(280.0F), panel.dp(130.0F)));
                }
                panel.addView(body, new LinearLayout.LayoutParams(panel.dp(280.0F), panel.dp(130.0F)));
                FrameLayout footer = new FrameLayout(panel.getContext());
                Bitmap footerBitmap = overlay.loadBitmap("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\basic_interface\\equipwin_bg2.bmp");
                BitmapDrawable footerDrawable;
                if (footerBitmap == null) {
                    panel.missingTexture = true;
                    footerDrawable = null;
                } else {
                    // Only the part below the first 130 rows belongs to the footer.
                    if (footerBitmap.getHeight() > 130) {
                        // For a 200-row texture this keeps rows 130 to 199, a 70-row strip. A
                        // texture of 130 rows or fewer is used whole.
                        footerBitmap = Bitmap.createBitmap(footerBitmap, 0, 130, footerBitmap.getWidth(), footerBitmap.getHeight() - 130);
                    }
                    footerDrawable = new BitmapDrawable(panel.getResources(),
                            Bitmap.createScaledBitmap(footerBitmap, panel.dp(footerBitmap.getWidth()), panel.dp(footerBitmap.getHeight()),
                            false));
                    footerDrawable.setGravity(8388659);
                    footerDrawable.setColorFilter(SkillInfoLayout.DARK_THEME_FILTER);
                }
                if (footerDrawable != null) {
                    footer.setBackground(footerDrawable);
                } else {
                    // Without the texture the footer falls back to a solid background so it is
                    // still drawn.
                    footer.setBackgroundColor(-16777216);
                }
                LinearLayout checkRow = new LinearLayout(panel.getContext());
                checkRow.setGravity(16);
                checkRow.addView(panel.createTextureImage("checkbox_0.bmp"), new LinearLayout.LayoutParams(panel.dp(10.0F), panel.dp(12.0F)));
                TextView showEquip = panel.makeText("Show Equip", 10.0F, -1, false);
                showEquip.setPadding(panel.dp(2.0F), 0, panel.dp(6.0F), 0);
                checkRow.addView(showEquip);
                checkRow.addView(panel.createTextureImage("checkbox_1.bmp"), new LinearLayout.LayoutParams(panel.dp(10.0F), panel.dp(12.0F)));
                TextView showCostume = panel.makeText("Show Costume", 10.0F, -1, false);
                showCostume.setPadding(panel.dp(2.0F), 0, 0, 0);
                checkRow.addView(showCostume);
                FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(-2, -1, 8388611);
                checkParams.leftMargin = panel.dp(5.0F);
                footer.addView(checkRow, checkParams);
                ViewGroup buttonRow = new LinearLayout(panel.getContext());
                buttonRow.addView(panel.createTextureImage("basic_interface\\btn_e_change_a.bmp"),
                        new LinearLayout.LayoutParams(panel.dp(40.0F), panel.dp(20.0F)));
                buttonRow.addView(panel.createTextureImage("basic_interface\\btn_e_off_a.bmp"),
                        new LinearLayout.LayoutParams(panel.dp(40.0F), panel.dp(20.0F)));
                FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(-2, -1, 8388613);
                buttonParams.rightMargin = panel.dp(5.0F);
                footer.addView(buttonRow, buttonParams);
                panel.addView(footer, new LinearLayout.LayoutParams(panel.dp(280.0F), panel.dp(20.0F)));
            }
        }
    }

    /**
     * Rebuilds the whole inventory window only while it is VISIBLE. It has a category tab column,
     * an icon grid, and a details pane for the selected index. Widths come from the overlay's
     * current size.
     */
    public final void rebuildInventoryPanel() {
        if (inventoryPanel != null && inventoryPanel.getVisibility() == 0) {
            ItemInfoView panel = inventoryPanel;
            float scale = uiScale;
            int width = getWidth();
            int height = getHeight();
            panel.removeAllViews();
            TreeMap items = panel.items;
            long now = System.currentTimeMillis();
            // Same incomplete-build bookkeeping as rebuildEquipPanel: firstShownAt moves only
            // after a complete build.
            if (!panel.bitmapMissing) {
                panel.firstShownAt = now;
            }
            panel.updatedAt = now;
            panel.bitmapMissing = false;
            String action = "";
            // An expired message is cleared here, so the details pane below shows an empty line.
            if (panel.messageExpiry > 0L && System.currentTimeMillis() > panel.messageExpiry) {
                panel.filter = "";
                panel.messageExpiry = 0L;
            }
            panel.scale = scale;
            LinearLayout window = new LinearLayout(panel.getContext());
            window.setOrientation(1);
            window.setPadding(panel.dp(20.0F), panel.dp(14.0F), panel.dp(20.0F), panel.dp(18.0F));
            window.setBackground(panel.makeBackground(-234090984, 1726530154, 26.0F, 1.0F));
            window.setElevation(panel.dp(12.0F));
            window.setClickable(true);
            LinearLayout header = new LinearLayout(panel.getContext());
            header.setGravity(16);
            TextView title = panel.makeLabel("Inventory", 30.0F, -1523094, true);
            title.setTypeface(Typeface.create(Typeface.SERIF, 1));
            header.addView(title);
            TextView zenyView = panel.makeLabel(String.format(Locale.US, "%,d z", Long.valueOf(panel.zeny)), 21.0F, -725021, true);
            LinearLayout.LayoutParams zenyParams = new LinearLayout.LayoutParams(-2, -2);
            zenyParams.leftMargin = panel.dp(20.0F);
            zenyParams.rightMargin = panel.dp(0.0F);
            header.addView(zenyView, zenyParams);
            LinearLayout weightRow = new LinearLayout(panel.getContext());
            weightRow.setGravity(16);
            weightRow.addView(panel.makeLabel("Weight", 18.0F, -3554638, false));
            FrameLayout weightTrack = new FrameLayout(panel.getContext());
            weightTrack.setBackground(panel.makeBackground(536870911, 0, 6.0F, 0.0F));
            weightTrack.setClipToOutline(true);
            View weightFill = new View(panel.getContext());
            // Load is clamped to 1 and is 0 without a maximum. From half load up the fill uses the
            // warning color.
            float load = panel.maxWeight > 0L ? Math.min(1.0F, (float) panel.weight / panel.maxWeight) : 0.0F;
            weightFill.setBackground(panel.makeBackground(load >= 0.5F ? -1750963 : -12599441, 0, 6.0F, 0.0F));
            // The fill is 170 dp × load wide; at 0.5 and scale 2.6 that is round(442 × 0.5) = 221
            // px.
            weightTrack.addView(weightFill, new FrameLayout.LayoutParams(Math.round(panel.dp(170.0F) * load), -1));
            LinearLayout.LayoutParams trackParams = new LinearLayout.LayoutParams(panel.dp(170.0F), panel.dp(11.0F));
            trackParams.leftMargin = panel.dp(10.0F);
            trackParams.rightMargin = panel.dp(10.0F);
            weightRow.addView(weightTrack, trackParams);
            // Weights are shown divided by 10 with integer division, so 12345 shows as 1234.
            weightRow.addView(panel.makeLabel(panel.weight / 10L + " / " + panel.maxWeight / 10L, 18.0F, -3554638, false));
            LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(-2, -2);
            weightParams.leftMargin = panel.dp(20.0F);
            weightParams.rightMargin = panel.dp(0.0F);
            header.addView(weightRow, weightParams);
            header.addView(new View(panel.getContext()), new LinearLayout.LayoutParams(0, 1, 1.0F));
            TextView close = panel.makeLabel("\u2715", 24.0F, -725021, false);
            close.setGravity(17);
            close.setBackground(panel.makeBackground(352321535, 1508426346, 17.0F, 1.0F));
            close.setOnClickListener(new ActionClickListener(panel, (byte) 5));
            header.addView(close, new LinearLayout.LayoutParams(panel.dp(64.0F), panel.dp(64.0F)));
            window.addView(header, new LinearLayout.LayoutParams(-1, panel.dp(70.0F)));
            ViewGroup content = new LinearLayout(panel.getContext());
            LinearLayout tabColumn = new LinearLayout(panel.getContext());
            tabColumn.setOrientation(1);
            for (int i = 0; i < 4; i++) {
                TextView tab = panel.makeLabel(ItemInfoView.tabNames[i], 21.0F, i == panel.tabIndex ? -15068152 : -725021, true);
                tab.setGravity(17);
                tab.setBackground(i == panel.tabIndex ? panel.makeBackground(-1523094, -1523094, 17.0F, 1.0F)
                        : panel.makeBackground(-14999501, 1307099754, 17.0F, 1.0F));
                tab.setOnClickListener(new InventoryClickListener(panel, i, (byte) 0));
                LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(-1, panel.dp(70.0F));
                tabParams.bottomMargin = panel.dp(12.0F);
                tabColumn.addView(tab, tabParams);
            }
            content.addView(tabColumn, new LinearLayout.LayoutParams(panel.dp(150.0F), -1));
            ScrollView gridScroll = new ScrollView(panel.getContext());
            GridLayout grid = new GridLayout(panel.getContext());
            // Width left for the grid: overlay width minus the window's side padding, the 150 dp
            // tab column, the 380 dp details pane and the grid's own side margins.
            int gridWidth = width - panel.dp(20.0F) * 2 - panel.dp(150.0F) - panel.dp(380.0F) - panel.dp(20.0F) * 2;
            int cellSize = panel.dp(82.0F);
            // Each cell takes 82 dp plus a 9 dp gap. Adding one gap to the width lets the last
            // cell's gap fit. At scale 2.6 a 1000 px grid gives (23 + 1000) / (23 + 213) = 4
            // columns, and never fewer than 1.
            grid.setColumnCount(Math.max(1, (panel.dp(9.0F) + gridWidth) / (panel.dp(9.0F) + cellSize)));
            for (Map.Entry entry : (Set<Map.Entry>) items.entrySet()) {
                long[] item = (long[]) entry.getValue();
                // Equipped items stay out of the grid, except cards and ammunition.
                if (item[4] != 0L && item[1] != 6L && item[1] != 10L) {
                    continue;
                }
                int category;
                // A nonzero item[6] always puts the item in category 3. Otherwise types 0, 2, 18
                // and 11 go to category 0, types 4, 5, 7, 8 and 12 to category 1, and every other
                // type to category 2.
                if (item[6] != 0L) {
                    category = 3;
                } else {
                    int type = (int) item[1];
                    if (type == 0 || type == 2 || type == 18 || type == 11) {
                        category = 0;
                    } else if (type == 4 || type == 5 || type == 7 || type == 8 || type == 12) {
                        category = 1;
                    } else {
                        category = 2;
                    }
                }
                if (category != panel.tabIndex) {
                    continue;
                }
                int index = (Integer) entry.getKey();
                FrameLayout cell = new FrameLayout(panel.getContext());
                // The selected index gets the highlighted outline, and other cells get the faint
                // one.
                cell.setBackground(panel.makeBackground(-15328726, index == panel.selectedIndex ? -1523094 : 352321535, 14.0F, 2.0F));
                ImageView icon = new ImageView(panel.getContext());
                Bitmap bitmap = panel.loadItemBitmap((int) item[0], item[5] != 0L);
                if (bitmap != null) {
                    icon.setImageBitmap(bitmap);
                } else {
                    panel.bitmapMissing = true;
                }
                cell.addView(icon, new FrameLayout.LayoutParams(panel.dp(48.0F), panel.dp(48.0F), 17));
                long amount = item[2];
                // A count badge shows only for amounts above 1.
                if (amount > 1L) {
                    TextView amountView = panel.makeLabel(String.valueOf(amount), 17.0F, -1, true);
                    amountView.setShadowLayer(panel.dp(3.0F), 0.0F, panel.dp(1.0F), -16777216);
                    FrameLayout.LayoutParams amountParams = new FrameLayout.LayoutParams(-2, -2, 8388693);
                    amountParams.rightMargin = panel.dp(7.0F);
                    amountParams.bottomMargin = panel.dp(4.0F);
                    cell.addView(amountView, amountParams);
                }
                cell.setOnClickListener(new InventoryClickListener(panel, index, (byte) 1));
                GridLayout.LayoutParams cellParams = new GridLayout.LayoutParams();
                cellParams.width = panel.dp(82.0F);
                cellParams.height = panel.dp(82.0F);
                cellParams.setMargins(0, 0, panel.dp(9.0F), panel.dp(9.0F));
                grid.addView(cell, cellParams);
            }
            gridScroll.addView(grid);
            LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(0, -1, 1.0F);
            gridParams.leftMargin = panel.dp(20.0F);
            gridParams.rightMargin = panel.dp(20.0F);
            content.addView(gridScroll, gridParams);
            LinearLayout details = new LinearLayout(panel.getContext());
            details.setOrientation(1);
            details.setPadding(panel.dp(20.0F), panel.dp(18.0F), panel.dp(20.0F), panel.dp(18.0F));
            details.setBackground(panel.makeBackground(-15328726, 1088995946, 20.0F, 1.0F));
            int selected = panel.selectedIndex;
            // A selection that is negative or no longer present shows the hint instead of details.
            long[] item = selected >= 0 ? (long[]) items.get(Integer.valueOf(selected)) : null;
            if (item == null) {
                TextView hint = panel.makeLabel("Tap an item to see what it does.", 19.0F, -7370631, false);
                hint.setGravity(17);
                details.addView(hint, new LinearLayout.LayoutParams(-1, -1));
            } else {
                int index = panel.selectedIndex;
                int itemId = (int) item[0];
                boolean identified = item[5] != 0L;
                String[] info = panel.getItemInfo(itemId);
                LinearLayout itemHeader = new LinearLayout(panel.getContext());
                itemHeader.setGravity(16);
                FrameLayout iconFrame = new FrameLayout(panel.getContext());
                iconFrame.setBackground(panel.makeBackground(-14999501, 0, 12.0F, 0.0F));
                ImageView icon = new ImageView(panel.getContext());
                Bitmap bitmap = panel.loadItemBitmap(itemId, identified);
                if (bitmap != null) {
                    icon.setImageBitmap(bitmap);
                } else {
                    panel.bitmapMissing = true;
                }
                iconFrame.addView(icon, new FrameLayout.LayoutParams(panel.dp(44.0F), panel.dp(44.0F), 17));
                itemHeader.addView(iconFrame, new LinearLayout.LayoutParams(panel.dp(56.0F), panel.dp(56.0F)));
                LinearLayout nameColumn = new LinearLayout(panel.getContext());
                nameColumn.setOrientation(1);
                nameColumn.addView(panel.makeLabel((item[7] > 0L ? "+" + item[7] + " " : "") + panel.itemName(item)
                        + (item[2] > 1L ? " \u00d7 " + item[2] : ""), 23.0F, -725021, true));
                // Only the low 16 bits of item[8] are checked. When they are 255, 254 or 65280,
                // the slot count is not read from info and stays 0.
                int cardSlot = (int) item[8] & 0xffff;
                int slots;
                if (info != null && cardSlot != 255 && cardSlot != 254 && cardSlot != 65280) {
                    slots = (int) ItemInfoView.parseLongOrZero(info[2]);
                } else {
                    slots = 0;
                }
                String typeName;
                // Types without a case, including 1 and 9, are labeled "Item".
                switch ((int) item[1]) {
                    case 0:
                        typeName = "Consumable";
                        break;
                    case 2:
                    case 11:
                    case 18:
                        typeName = "Usable";
                        break;
                    case 3:
                        typeName = "Etc";
                        break;
                    case 4:
                        typeName = "Armor";
                        break;
                    case 5:
                        typeName = "Weapon";
                        break;
                    case 6:
                        typeName = "Card";
                        break;
                    case 7:
                        typeName = "Pet egg";
                        break;
                    case 8:
                        typeName = "Pet armor";
                        break;
                    case 10:
                        typeName = "Ammunition";
                        break;
                    case 12:
                        typeName = "Shadow gear";
                        break;
                    default:
                        typeName = "Item";
                        break;
                }
                nameColumn.addView(panel.makeLabel(typeName.concat(slots > 0 ? " \u00b7 " + slots + " slots" : ""), 17.0F, -3554638, false));
                LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
                nameParams.leftMargin = panel.dp(14.0F);
                itemHeader.addView(nameColumn, nameParams);
                details.addView(itemHeader);
                ScrollView descriptionScroll = new ScrollView(panel.getContext());
                descriptionScroll.setScrollbarFadingEnabled(false);
                descriptionScroll.setScrollBarStyle(16777216);
                if (Build.VERSION.SDK_INT >= 29) {
                    descriptionScroll.setVerticalScrollbarThumbDrawable(panel.makeBackground(-1712799126, 0, 3.0F, 0.0F));
                    descriptionScroll.setVerticalScrollbarTrackDrawable(panel.makeBackground(352321535, 0, 3.0F, 0.0F));
                }
                // ^RRGGBB color codes are dropped from the description.
                TextView description = panel.makeLabel((info == null ? "" : identified ? info[5] : info[6]).replaceAll("\\^[0-9a-fA-F]{6}", "")
                        .replace('_', ' ').replace('\u001e', '\n').trim(), 18.0F, -1843761, false);
                description.setPadding(0, 0, panel.dp(14.0F), 0);
                description.setLineSpacing(0.0F, 1.25F);
                descriptionScroll.addView(description);
                LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(-1, 0, 1.0F);
                panel.applyTopMargin(descriptionParams);
                details.addView(descriptionScroll, descriptionParams);
                TextView messageView = panel.makeLabel(panel.filter, 17.0F, -6560869, false);
                LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(-1, panel.dp(22.0F));
                panel.applyTopMargin(messageParams);
                details.addView(messageView, messageParams);
                // Types 0, 2 and 18 get "Use"; 4, 5, 8, 10 and 12 get "Equip"; 6 gets "Insert
                // card"; any other type keeps "".
                int type = (int) item[1];
                if (type == 0 || type == 2 || type == 18) {
                    action = "Use";
                } else if (type == 4 || type == 5 || type == 8 || type == 10 || type == 12) {
                    action = "Equip";
                } else if (type == 6) {
                    action = "Insert card";
                }
                // Equipped gear other than ammunition shows "Equipped". Equipped ammunition
                // instead shows "Unequip" on the next line.
                String shownAction = action.equals("Equip") && item[4] != 0L && item[1] != 10L ? "Equipped" : action;
                String actionLabel = item[1] == 10L && item[4] != 0L ? "Unequip" : shownAction;
                // A button labeled "Equipped", or with no action at all, is drawn dimmed and gets
                // no click listener.
                boolean disabled = actionLabel.isEmpty() || actionLabel.equals("Equipped");
                View actionButton = panel.createButton(actionLabel.isEmpty() ? "Can\u2019t be used" : actionLabel, 22.0F,
                        disabled ? 870892138 : -1523094, 0, disabled ? -7370631 : -15068152, true);
                if (!disabled) {
                    actionButton.setOnClickListener(new ItemActionListener(panel, actionLabel, index, item));
                }
                LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(-1, panel.dp(62.0F));
                panel.applyTopMargin(actionParams);
                details.addView(actionButton, actionParams);
                long itemType = item[1];
                boolean consumable = itemType == 0L || itemType == 2L || itemType == 18L;
                ViewGroup quickRow = new LinearLayout(panel.getContext());
                // The two quick-slot buttons target hotkeys 8 and 9, the rows both hotbar pages
                // share. Only types 0, 2 and 18 get a listener; the others are drawn dimmed.
                for (int i = 0; i < 2; i++) {
                    int hotkey = i + 8;
                    View quickButton = panel.createButton("Quick slot " + (i + 1), 19.0F, 0,
                            consumable ? 1944633962 : 652788330, consumable ? -598884 : -7370631, false);
                    if (consumable) {
                        quickButton.setOnClickListener(new HotkeySlotClickListener(panel, hotkey, itemId, item));
                    }
                    LinearLayout.LayoutParams quickParams = new LinearLayout.LayoutParams(0, panel.dp(62.0F), 1.0F);
                    if (i == 1) {
                        quickParams.leftMargin = panel.dp(10.0F);
                    }
                    quickRow.addView(quickButton, quickParams);
                }
                LinearLayout.LayoutParams quickRowParams = new LinearLayout.LayoutParams(-1, -2);
                panel.applyTopMargin(quickRowParams);
                details.addView(quickRow, quickRowParams);
                ViewGroup extraRow = new LinearLayout(panel.getContext());
                View detailsButton = panel.createButton("Details", 19.0F, 0, 788529151, -1843761, false);
                detailsButton.setOnClickListener(new PairClickListener(panel, item, (byte) 2));
                extraRow.addView(detailsButton, new LinearLayout.LayoutParams(0, panel.dp(52.0F), 1.0F));
                View dropButton = panel.createButton("Drop", 19.0F, 0, -2132457395, -24927, false);
                dropButton.setOnClickListener(new MultiClickListener(panel, item, index, (byte) 0));
                LinearLayout.LayoutParams dropParams = new LinearLayout.LayoutParams(0, panel.dp(52.0F), 1.0F);
                dropParams.leftMargin = panel.dp(10.0F);
                extraRow.addView(dropButton, dropParams);
                LinearLayout.LayoutParams extraParams = new LinearLayout.LayoutParams(-1, -2);
                panel.applyTopMargin(extraParams);
                details.addView(extraRow, extraParams);
            }
            content.addView(details, new LinearLayout.LayoutParams(panel.dp(380.0F), -1));
            window.addView(content, new LinearLayout.LayoutParams(-1, 0, 1.0F));
            // The window takes 95% × 94% of the overlay with 2.5% left and 3% top margins. On a
            // 2000 × 1000 overlay that is 1900 × 940 at 50, 30.
            float panelHeight = height;
            float panelWidth = width;
            FrameLayout.LayoutParams windowParams = new FrameLayout.LayoutParams(Math.round(0.95F * panelWidth),
                    Math.round(0.94F * panelHeight));
            windowParams.leftMargin = Math.round(panelWidth * 0.025F);
            windowParams.topMargin = Math.round(panelHeight * 0.03F);
            panel.addView(window, windowParams);
        }
    }

    /**
     * Rebuilds the skill window only while it is VISIBLE. It merges the job's skill trees into
     * tabs, then draws either a 7-column position grid (expanded) or a list, with a footer showing
     * skill points and slot controls.
     */
    public final void rebuildSkillPanel() {
        if (skillTreePanel != null && skillTreePanel.getVisibility() == 0) {
            SkillInfoLayout panel = skillTreePanel;
            float scale = uiScale;
            int height = getHeight();
            GameOverlay overlay = panel.gameScreen;
            panel.removeAllViews();
            long now = System.currentTimeMillis();
            if (!panel.imageMissing) {
                panel.firstShownAt = now;
            }
            panel.updatedAt = now;
            panel.imageMissing = false;
            // The scale shrinks when the window would not fit the height. With height 1080 and
            // uiScale 2.6, (415.4 − 16) / 379 is above 1, so the scale stays 2.6. Expanded, the
            // ratio is 399.4 / 433 ≈ 0.922, giving about 2.40.
            panel.density = Math.min(1.0F, (height / scale - 16.0F) / (panel.expanded ? 433.0F : 379.0F)) * scale;
            int jobId = overlay.skillJobId;
            TreeMap<Integer, int[]> skills = overlay.skillData;
            SkillTable.loadSkills();
            // Merge the skill trees of the job and up to nine parent jobs; the nearer job wins a position.
            TreeMap tabs = new TreeMap<>();
            // Walks the current job and at most nine ancestors through pairs and stops early
            // at a job with no parent.
            for (int i = 0; i < 10; i++) {
                Map tree = (Map) SkillTable.trees.get(jobId);
                if (tree != null) {
                    for (Map.Entry entry : (Set<Map.Entry>) tree.entrySet()) {
                        // Tabs are keyed by tree number, and the factory supplies an empty
                        // position map the first time a number appears.
                        TreeMap tab = (TreeMap) tabs.computeIfAbsent((Integer) entry.getKey(), new SkillTreeFactory((byte) 2));
                        for (Map.Entry position : (Set<Map.Entry>) ((TreeMap) entry.getValue()).entrySet()) {
                            // putIfAbsent keeps the first skill seen at a position, so the nearer
                            // job wins over its ancestors.
                            tab.putIfAbsent((Integer) position.getKey(), (Integer) position.getValue());
                        }
                    }
                }
                Integer parent = (Integer) SkillTable.pairs.get(jobId);
                if (parent == null) {
                    break;
                }
                jobId = parent;
            }
            // Every skill id placed in any tab. A skill in skillData that is not in this set shows
            // up only under "Etc".
            HashSet placed = new HashSet<>();
            for (TreeMap tab : (Collection<TreeMap>) tabs.values()) {
                placed.addAll(tab.values());
            }
            boolean hasUnplaced = false;
            for (Integer skill : skills.keySet()) {
                if (!placed.contains(skill)) {
                    hasUnplaced = true;
                    break;
                }
            }
            int selectedTab = panel.selectedIndex;
            // A selected tab that no longer exists falls back to the lowest tab number, or to 0
            // when there are no trees. Tab 0 is always accepted.
            if (selectedTab != 0 && !tabs.containsKey(selectedTab)) {
                panel.selectedIndex = tabs.isEmpty() ? 0 : ((Integer) tabs.firstKey()).intValue();
            }
            panel.setBackground(InterfaceSkin.windowBackground(panel.density));
            panel.setPadding(panel.dp(2.0F), panel.dp(2.0F), panel.dp(2.0F), panel.dp(2.0F));
            panel.setElevation(panel.dp(8.0F));
            panel.setClickable(true);
            FrameLayout titleBar = new FrameLayout(panel.getContext());
            titleBar.setBackground(InterfaceSkin.titleBarBackground(panel.density));
            LinearLayout titleRow = new LinearLayout(panel.getContext());
            titleRow.setGravity(16);
            titleRow.addView(panel.loadIcon("basic_interface\\sys_base_off.bmp"),
                    new LinearLayout.LayoutParams(panel.dp(11.0F), panel.dp(11.0F)));
            TextView title = InterfaceSkin.titleLabel(panel.getContext(), "Skill Tree", panel.density);
            // In pick mode the title gains a "pick a skill" hint. title is then nulled so the
            // shared add below does not add it a second time.
            if (panel.selectedLevel >= 0) {
                title.setText(title.getText() + "  ");
                TextView hint = panel.createTextView("pick a skill", 11.0F, -1251624, false);
                titleRow.addView(title);
                titleRow.addView(hint);
                title = null;
            }
            if (title != null) {
                title.setPadding(panel.dp(4.0F), 0, 0, 0);
                titleRow.addView(title);
            }
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-2, -1, 8388611);
            titleParams.leftMargin = panel.dp(3.0F);
            titleBar.addView(titleRow, titleParams);
            LinearLayout buttons = new LinearLayout(panel.getContext());
            buttons.setGravity(16);
            LinearLayout infoToggle = new LinearLayout(panel.getContext());
            infoToggle.setGravity(16);
            InfoIconView infoIcon = new InfoIconView(panel.getContext(), panel.isSkillInfoEnabled());
            infoToggle.addView(infoIcon, new LinearLayout.LayoutParams(panel.dp(11.0F), panel.dp(11.0F)));
            TextView infoLabel = panel.createTextView("view skill info", 11.0F, -1251624, false);
            infoLabel.setPadding(panel.dp(3.0F), 0, panel.dp(2.0F), 0);
            infoToggle.addView(infoLabel);
            infoToggle.setOnClickListener(new PairClickListener(panel, infoIcon, (byte) 4));
            infoToggle.setPadding(panel.dp(4.0F), 0, panel.dp(2.0F), 0);
            buttons.addView(infoToggle, new LinearLayout.LayoutParams(-2, -1));
            View minimizeView = panel.loadIcon("basic_interface\\sys_mini_off.bmp");
            minimizeView.setPadding(panel.dp(3.0F), panel.dp(3.0F), panel.dp(3.0F), panel.dp(3.0F));
            minimizeView.setOnClickListener(new SkillPanelClickListener(panel, (byte) 1));
            buttons.addView(minimizeView, new LinearLayout.LayoutParams(panel.dp(17.0F), panel.dp(17.0F)));
            View closeView = panel.loadIcon("basic_interface\\sys_close_off.bmp");
            closeView.setPadding(panel.dp(3.0F), panel.dp(3.0F), panel.dp(3.0F), panel.dp(3.0F));
            closeView.setOnClickListener(new SkillPanelClickListener(panel, (byte) 2));
            buttons.addView(closeView, new LinearLayout.LayoutParams(panel.dp(17.0F), panel.dp(17.0F)));
            FrameLayout.LayoutParams buttonsParams = new FrameLayout.LayoutParams(-2, -1, 8388629);
            buttonsParams.rightMargin = panel.dp(1.0F);
            titleBar.addView(buttons, buttonsParams);
            panel.addView(titleBar, new LinearLayout.LayoutParams(-1, panel.dp(18.0F)));
            LinearLayout body = new LinearLayout(panel.getContext());
            body.setOrientation(1);
            LinearLayout tabRow = new LinearLayout(panel.getContext());
            tabRow.setOrientation(0);
            tabRow.setPadding(panel.dp(6.0F), panel.dp(4.0F), 0, 0);
            String[] tabNames = {"Etc", "1st", "2nd", "3rd", "4th"};
            // TreeMap keys run in ascending order, so the tabs appear in tree order. Numbers 0 to
            // 4 use the fixed names, and higher numbers read like "5th".
            for (Integer tab : (Set<Integer>) tabs.keySet()) {
                int tabIndex = tab;
                TextView tabView = panel.createTabButton(tabIndex, tabIndex < 5 ? tabNames[tabIndex] : tabIndex + "th");
                LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(-2, -1);
                tabParams.rightMargin = panel.dp(3.0F);
                tabRow.addView(tabView, tabParams);
            }
            // Skills outside every tree are listed under "Etc".
            if (hasUnplaced || tabs.isEmpty()) {
                // An extra "Etc" tab is added when some skill is not placed or there are no trees
                // at all; it selects tab 0.
                TextView tabView = panel.createTabButton(0, "Etc");
                LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(-2, -1);
                tabParams.rightMargin = panel.dp(3.0F);
                tabRow.addView(tabView, tabParams);
            }
            body.addView(tabRow, new LinearLayout.LayoutParams(-1, panel.dp(25.0F)));
            ScrollView scroll = new ScrollView(panel.getContext());
            scroll.setVerticalScrollBarEnabled(true);
            boolean expanded = panel.expanded;
            int tabIndex = panel.selectedIndex;
            LinearLayout list;
            if (expanded) {
                // The tree as a 7-column grid of positions.
                TreeMap positions = tabIndex == 0 ? null : (TreeMap) tabs.get(tabIndex);
                // The "Etc" tab, or a tab missing from the merged trees, lays the unplaced skills
                // out in sequence from position 0.
                if (positions == null) {
                    positions = new TreeMap<>();
                    int position = 0;
                    for (Integer skill : skills.keySet()) {
                        if (!placed.contains(skill)) {
                            positions.put(position, skill);
                            position++;
                        }
                    }
                }
                // At least 6 rows, more when a position lies beyond them: a last position of 45
                // gives 45 / 7 + 1 = 7 rows.
                int rows = Math.max(6, positions.isEmpty() ? 0 : ((Integer) positions.lastKey()).intValue() / 7 + 1);
                list = new LinearLayout(panel.getContext());
                list.setOrientation(1);
                list.setPadding(panel.dp(22.0F), panel.dp(10.0F), 0, panel.dp(5.0F));
                for (int row = 0; row < rows; row++) {
                    ViewGroup rowView = new LinearLayout(panel.getContext());
                    for (int column = 0; column < 7; column++) {
                        // Position number = row × 7 + column; an empty position still gets a
                        // framed cell so the grid keeps its shape.
                        Integer skill = (Integer) positions.get(row * 7 + column);
                        int[] info = skill == null ? null : skills.get(skill);
                        ViewGroup cell = new FrameLayout(panel.getContext());
                        FrameLayout iconFrame = new FrameLayout(panel.getContext());
                        GradientDrawable frame = new GradientDrawable();
                        frame.setCornerRadius(panel.dp(5.0F));
                        frame.setStroke(Math.max(1, panel.dp(1.0F)), -12632257, panel.dp(3.0F), panel.dp(2.0F));
                        // Upgradable needs a fifth value of 1. Its fill and up button show only
                        // while skill points remain.
                        boolean upgradable = info != null && info.length > 4 && info[4] == 1;
                        if (upgradable && overlay.skillPoints > 0) {
                            frame.setColor(-14471070);
                        }
                        // The selected skill's fill is applied last, so it overrides the
                        // upgradable fill.
                        if (skill != null && skill.intValue() == panel.offsetY) {
                            frame.setColor(-14927261);
                        }
                        iconFrame.setBackground(frame);
                        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(panel.dp(30.0F), panel.dp(30.0F), 49);
                        frameParams.topMargin = panel.dp(15.0F);
                        cell.addView(iconFrame, frameParams);
                        if (skill != null) {
                            // Level 0 is assumed when the skill has no skillData entry, so such
                            // cells draw dimmed and without listeners.
                            int level = info != null ? info[1] : 0;
                            boolean unlearned = level <= 0;
                            String name = SkillTable.getSkillName(skill);
                            // Names over seven characters are cut to seven plus "...", so "Double
                            // Strike" becomes "Double ...".
                            if (name.length() > 7) {
                                name = name.substring(0, 7).concat("...");
                            }
                            TextView nameView = panel.createTextView(name, 10.0F, -1, false);
                            nameView.setGravity(17);
                            nameView.setSingleLine(true);
                            nameView.setAlpha(unlearned ? 0.5F : 1.0F);
                            cell.addView(nameView, new FrameLayout.LayoutParams(-1, -2, 48));
                            CircularSpinnerView icon = panel.createSlot(skill);
                            icon.setAlpha(unlearned ? 0.5F : 1.0F);
                            // Unlearned skills lose the custom-art highlight so only the dimmed
                            // icon shows.
                            if (unlearned && icon.running) {
                                icon.running = false;
                                icon.invalidate();
                            }
                            iconFrame.addView(icon, new FrameLayout.LayoutParams(panel.dp(24.0F), panel.dp(24.0F), 17));
                            if (!unlearned) {
                                cell.addView(panel.createLevelLabel(skill.intValue(), level, true),
                                        new FrameLayout.LayoutParams(-2, -2, 81));
                            }
                            if (upgradable && overlay.skillPoints > 0) {
                                View skillUp = panel.loadIcon("basic_interface\\skill_up_a.bmp");
                                skillUp.setOnClickListener(new com.fenmerix.game.MenuClickListener(skill, (byte) 4));
                                FrameLayout.LayoutParams upParams = new FrameLayout.LayoutParams(panel.dp(16.0F),
                                        panel.dp(16.0F), 8388661);
                                upParams.topMargin = panel.dp(10.0F);
                                cell.addView(skillUp, upParams);
                            }
                            if (info != null) {
                                int skillId = skill;
                                ClickAction click = new ClickAction(panel, skillId, (byte) 2);
                                iconFrame.setOnClickListener(click);
                                nameView.setOnClickListener(click);
                                iconFrame.setOnLongClickListener(new SkillLongClickListener(panel, skillId, (byte) 2));
                                nameView.setOnLongClickListener(new SkillLongClickListener(panel, skillId, (byte) 3));
                            }
                        }
                        rowView.addView(cell, new LinearLayout.LayoutParams(panel.dp(62.0F), panel.dp(58.0F)));
                    }
                    list.addView(rowView);
                }
            } else {
                // In list mode a tree tab lists its skills in position order, but only those
                // present in skillData. The "Etc" tab lists the unplaced skills in id order.
                TreeMap positions = tabIndex == 0 ? null : (TreeMap) tabs.get(tabIndex);
                list = new LinearLayout(panel.getContext());
                list.setOrientation(1);
                list.setPadding(panel.dp(5.0F), panel.dp(8.0F), panel.dp(5.0F), panel.dp(5.0F));
                ArrayList<Integer> shown = new ArrayList<>();
                if (positions != null) {
                    for (Integer skill : (Collection<Integer>) positions.values()) {
                        if (skills.containsKey(skill)) {
                            shown.add(skill);
                        }
                    }
                } else {
                    for (Integer skill : skills.keySet()) {
                        if (!placed.contains(skill)) {
                            shown.add(skill);
                        }
                    }
                }
                for (Integer skill : shown) {
                    int skillId = skill;
                    // Never null: every listed id was taken from skillData or checked against it.
                    int[] info = skills.get(skill);
                    int kind = info[0];
                    int level = info[1];
                    int spCost = info[2];
                    boolean upgradable = info.length > 4 && info[4] == 1;
                    boolean unlearned = level <= 0;
                    boolean passive = kind == 0;
                    LinearLayout row = new LinearLayout(panel.getContext());
                    row.setGravity(16);
                    row.setMinimumHeight(panel.dp(32.0F));
                    CircularSpinnerView icon = panel.createSlot(skillId);
                    icon.setAlpha(unlearned ? 0.5F : 1.0F);
                    if (unlearned && icon.running) {
                        icon.running = false;
                        icon.invalidate();
                    }
                    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(panel.dp(24.0F), panel.dp(24.0F));
                    iconParams.leftMargin = panel.dp(10.0F);
                    row.addView(icon, iconParams);
                    ViewGroup upFrame = new FrameLayout(panel.getContext());
                    if (upgradable && overlay.skillPoints > 0) {
                        View skillUp = panel.loadIcon("basic_interface\\skill_up_a.bmp");
                        skillUp.setOnClickListener(new TargetIdClickListener(skillId, (byte) 2));
                        upFrame.addView(skillUp, new FrameLayout.LayoutParams(panel.dp(24.0F), panel.dp(24.0F), 17));
                    }
                    LinearLayout.LayoutParams upParams = new LinearLayout.LayoutParams(panel.dp(24.0F), panel.dp(24.0F));
                    upParams.leftMargin = panel.dp(5.0F);
                    upParams.rightMargin = panel.dp(5.0F);
                    row.addView(upFrame, upParams);
                    LinearLayout entry = new LinearLayout(panel.getContext());
                    entry.setGravity(16);
                    LinearLayout texts = new LinearLayout(panel.getContext());
                    texts.setOrientation(1);
                    TextView nameView = panel.createTextView(SkillTable.getSkillName(skillId), 12.0F, -1, false);
                    nameView.setSingleLine(true);
                    nameView.setAlpha(unlearned ? 0.5F : 1.0F);
                    texts.addView(nameView);
                    if (!unlearned) {
                        texts.addView(panel.createLevelLabel(skillId, level, false));
                    }
                    entry.addView(texts, new LinearLayout.LayoutParams(panel.dp(128.0F), -2));
                    // Unlearned skills show no cost, kind 0 shows "Passive", and others show the
                    // SP cost labeled by FormatUtil.withPrefix.
                    TextView costView = panel.createTextView(unlearned ? "" : passive ? "Passive" : FormatUtil.withPrefix(spCost, "Sp : "), 11.0F, -1,
                            false);
                    costView.setGravity(80);
                    entry.addView(costView, new LinearLayout.LayoutParams(-2, panel.dp(28.0F)));
                    entry.setPadding(panel.dp(4.0F), panel.dp(2.0F), panel.dp(6.0F), panel.dp(2.0F));
                    // The selected row's color depends on its state: unlearned, passive or active
                    // each get their own fill.
                    if (skillId == panel.offsetY) {
                        entry.setBackgroundColor(unlearned ? -11908534 : passive ? -16756630 : -14927261);
                    }
                    ClickAction click = new ClickAction(panel, skillId, (byte) 0);
                    entry.setOnClickListener(click);
                    icon.setOnClickListener(click);
                    entry.setOnLongClickListener(new SkillLongClickListener(panel, skillId, (byte) 0));
                    icon.setOnLongClickListener(new SkillLongClickListener(panel, skillId, (byte) 1));
                    row.addView(entry, new LinearLayout.LayoutParams(0, -2, 1.0F));
                    list.addView(row);
                }
            }
            scroll.addView(list);
            GradientDrawable scrollBox = new GradientDrawable();
            scrollBox.setColor(-16777216);
            scrollBox.setStroke(Math.max(1, panel.dp(1.0F)), -13027015);
            scroll.setBackground(scrollBox);
            // The list area is 480 × 384 dp when expanded and 270 × 330 dp otherwise, before the
            // panel scale is applied.
            body.addView(scroll,
                    new LinearLayout.LayoutParams(panel.dp(panel.expanded ? 480.0F : 270.0F), panel.dp(panel.expanded ? 384.0F : 330.0F)));
            panel.addView(body, new LinearLayout.LayoutParams(-2, -2));
            FrameLayout footer = new FrameLayout(panel.getContext());
            // The footer texture repeats horizontally and is clamped vertically. Without it a
            // solid color is used and the build counts as incomplete.
            Bitmap bitmap = overlay.loadBitmap("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\basic_interface\\btnbar_mid2.bmp");
            Drawable footerBackground;
            if (bitmap == null) {
                panel.imageMissing = true;
                footerBackground = FormatUtil.solidDrawable(-16053493);
            } else {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, panel.dp(bitmap.getWidth())),
                        Math.max(1, panel.dp(bitmap.getHeight())), false);
                BitmapDrawable tiled = new BitmapDrawable(panel.getResources(), scaled);
                tiled.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
                tiled.setColorFilter(SkillInfoLayout.DARK_THEME_FILTER);
                footerBackground = tiled;
            }
            footer.setBackground(footerBackground);
            String placeHint;
            int selectedSkill;
            int[] selectedInfo;
            // The placement hint appears only outside pick mode, when a learned, non-passive skill
            // is selected. That is the same test useSlot applies before placing it.
            if (panel.selectedLevel < 0 && (selectedSkill = panel.offsetY) != 0
                    && (selectedInfo = skills.get(selectedSkill)) != null && selectedInfo[1] > 0 && selectedInfo[0] != 0) {
                placeHint = "  \u00b7  tap a skill slot to place it";
            } else {
                placeHint = "";
            }
            TextView pointsView = panel.createTextView("Skill Points: " + overlay.skillPoints + placeHint, 11.0F, -1, false);
            FrameLayout.LayoutParams pointsParams = new FrameLayout.LayoutParams(-2, -2, 8388627);
            pointsParams.leftMargin = panel.dp(10.0F);
            footer.addView(pointsView, pointsParams);
            LinearLayout footerButtons = new LinearLayout(panel.getContext());
            footerButtons.setGravity(16);
            int targetSlot = panel.selectedLevel;
            // "Clear slot" appears only in pick mode when the target slot already holds something
            // usable.
            if (targetSlot >= 0 && overlay.isSlotUsable(targetSlot)) {
                TextView clear = panel.createTextView("Clear slot", 11.0F, -1, true);
                clear.setPadding(panel.dp(6.0F), panel.dp(2.0F), panel.dp(6.0F), panel.dp(2.0F));
                GradientDrawable clearBox = new GradientDrawable();
                clearBox.setStroke(Math.max(1, panel.dp(1.0F)), -13157320);
                clearBox.setCornerRadius(panel.dp(3.0F));
                clear.setBackground(clearBox);
                clear.setOnClickListener(new com.fenmerix.game.MenuClickListener(panel, (byte) 5));
                footerButtons.addView(clear);
            }
            View resize = panel.loadIcon("btn_resize.bmp");
            resize.setPadding(panel.dp(6.0F), panel.dp(6.0F), 0, panel.dp(1.0F));
            resize.setOnClickListener(new SkillPanelClickListener(panel, (byte) 0));
            footerButtons.addView(resize, new LinearLayout.LayoutParams(panel.dp(19.0F), panel.dp(20.0F)));
            footer.addView(footerButtons, new FrameLayout.LayoutParams(-2, -1, 8388693));
            panel.addView(footer, new LinearLayout.LayoutParams(-1, panel.dp(27.0F)));
        }
    }

    /**
     * Two passes: the first counts the lines that pass isChatLineShown, and the second appends
     * only the newest 60 of them, each colored with its own span.
     */
    public final void refreshChatLog() {
        if (chatTextView == null) {
            return;
        }
        int visible = 0;
        for (int i = 0; i < chatLines.size(); i++) {
            if (isChatLineShown(i)) {
                visible++;
            }
        }
        // Only the newest 60 visible lines are drawn.
        int skip = Math.max(0, visible - 60);
        // skip is decremented once per shown line, so with 75 shown lines the first 15 are dropped
        // and the last 60 kept.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < chatLines.size(); i++) {
            if (isChatLineShown(i)) {
                if (skip <= 0) {
                    if (builder.length() > 0) {
                        builder.append('\n');
                    }
                    int start = builder.length();
                    builder.append(chatLines.get(i));
                    // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so each color covers exactly
                    // its own line.
                    builder.setSpan(new ForegroundColorSpan((int) chatLineInfo.get(i)[2]), start, builder.length(),
                            33);
                }
                skip--;
            }
        }
        chatTextView.setText(builder);
        // Posted so the task runs after the new text has been laid out.
        chatScroll.post(new DeferredViewTask(this, (byte) 1));
    }

    public final FrameLayout createIconButton(MenuIconView icon) {
        FrameLayout button = new FrameLayout(getContext());
        button.setBackground(roundedBox(-1123415018, 1508426346, 12.0F, 1.0F));
        button.addView(icon, new FrameLayout.LayoutParams(dp(22.0F), dp(22.0F), 17));
        button.setOnTouchListener(new TouchFeedbackListener());
        return button;
    }

    /**
     * Radius and stroke width are in dp. A stroke is added only with a nonzero color and a
     * positive width, and is always at least 1 px thick.
     */
    public final GradientDrawable roundedBox(int color, int strokeColor, float radius, float strokeWidth) {
        GradientDrawable drawable = FormatUtil.solidDrawable(color);
        drawable.setCornerRadius(dp(radius));
        if (strokeColor != 0 && strokeWidth > 0.0F) {
            drawable.setStroke(Math.max(1, dp(strokeWidth)), strokeColor);
        }
        return drawable;
    }

    public final TextView sectionHeader(String text) {
        TextView header = label(text, 11.0F, -1523094, true, false);
        header.setLetterSpacing(0.08F);
        header.setPadding(0, dp(3.0F), 0, dp(1.0F));
        return header;
    }

    /**
     * Compact mode hides the chat tab row and input label and shows chatExpandedFrame. Non-compact
     * mode does the reverse.
     */
    public final void setChatCompact(boolean compact) {
        chatTabRow.setVisibility(compact ? 8 : 0);
        chatInputLabel.setVisibility(compact ? 8 : 0);
        chatExpandedFrame.setVisibility(!compact ? 8 : 0);
    }

    /**
     * Text size is in pixels via dp, so it scales with uiScale. The listener gets the cast flag,
     * which tells the Cast button apart from the dismiss button.
     */
    public final TextView castBarButton(int color, String text, boolean cast) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(-1);
        button.setBackgroundColor(color);
        button.setTextSize(0, dp(13.0F));
        button.setGravity(17);
        button.setPadding(dp(14.0F), dp(6.0F), dp(14.0F), dp(6.0F));
        button.setOnClickListener(new AimActionClickListener(cast));
        return button;
    }

    /**
     * The choice is saved to the "ui" preferences as "rh-extra-slots". refreshHotbar follows so
     * newly shown slots are filled at once.
     */
    public final void setExtraSlotsShown(boolean shown) {
        extraSlotsShown = shown;
        for (FrameLayout slot : extraSlotLayouts) {
            if (slot != null) {
                slot.setVisibility(shown ? 0 : 8);
            }
        }
        extraSlotsToggle.setBackground(shown ? roundedBox(870892138, -1523094, 8.0F, 1.0F) : null);
        getContext().getSharedPreferences("ui", 0).edit().putBoolean("rh-extra-slots", shown).apply();
        refreshHotbar();
    }

    /**
     * Adds a hidden 18 dp badge to the tile's top-end corner (8388661) and returns it for later
     * setText and setVisibility calls.
     */
    public final TextView addBadge(FrameLayout tile) {
        TextView badge = label("", 10.0F, -1, true, false);
        badge.setGravity(17);
        badge.setBackground(roundedBox(-1750963, -1750963, 9.0F, 1.0F));
        badge.setVisibility(8);
        ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(dp(18.0F), dp(18.0F), 8388661);
        params.setMargins(0, dp(3.0F), dp(3.0F), 0);
        tile.addView(badge, params);
        return badge;
    }

    /**
     * Saves the choice as "rh-phone-minimized-right" and toggles the minimap and right-side views.
     * INVISIBLE keeps their layout space.
     */
    public final void setMinimizedRight(boolean minimized) {
        this.minimizedRight = minimized;
        getContext().getSharedPreferences("ui", 0).edit().putBoolean("rh-phone-minimized-right", minimized).apply();
        minimap.setVisibility(minimized ? 4 : 0);
        for (View view : rightPanelViews) {
            view.setVisibility(minimized ? 4 : 0);
        }
        // Sizes follow a 600-unit screen height. At height 1200, unit is 2, so the button is 88 px
        // tall with a 20 px top margin.
        float unit = getHeight() / 600.0F;
        int size = Math.round(44.0F * unit);
        float padding = unit * 10.0F;
        int margin = Math.round(padding);
        minimizeButton.setText(minimized ? "Map" : "\u2212");
        minimizeButton.setMinWidth(size);
        minimizeButton.setPadding(Math.round(padding), 0, Math.round(padding), 0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) minimizeButton.getLayoutParams();
        params.height = size;
        params.topMargin = margin;
        if (!minimized) {
            // The button sits left of the minimap, or of the wider right-side panels when there are any.
            int offset;
            if (rightPanelViews.isEmpty()) {
                int gap = dp(10.0F);
                offset = Math.round(unit * 128.0F) + gap;
            } else {
                offset = Math.round(unit * 400.0F);
            }
            // Not minimized and with no right-side panels at height 1200 and scale 2.6, the offset
            // is 256 + 26 px, giving a right margin of 302 px. With panels it is 800 px, giving
            // 820 px.
            margin += offset;
        }
        params.rightMargin = margin;
        minimizeButton.setLayoutParams(params);
    }

    /**
     * The child order (fill, then caption) is what updateBar relies on. The fill's pivot is its
     * left edge, so setScaleX shrinks it toward the left.
     */
    public final FrameLayout createGauge(int color) {
        FrameLayout gauge = new FrameLayout(getContext());
        gauge.setBackground(roundedBox(536870911, 0, 6.0F, 0.0F));
        gauge.setClipToOutline(true);
        View fill = new View(getContext());
        fill.setBackground(roundedBox(color, 0, 6.0F, 0.0F));
        fill.setPivotX(0.0F);
        gauge.addView(fill, new FrameLayout.LayoutParams(-1, -1));
        TextView text = label("", 10.0F, -725021, true, false);
        text.setGravity(17);
        text.setShadowLayer(dp(2.0F), 0.0F, dp(1.0F), -872415232);
        gauge.addView(text, new FrameLayout.LayoutParams(-1, -1));
        return gauge;
    }

    /**
     * The panel is built only when it is first attached; later calls just bring it to front. At
     * height 1200 and width 1000, unit is 2 and the width is min(1300, 936) = 936 px.
     */
    public final void showLoginGift(LoginGiftPanel panel) {
        float unit = getHeight() / 600.0F;
        if (panel.getParent() == null) {
            float width = getWidth();
            float inset = 32.0F * unit;
            int panelWidth = Math.round(Math.min(650.0F * unit, width - inset));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(panelWidth, Math.round(getHeight() - inset), 49);
            params.topMargin = Math.round(unit * 12.0F);
            addView(panel, params);
            panel.density = unit;
            panel.removeAllViews();
            LinearLayout column = new LinearLayout(panel.getContext());
            column.setOrientation(1);
            column.setBackground(panel.roundedBox(10.0F, -15264219, -5797040));
            column.setClipToOutline(true);
            panel.addView(column, new FrameLayout.LayoutParams(-1, -1));
            LinearLayout header = new LinearLayout(panel.getContext());
            header.setGravity(16);
            header.setBackgroundColor(-13621445);
            header.setPadding(panel.toPixels(10.0F), panel.toPixels(6.0F), panel.toPixels(10.0F), panel.toPixels(6.0F));
            header.addView(panel.makeLabel("Your First 14 Days", 16.0F, -7775, true), new LinearLayout.LayoutParams(0, -2, 1.0F));
            TextView close = panel.makeButton("\u00d7", false);
            close.setTextSize(0, panel.toPixels(20.0F));
            close.setPadding(panel.toPixels(7.0F), 0, panel.toPixels(7.0F), 0);
            close.setOnClickListener(new LoginGiftClickListener(panel, (byte) 1));
            header.addView(close, new LinearLayout.LayoutParams(panel.toPixels(44.0F), panel.toPixels(44.0F)));
            column.addView(header);
            TextView rules = panel.makeLabel("One gift per account each Manila day. Missed days pause your progress.", 12.0F,
                    -1384503, false);
            ViewGroup.MarginLayoutParams rulesParams = new LinearLayout.LayoutParams(-1, -2);
            rulesParams.setMargins(panel.toPixels(10.0F), panel.toPixels(6.0F), panel.toPixels(10.0F), panel.toPixels(6.0F));
            column.addView(rules, rulesParams);
            TextView milestones = panel.makeLabel("Day 7: Black Cat Ears   \u25c6   Day 14: White Cat Hood", 12.0F, -10368, true);
            ViewGroup.MarginLayoutParams milestonesParams = new LinearLayout.LayoutParams(-1, -2);
            milestonesParams.setMargins(panel.toPixels(10.0F), 0, panel.toPixels(10.0F), panel.toPixels(6.0F));
            column.addView(milestones, milestonesParams);
            ScrollView scroll = new ScrollView(panel.getContext());
            scroll.setVerticalScrollBarEnabled(true);
            (panel.giftContainer = new LinearLayout(panel.getContext())).setOrientation(1);
            panel.giftContainer.setPadding(panel.toPixels(12.0F), 0, panel.toPixels(12.0F), panel.toPixels(10.0F));
            scroll.addView(panel.giftContainer, new FrameLayout.LayoutParams(-1, -2));
            column.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1.0F));
            LinearLayout footer = new LinearLayout(panel.getContext());
            footer.setOrientation(1);
            footer.setPadding(panel.toPixels(10.0F), 0, panel.toPixels(10.0F), panel.toPixels(8.0F));
            // A one-pixel line along the top edge.
            GradientDrawable line = new GradientDrawable();
            line.setColor(-12306353);
            LayerDrawable border = new LayerDrawable(new Drawable[]{line});
            border.setLayerHeight(0, Math.max(1, panel.toPixels(1.0F)));
            border.setLayerGravity(0, 48);
            footer.setBackground(border);
            (panel.statusText = panel.makeLabel("Checking your progress\u2026", 12.0F, -1384503, false)).setLineSpacing(0.0F, 1.2173913F);
            ViewGroup.MarginLayoutParams statusParams = new LinearLayout.LayoutParams(-1, -2);
            statusParams.setMargins(0, panel.toPixels(6.0F), 0, panel.toPixels(6.0F));
            footer.addView(panel.statusText, statusParams);
            ViewGroup buttons = new LinearLayout(panel.getContext());
            (panel.refreshButton = panel.makeButton("Refresh", false)).setOnClickListener(new LoginGiftClickListener(panel, (byte) 2));
            buttons.addView(panel.refreshButton, new LinearLayout.LayoutParams(-2, -2));
            buttons.addView(new View(panel.getContext()), new LinearLayout.LayoutParams(0, 1, 1.0F));
            (panel.claimButton = panel.makeButton("Claim today's gift", true)).setOnClickListener(new LoginGiftClickListener(panel, (byte) 3));
            buttons.addView(panel.claimButton, new LinearLayout.LayoutParams(-2, -2));
            LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(-1, -2);
            buttonsParams.bottomMargin = panel.toPixels(9.0F);
            footer.addView(buttons, buttonsParams);
            TextView note = panel.makeLabel("Item gifts are account-bound. All rewards arrive by RODEX mail. Complete this track once.",
                    10.0F, -4214331, false);
            note.setLineSpacing(0.0F, 1.2173913F);
            footer.addView(note);
            column.addView(footer);
            Handler handler = panel.handler;
            StatusPollTask refresh = panel.closeTask;
            // The pending refresh is removed before posting, so only one 60-second refresh is ever
            // queued from here.
            handler.removeCallbacks(refresh);
            handler.postDelayed(refresh, 60000L);
        }
        panel.bringToFront();
    }

    /**
     * Returns a mutable ARGB copy with near-magenta pixels cleared, or null. Only successes are
     * cached, so a missing file is read again on every call.
     */
    public final Bitmap loadBitmap(String path) {
        Bitmap cached = bitmapCache.get(path);
        if (cached != null) {
            return cached;
        }
        byte[] data = NativeBridge.readFile(path.getBytes(textCharset));
        if (data != null) {
            Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (decoded != null) {
                // Native pane textures use a pure magenta (255,0,255) as their transparent key color.
                Bitmap bitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);
                // The decoded copy is mutable so its pixels can be rewritten before caching.
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                for (int i = 0; i < pixels.length; i++) {
                    int color = pixels[i];
                    // A pixel counts as the key color when red is above 250, green below 5 and
                    // blue above 250, and it becomes fully transparent.
                    if ((color >> 16 & 0xFF) > 250 && (color >> 8 & 0xFF) < 5 && (color & 0xFF) > 250) {
                        pixels[i] = 0;
                    }
                }
                bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                bitmapCache.put(path, bitmap);
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Badge counts are read only when the menu opens. Hiding it just sets GONE.
     */
    public final void setMenuVisible(boolean visible) {
        if (visible) {
            // Badge counts: skills, stats, then a mail flag.
            String[] badges = new String(NativeBridge.menuBadges(), textCharset).split("\t", -1);
            // With fewer than three fields the badges keep their previous text and visibility.
            if (badges.length >= 3) {
                TextView badge = skillBadge;
                if (badge != null) {
                    int skills = 0;
                    try {
                        skills = Integer.parseInt(badges[0]);
                    } catch (Exception ignored) {
                    }
                    // Counts above 99 show as "99", and a count of 0 hides the badge.
                    badge.setText(skills > 99 ? "99" : String.valueOf(skills));
                    badge.setVisibility(skills > 0 ? 0 : 8);
                    int stats = 0;
                    try {
                        stats = Integer.parseInt(badges[1]);
                    } catch (Exception ignored) {
                    }
                    statsBadge.setText(stats <= 99 ? String.valueOf(stats) : "99");
                    statsBadge.setVisibility(stats > 0 ? 0 : 8);
                    mailBadge.setText("!");
                    // The mail badge shows "!" only when the third field is exactly "1".
                    mailBadge.setVisibility(badges[2].equals("1") ? 0 : 8);
                }
            }
        }
        menuPanel.setVisibility(visible ? 0 : 8);
    }

    /**
     * Orientation 0 is horizontal and also centers children vertically. A positive spacing inserts
     * an empty divider of that size only between children (setShowDividers(2) is
     * SHOW_DIVIDER_MIDDLE).
     */
    public final LinearLayout spacedLayout(float spacing, int orientation) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(orientation);
        if (orientation == 0) {
            layout.setGravity(16);
        }
        if (spacing > 0.0F) {
            GradientDrawable divider = new GradientDrawable();
            divider.setSize(dp(spacing), dp(spacing));
            layout.setDividerDrawable(divider);
            layout.setShowDividers(2);
        }
        return layout;
    }

    /**
     * Tab 0 shows every type, tab 1 types 1 and 2, tab 2 type 2, and tab 3 type 3. A muted tab
     * shows nothing.
     */
    public final boolean isChatLineShown(int index) {
        int type = (int) chatLineInfo.get(index)[1];
        int tab = logTabIndex;
        boolean inTab;
        if (tab == 0) {
            inTab = true;
        } else if (tab == 1) {
            inTab = type == 1 || type == 2;
        } else if (tab == 2) {
            inTab = type == 2;
        } else {
            inTab = type == 3;
        }
        if (logTabMuted[tab] || !inTab) {
            return false;
        }
        CharSequence line = chatLines.get(index);
        if (DAMAGE_MESSAGE_PATTERN.matcher(line).matches()) {
            return battleMessagesShown && isChatOptionOn(logTabIndex, 12);
        }
        // The type is clamped into the option table, so a type of 20 uses entry 10 and a negative
        // type uses entry 0. A value of -1 there means the line always shows.
        int option = MESSAGE_TYPE_OPTIONS[Math.max(0, Math.min(MESSAGE_TYPE_OPTIONS.length - 1, type))];
        return option < 0 || isChatOptionOn(logTabIndex, option);
    }

    /**
     * Returns a clickable dimming shade holding an end-aligned menu panel. The panel is clickable
     * too, so taps on it never reach the shade's listener. This must run before updateStatusPanel,
     * which writes summaryLabel.
     */
    public final FrameLayout createMenu() {
        FrameLayout shade = new FrameLayout(getContext());
        shade.setBackgroundColor(-1945893364);
        shade.setClickable(true);
        shade.setOnClickListener(new MenuClickListener(this, (byte) 8));
        LinearLayout panel = spacedLayout(6.0F, 1);
        panel.setClickable(true);
        panel.setPadding(dp(14.0F), dp(10.0F), dp(14.0F), dp(10.0F));
        panel.setBackground(roundedBox(-183759336, 1726530154, 16.0F, 1.0F));
        LinearLayout header = spacedLayout(8.0F, 0);
        header.setGravity(16);
        header.addView(label("Menu", 20.0F, -1523094, true, true), new LinearLayout.LayoutParams(0, -2, 1.0F));
        TextView close = label("\u203a", 22.0F, -1523094, true, false);
        close.setGravity(17);
        close.setBackground(roundedBox(352321535, 1508426346, 10.0F, 1.0F));
        close.setOnClickListener(new MenuClickListener(this, (byte) 13));
        header.addView(close, new LinearLayout.LayoutParams(dp(34.0F), dp(34.0F)));
        panel.addView(header);
        // summaryLabel is created here, and updateStatusPanel fills it later.
        panel.addView(summaryLabel = label("", 11.0F, -3554638, false, false));
        ScrollView scroll = new ScrollView(getContext());
        scroll.setVerticalScrollBarEnabled(false);
        ViewGroup sections = spacedLayout(6.0F, 1);
        scroll.addView(sections, new FrameLayout.LayoutParams(-1, -2));
        panel.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1.0F));
        sections.addView(sectionHeader("CHARACTER"));
        ViewGroup characterRow = spacedLayout(6.0F, 0);
        characterRow.addView(menuTile("Inventory", 1, new MenuClickListener(this, (byte) 15)), tileParams());
        characterRow.addView(menuTile("Equip", 5, new MenuClickListener(this, (byte) 16)), tileParams());
        FrameLayout skillsTile = menuTile("Skills", 6, new MenuClickListener(this, (byte) 17));
        skillBadge = addBadge(skillsTile);
        characterRow.addView(skillsTile, tileParams());
        FrameLayout statsTile = menuTile("Stats", 7, new MenuClickListener(this, (byte) 18));
        statsBadge = addBadge(statsTile);
        characterRow.addView(statsTile, tileParams());
        characterRow.addView(menuTile("Auto-Hunt", 15, new MenuClickListener(this, (byte) 19)), tileParams());
        sections.addView(characterRow);
        sections.addView(sectionHeader("WORLD & SOCIAL"));
        ViewGroup worldRow = spacedLayout(6.0F, 0);
        worldRow.addView(menuTile("Quests", 8, new MenuClickListener(this, (byte) 20)), tileParams());
        worldRow.addView(menuTile("Map", 9, new MenuClickListener(this, (byte) 21)), tileParams());
        worldRow.addView(menuTile("Party", 10, new MenuClickListener(this, (byte) 22)), tileParams());
        worldRow.addView(menuTile("Guild", 11, new MenuClickListener(this, (byte) 9)), tileParams());
        FrameLayout mailTile = menuTile("Mail", 13, new HudButtonListener(this, (byte) 2));
        mailBadge = addBadge(mailTile);
        worldRow.addView(mailTile, tileParams());
        sections.addView(worldRow);
        sections.addView(sectionHeader("STORE & REWARDS"));
        ViewGroup storeRow = spacedLayout(6.0F, 0);
        storeRow.addView(rewardButton("Login Gift", new MenuClickListener(this, (byte) 10)), new LinearLayout.LayoutParams(0, dp(40.0F), 1.0F));
        storeRow.addView(rewardButton("Cash Shop", new HudButtonListener(this, (byte) 3)), new LinearLayout.LayoutParams(0, dp(40.0F), 1.0F));
        storeRow.addView(rewardButton("Bank", new HudButtonListener(this, (byte) 4)), new LinearLayout.LayoutParams(0, dp(40.0F), 1.0F));
        sections.addView(storeRow);
        // showSkillHints is loaded from preferences here, so its value is only current once the
        // menu exists.
        showSkillHints = getContext().getSharedPreferences("ui", 0).getBoolean("rh-skill-hints", false);
        ViewGroup toggleRow = spacedLayout(6.0F, 0);
        TextView sitButton = pillButton("Sit / Stand");
        sitButton.setOnClickListener(new HudButtonListener(this, (byte) 5));
        TextView hintsButton = pillButton(showSkillHints ? "Skill hints: On" : "Skill hints: Off");
        hintsButton.setOnClickListener(new PairClickListener(this, hintsButton, (byte) 1));
        String musicText = BgmPlayer.musicEnabled ? "Music: On" : "Music: Off";
        TextView[] toggles = new TextView[4];
        toggles[0] = sitButton;
        toggles[1] = hintsButton;
        TextView musicButton = pillButton(musicText);
        toggles[2] = musicButton;
        musicButton.setOnClickListener(new ActionClickListener(musicButton, (byte) 2));
        (toggles[3] = pillButton("Battery Saver")).setOnClickListener(new MenuClickListener(this, (byte) 11));
        for (int i = 0; i < 4; i++) {
            toggleRow.addView(toggles[i], new LinearLayout.LayoutParams(0, dp(28.0F), 1.0F));
        }
        LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(-1, dp(28.0F));
        toggleParams.topMargin = dp(6.0F);
        sections.addView(toggleRow, toggleParams);
        ViewGroup footer = spacedLayout(8.0F, 0);
        footer.addView(footerButton("Skill Bar", 12, new MenuClickListener(this, (byte) 12)), new LinearLayout.LayoutParams(0, dp(36.0F), 1.0F));
        footer.addView(footerButton("Settings", 15, new MenuClickListener(this, (byte) 14)), new LinearLayout.LayoutParams(0, dp(36.0F), 1.0F));
        panel.addView(footer, new LinearLayout.LayoutParams(-1, dp(36.0F)));
        // The panel is 330 dp wide and full height, inset 8 dp from the top, end and bottom.
        ViewGroup.MarginLayoutParams panelParams = new FrameLayout.LayoutParams(dp(330.0F), -1, 8388613);
        panelParams.setMargins(0, dp(8.0F), dp(8.0F), dp(8.0F));
        shade.addView(panel, panelParams);
        return shade;
    }

    /**
     * Skills listed in the art list use their own PNG when it loads; otherwise the item icon named
     * by SkillTable is used, and null is returned when the skill has no entry.
     */
    public final Bitmap loadSkillIcon(int skillId) {
        // Skills listed in skillart\list.txt have their own art; the rest use the item icon.
        if (skillIconIds == null) {
            // The list is read once. If the file cannot be read, the set stays empty for the rest
            // of the session.
            skillIconIds = new HashSet<>();
            byte[] list = NativeBridge.readFile("data\\runehaven\\skillart\\list.txt".getBytes(textCharset));
            if (list != null) {
                for (String line : new String(list, textCharset).split("\n")) {
                    if (!line.trim().isEmpty()) {
                        skillIconIds.add(line.trim());
                    }
                }
            }
        }
        if (skillIconIds.contains(String.valueOf(skillId))) {
            Bitmap bitmap = loadBitmap("data\\runehaven\\skillart\\" + skillId + ".png");
            if (bitmap != null) {
                return bitmap;
            }
        }
        SkillInfo info = SkillTable.getSkill(skillId);
        if (info == null) {
            return null;
        }
        return loadBitmap("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\item\\" + info.internalName + ".bmp");
    }

    /**
     * Created lazily with a 32 dp elevation but not added as a child here.
     */
    public final CashShopView getCashShop() {
        if (cashShop == null) {
            (cashShop = new CashShopView(getContext(), this)).setElevation(dp(32.0F));
        }
        return cashShop;
    }

    /**
     * A slot is usable when its id is nonzero.
     */
    public final boolean isSlotUsable(int slot) {
        long[] state = slotStates[slot];
        if (state[1] != 0L) {
            // A skill slot only counts while the skill is learned, once skill data has arrived.
            if (state[0] == 1L) {
                // Before any skill data has arrived, a skill slot is trusted as usable. Afterwards
                // it must map to a skill whose level is above 0.
                if (!skillData.isEmpty()) {
                    int[] info = skillData.get((int) slotStates[slot][1]);
                    if (info == null || info[1] <= 0) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Stored in the "ui" preferences under keys like "rhChatOpt2_12"; a missing key counts as on.
     */
    public final boolean isChatOptionOn(int tab, int option) {
        return getContext().getSharedPreferences("ui", 0).getBoolean("rhChatOpt" + tab + "_" + option, true);
    }

    /**
     * Builds a slot with a fixed child order: "+" text, icon, count label. The size and shape go
     * into the tag for refreshSlot. The icon starts at the non-custom size.
     */
    public final FrameLayout createSlot(float size, boolean round) {
        FrameLayout slot = new FrameLayout(getContext());
        slot.setBackground(round ? circle(2.0F, -14999501, -1712799126) : roundedBox(-1123415018, 1508426346, 12.0F, 1.0F));
        slot.setClipToOutline(true);
        TextView plus = label("+", 22.0F, 1944633962, false, false);
        plus.setGravity(17);
        slot.addView(plus, new FrameLayout.LayoutParams(-1, -1));
        ImageView icon = new CircularSpinnerView(getContext(), true, 0.0F);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        slot.addView(icon, new FrameLayout.LayoutParams(dp(scaleFor(size, round, false)), dp(scaleFor(size, round, false)), 17));
        TextView count = label("", 9.0F, -725021, true, false);
        count.setShadowLayer(dp(2.0F), 0.0F, dp(1.0F), -16777216);
        count.setGravity(17);
        count.setPadding(dp(3.0F), 0, dp(3.0F), 0);
        count.setBackground(roundedBox(-1945498602, 0, 4.0F, 0.0F));
        FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(-2, -2, 81);
        // Round slots lift the count label 3 dp, square ones 2 dp.
        countParams.bottomMargin = dp(round ? 3.0F : 2.0F);
        slot.addView(count, countParams);
        // Size and shape, read back by refreshSlot.
        slot.setTag(new float[]{size, !round ? 0.0F : 1.0F});
        return slot;
    }

    public final TextView outlinedChip(String text) {
        TextView chip = label(text, 10.0F, -725021, false, false);
        chip.setGravity(17);
        chip.setPadding(dp(8.0F), 0, dp(8.0F), 0);
        chip.setBackground(roundedBox(0, -2132229526, 9.0F, 1.0F));
        return chip;
    }

    /**
     * The monitor and the three pollers are created and started once, on the first call. Later
     * calls only return the same monitor.
     */
    public final SocialDialog ensureSessionMonitor() {
        if (socialDialog == null) {
            SocialDialog monitor = new SocialDialog(getContext());
            socialDialog = monitor;
            TaskRunnable task = new TaskRunnable(monitor, (byte) 6);
            monitor.handler.post(task);
            ShopDialog shop = new ShopDialog(getContext(), this);
            shop.handler.post(shop.shopTask);
            StorageDialog storage = new StorageDialog(getContext(), this);
            storage.handler.post(storage.refresher);
            TradeWindow trade = new TradeWindow(getContext(), this);
            trade.mainHandler.post(trade.refreshTask);
        }
        return socialDialog;
    }

    /**
     * Shows the auto-hunt panel, or hides it when it is already showing.
     */
    public final void toggleAutoHunt() {
        if (autoHuntPanel != null && autoHuntPanel.getParent() != null && autoHuntPanel.getVisibility() == 0) {
            autoHuntPanel.setVisibility(8);
            return;
        }
        showAutoHunt();
    }

    /**
     * Shape 1 is OVAL. The stroke follows the same rule as roundedBox: nonzero color, positive
     * width, at least 1 px.
     */
    public final GradientDrawable circle(float strokeWidth, int color, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(1);
        drawable.setColor(color);
        if (strokeColor != 0 && strokeWidth > 0.0F) {
            drawable.setStroke(Math.max(1, dp(strokeWidth)), strokeColor);
        }
        return drawable;
    }

    /**
     * Duration 0 is Toast.LENGTH_SHORT.
     */
    public final void showComingSoon(String feature) {
        Toast.makeText(getContext(), feature.concat(" is coming next in the app."), 0).show();
    }

    /**
     * Leaves pick mode and clears the selected skill so the next showSkillTree starts fresh.
     */
    public final void closeSkillTree() {
        if (skillTooltip != null) {
            skillTooltip.hide();
        }
        if (skillTreePanel != null) {
            skillTreePanel.setVisibility(8);
            skillTreePanel.offsetY = 0;
            skillTreePanel.selectedLevel = -1;
        }
    }

    /**
     * The flag is stored even when the button does not exist yet; only the visual update is
     * skipped.
     */
    public final void setAutoHuntActive(boolean active) {
        this.autoHuntActive = active;
        if (autoHuntButton == null) {
            return;
        }
        int color;
        int strokeColor;
        if (active) {
            color = -12599441;
            strokeColor = -4656949;
        } else {
            color = -1123415018;
            strokeColor = 1944633962;
        }
        autoHuntButton.setBackground(roundedBox(color, strokeColor, 17.0F, 1.0F));
        autoHuntLabel.setTextColor(active ? -16049648 : -1523094);
        autoHuntDot.setBackground(circle(0.0F, !active ? -9739179 : -16049648, 0));
    }

    /**
     * Rounds to the nearest pixel: dp(0.7) at 2.6 is 2, and dp(0.1) is 0, which is why strokes use
     * Math.max(1, ...).
     */
    public final int dp(float value) {
        return Math.round(value * uiScale);
    }

    /**
     * Size unit 0 is pixels, so text follows uiScale rather than the system font scale. Serif text
     * is always bold; otherwise condensed sans-serif is bold only when asked.
     */
    public final TextView label(String text, float size, int color, boolean bold, boolean serif) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(0, dp(size));
        view.setTextColor(color);
        view.setIncludeFontPadding(false);
        view.setTypeface(serif ? Typeface.create(Typeface.SERIF, 1) : Typeface.create("sans-serif-condensed", bold ? 1 : 0));
        return view;
    }

    /**
     * A smaller gauge that starts empty. It keeps createGauge's child order, so updateBar still
     * works on it.
     */
    public final FrameLayout createMiniGauge(int color) {
        FrameLayout gauge = createGauge(color);
        gauge.setBackground(roundedBox(-1207301098, 1508426346, 4.0F, 1.0F));
        View fill = gauge.getChildAt(0);
        fill.setBackground(roundedBox(color, 0, 4.0F, 0.0F));
        fill.setScaleX(0.0F);
        ((TextView) gauge.getChildAt(1)).setTextSize(0, dp(8.5F));
        return gauge;
    }

    public final FrameLayout createIconTile(int icon, String title) {
        FrameLayout tile = new FrameLayout(getContext());
        tile.setBackground(roundedBox(-1207301098, -1930902934, 9.0F, 1.0F));
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(dp(20.0F), dp(20.0F), 49);
        iconParams.topMargin = dp(4.0F);
        tile.addView(new MenuIconView(this, icon), iconParams);
        TextView text = label(title, 9.0F, -6495, true, false);
        text.setGravity(17);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(-1, -2, 80);
        textParams.bottomMargin = dp(3.0F);
        tile.addView(text, textParams);
        tile.setOnTouchListener(new TouchFeedbackListener());
        return tile;
    }

    /**
     * Created lazily but not attached here; showLoginGift adds it on first show.
     */
    public final LoginGiftPanel getLoginGiftPanel() {
        if (loginGiftPanel == null) {
            (loginGiftPanel = new LoginGiftPanel(getContext(), this)).setElevation(dp(32.0F));
        }
        return loginGiftPanel;
    }

    /**
     * Handles a hotbar tap in priority order: place the skill selected in the tree, open the tree
     * to fill an empty slot, use an item, or use a skill and show the aim bar when it needs a
     * target.
     */
    public final void useSlot(int slot) {
        // A skill picked in the open skill tree goes onto the tapped slot.
        SkillInfoLayout panel = skillTreePanel;
        // Placement happens only outside pick mode and for a selected skill that is learned and
        // not of kind 0. The hotkey then gets the level from clampToMax.
        if (panel != null && panel.selectedLevel < 0) {
            int selected = panel.offsetY;
            if (selected != 0) {
                int[] info = skillData.get(selected);
                if (info != null) {
                    int level = info[1];
                    if (level > 0 && info[0] != 0) {
                        SkillInfoLayout tree = skillTreePanel;
                        int skill = tree.offsetY;
                        NativeBridge.setHotkey(slot, true, skill, tree.clampToMax(skill, level));
                        skillTreePanel.offsetY = 0;
                        rebuildSkillPanel();
                        return;
                    }
                }
            }
        }
        // An empty or unusable slot opens the tree in pick mode for this slot.
        if (!isSlotUsable(slot)) {
            showSkillTree(slot);
            return;
        }
        long[] state = slotStates[slot];
        // Items use the first stack found with this id whose equip field is 0, in ascending
        // inventory index. With none left a toast says so.
        if (state[0] != 1L) {
            int itemId = (int) state[1];
            for (Map.Entry entry : (Set<Map.Entry>) getInventoryPanel().items.entrySet()) {
                long[] item = (long[]) entry.getValue();
                if (item[0] == itemId && item[4] == 0L) {
                    NativeBridge.itemAction("use", (Integer) entry.getKey(), 0);
                    return;
                }
            }
            Toast.makeText(getContext(), "You have none left.", 0).show();
            return;
        }
        // "@aim" or "@aimground" means the skill needs a target. Any other nonempty result is
        // shown as a toast.
        String result = NativeBridge.useSkill((int) state[1], (int) state[2]);
        if (!"@aim".equals(result) && !"@aimground".equals(result)) {
            if (result != null && !result.isEmpty()) {
                Toast.makeText(getContext(), result, 0).show();
            }
            return;
        }
        // The skill needs a target: show the cast bar.
        long[] aimed = slotStates[slot];
        int skillId = (int) aimed[1];
        int skillLevel = (int) aimed[2];
        boolean ground = "@aimground".equals(result);
        // The cast bar is built once, anchored top-end below the top edge. Later casts reuse it.
        if (castLabel == null) {
            (castBar = new LinearLayout(getContext())).setOrientation(0);
            castBar.setGravity(16);
            castBar.setBackgroundColor(Integer.MIN_VALUE);
            (castLabel = new TextView(getContext())).setTextColor(-16711936);
            castLabel.setTextSize(0, dp(13.0F));
            castLabel.setPadding(dp(8.0F), dp(3.0F), dp(8.0F), dp(3.0F));
            castBar.addView(castLabel);
            TextView cast = castButton = castBarButton(-13730510, "Cast", true);
            castBar.addView(cast);
            castBar.addView(castBarButton(-10855846, "\u2715", false));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 8388661);
            params.rightMargin = dp(110.0F);
            params.topMargin = dp(48.0F);
            addView(castBar, params);
        }
        // The Cast button shows only for ground-aimed skills; the dismiss button always shows.
        castButton.setVisibility(ground ? 0 : 8);
        castLabel.setVisibility(showSkillHints ? 0 : 8);
        castLabel.setText(SkillTable.getSkillName(skillId) + (skillLevel > 0 ? FormatUtil.withPrefix(skillLevel, " Lv ") : "")
                + (ground ? "  -  drag, or use the joystick" : "  -  tap the target"));
        castBar.setVisibility(0);
        castBar.bringToFront();
        // Any pending copy is removed so only one task is queued, due 100 ms after this cast.
        mainHandler.removeCallbacks(castHintTask);
        mainHandler.postDelayed(castHintTask, 100L);
    }

    /**
     * Created lazily, GONE and full size. Several methods reach the inventory data through this,
     * so they create the panel before it is ever shown.
     */
    public final ItemInfoView getInventoryPanel() {
        if (inventoryPanel == null) {
            (inventoryPanel = new ItemInfoView(getContext(), this)).setVisibility(8);
            inventoryPanel.setElevation(dp(12.0F));
            addView(inventoryPanel, new FrameLayout.LayoutParams(-1, -1));
        }
        return inventoryPanel;
    }

    /**
     * Hiding releases the current image and then preloads a new random one, so the next loading
     * screen can show it at once.
     */
    public final void setLoading(boolean loading) {
        if (!loading) {
            if (loadingImage != null && loadingImage.getVisibility() == 0) {
                loadingImage.setVisibility(8);
                loadingOverlay.setVisibility(8);
                loadingImage.setImageDrawable(null);
                loadingBitmap = null;
            }
            loadLoadingImage();
            return;
        }
        if (loadingBitmap == null) {
            if (loadingImage == null || loadingImage.getVisibility() != 0) {
                loadLoadingImage();
            }
        }
        // The image and its bar are added to the parent, not to this overlay, with elevations 30
        // and 31 so the bar sits above the image.
        if (loadingImage == null) {
            (loadingImage = new ImageView(getContext())).setScaleType(ImageView.ScaleType.FIT_XY);
            loadingImage.setBackgroundColor(-16777216);
            loadingImage.setClickable(true);
            loadingImage.setElevation(dp(30.0F));
            ((ViewGroup) getParent()).addView(loadingImage, new FrameLayout.LayoutParams(-1, -1));
            (loadingOverlay = new LoadBarView(this)).setElevation(dp(31.0F));
            ((ViewGroup) getParent()).addView(loadingOverlay, new FrameLayout.LayoutParams(-1, -1));
        }
        // The bitmap is assigned only when the view has none or is not showing, so a visible
        // screen keeps its image.
        if (loadingBitmap != null && (loadingImage.getDrawable() == null || loadingImage.getVisibility() != 0)) {
            loadingImage.setImageBitmap(loadingBitmap);
        }
        loadingImage.setVisibility(0);
        loadingImage.bringToFront();
        loadingOverlay.setVisibility(0);
        loadingOverlay.bringToFront();
    }

    public final LinearLayout rewardButton(String text, View.OnClickListener listener) {
        LinearLayout button = spacedLayout(8.0F, 0);
        button.setGravity(16);
        button.setPadding(dp(10.0F), 0, dp(8.0F), 0);
        button.setBackground(roundedBox(535347818, -1930902934, 10.0F, 1.0F));
        button.addView(new MenuIconView(this, 14), new LinearLayout.LayoutParams(dp(20.0F), dp(20.0F)));
        ViewGroup texts = spacedLayout(0.0F, 1);
        texts.addView(label(text, 12.0F, -598884, true, false));
        button.addView(texts, new LinearLayout.LayoutParams(0, -2, 1.0F));
        button.setOnClickListener(listener);
        return button;
    }

    public final TextView pillButton(String text) {
        TextView button = label(text, 11.0F, -725021, true, false);
        button.setGravity(17);
        button.setBackground(roundedBox(268435455, 788529151, 15.0F, 1.0F));
        return button;
    }

    public final FrameLayout menuTile(String title, int icon, View.OnClickListener listener) {
        FrameLayout tile = new FrameLayout(getContext());
        LinearLayout content = spacedLayout(3.0F, 1);
        content.setGravity(17);
        content.addView(new MenuIconView(this, icon), new LinearLayout.LayoutParams(dp(20.0F), dp(20.0F)));
        content.addView(label(title, 11.0F, -725021, true, false), new LinearLayout.LayoutParams(-2, -2));
        tile.setBackground(roundedBox(-14999501, 1307099754, 10.0F, 1.0F));
        tile.addView(content, new FrameLayout.LayoutParams(-1, -1));
        tile.setOnClickListener(listener);
        return tile;
    }

    public final LinearLayout.LayoutParams tileParams() {
        return new LinearLayout.LayoutParams(0, dp(50.0F), 1.0F);
    }

    public final LinearLayout footerButton(String text, int icon, View.OnClickListener listener) {
        LinearLayout button = spacedLayout(6.0F, 0);
        button.setGravity(17);
        button.setBackground(roundedBox(0, 1726530154, 20.0F, 1.0F));
        button.addView(new MenuIconView(this, icon), new LinearLayout.LayoutParams(dp(16.0F), dp(16.0F)));
        button.addView(label(text, 12.0F, -725021, true, false), new LinearLayout.LayoutParams(-2, -2));
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * In pick mode a learned, non-passive skill goes straight onto the target slot and the tree
     * closes. Otherwise a toast explains why not. Outside pick mode a tap toggles the selection,
     * and tapping the selected skill again clears it.
     */
    public final void onSkillPicked(int skillId) {
        int[] info = skillData.get(skillId);
        boolean placeable = info != null && info[1] > 0 && info[0] != 0;
        SkillInfoLayout panel = skillTreePanel;
        int targetSlot = panel.selectedLevel;
        if (targetSlot >= 0) {
            if (!placeable) {
                Toast.makeText(getContext(),
                        info != null && info[1] > 0 ? "Passive skills cannot go on a slot." : "Learn this skill first.", 0)
                        .show();
                return;
            }
            NativeBridge.setHotkey(targetSlot, true, skillId, panel.clampToMax(skillId, info[1]));
            closeSkillTree();
            return;
        }
        // offsetY holds the selected skill id here, and 0 means no selection.
        panel.offsetY = panel.offsetY == skillId ? 0 : skillId;
        rebuildSkillPanel();
    }

    public final void showAutoHunt() {
        if (this.autoHuntPanel == null) {
            (this.autoHuntPanel = new AutoHuntPanel(getContext(), this)).setElevation(dp(32.0F));
        }
        if (this.autoHuntPanel.getParent() == null) {
            // Width is min(563.07, width / uiScale) × uiScale. A 2000 px overlay at 2.6 gives
            // 563.07 × 2.6 ≈ 1464 px; a narrower one uses its full width.
            int width = Math.round(Math.min(563.06665F, getWidth() / uiScale) * uiScale);
            addView(this.autoHuntPanel, new FrameLayout.LayoutParams(width, -1, 49));
        }
        AutoHuntPanel panel = this.autoHuntPanel;
        float scale = uiScale * 412.0F / 600.0F;
        // Rebuilt only when first shown or when the scale changed.
        if (!panel.built || Math.abs(scale - panel.density) > 0.001F) {
            panel.density = scale;
            panel.removeAllViews();
            ArrayList tabViews = panel.tabButtons;
            tabViews.clear();
            panel.built = true;
            GradientDrawable background = FormatUtil.solidDrawable(-1248518);
            background.setStroke(Math.max(1, panel.scale(1.0F)), -15189904);
            float radius = panel.scale(10.0F);
            background.setCornerRadii(new float[]{0.0F, 0.0F, 0.0F, 0.0F, radius, radius, radius, radius});
            panel.setBackground(background);
            panel.setClipToOutline(true);
            Context context = panel.getContext();
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(1);
            panel.addView(column, new FrameLayout.LayoutParams(-1, -1));
            LinearLayout header = new LinearLayout(context);
            header.setOrientation(0);
            header.setGravity(16);
            header.setPadding(panel.scale(12.0F), 0, panel.scale(10.0F), 0);
            header.setBackground(new AutoHuntHeaderDrawable(panel));
            AutoHuntLogoView logo = new AutoHuntLogoView(context);
            header.addView(logo, new LinearLayout.LayoutParams(panel.scale(30.0F), panel.scale(30.0F)));
            TextView title = panel.createLabel("AUTO-HUNT", 20.0F, -1);
            title.setTypeface(Typeface.create(Typeface.SERIF, 1));
            title.setLetterSpacing(0.02F);
            LinearLayout.LayoutParams titleParams = AutoHuntPanel.wrapParams();
            titleParams.leftMargin = panel.scale(10.0F);
            header.addView(title, titleParams);
            TextView subtitle = panel.createLabel("Rune Haven", 13.0F, -4401930);
            LinearLayout.LayoutParams subtitleParams = AutoHuntPanel.wrapParams();
            subtitleParams.leftMargin = panel.scale(10.0F);
            subtitleParams.topMargin = panel.scale(4.0F);
            header.addView(subtitle, subtitleParams);
            header.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1.0F));
            (panel.statusLabel = panel.createLabel("LOADING", 13.0F, -1)).setTypeface(Typeface.create("sans-serif", 1));
            panel.statusLabel.setLetterSpacing(0.05F);
            panel.statusLabel.setPadding(panel.scale(12.0F), panel.scale(3.0F), panel.scale(12.0F), panel.scale(3.0F));
            header.addView(panel.statusLabel, AutoHuntPanel.wrapParams());
            TextView close = panel.createLabel("\u2715", 18.0F, -1);
            close.setGravity(17);
            close.setBackground(panel.roundedBox(7.0F, -12555080, -8213790));
            close.setOnClickListener(new AutoHuntClickListener(panel, (byte) 2));
            LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(panel.scale(46.0F), panel.scale(40.0F));
            closeParams.leftMargin = panel.scale(10.0F);
            header.addView(close, closeParams);
            column.addView(header, new LinearLayout.LayoutParams(-1, panel.scale(54.0F)));
            HorizontalScrollView tabScroll = new HorizontalScrollView(context);
            tabScroll.setHorizontalScrollBarEnabled(false);
            Drawable[] tabLayers = {AutoHuntPanel.solid(-6901806), AutoHuntPanel.solid(-2299656)};
            LayerDrawable tabBackground = new LayerDrawable(tabLayers);
            tabBackground.setLayerInset(1, 0, 0, 0, Math.max(1, panel.scale(1.0F)));
            tabScroll.setBackground(tabBackground);
            LinearLayout tabRow = new LinearLayout(context);
            tabRow.setOrientation(0);
            tabRow.setGravity(80);
            tabRow.setPadding(panel.scale(14.0F), panel.scale(10.0F), panel.scale(14.0F), 0);
            for (String[] tab : AutoHuntPanel.TABS) {
                TextView tabView = panel.createLabel(tab[1], 15.0F, -14272945);
                tabView.setGravity(17);
                tabView.setMinWidth(panel.scale(96.0F));
                tabView.setSingleLine(true);
                tabView.setOnClickListener(new PairClickListener(panel, tab, (byte) 0));
                tabView.setTag(tab[0]);
                LinearLayout.LayoutParams tabParams = AutoHuntPanel.wrapParams();
                tabParams.rightMargin = panel.scale(4.0F);
                tabParams.bottomMargin = -Math.max(1, panel.scale(1.0F));
                tabRow.addView(tabView, tabParams);
                tabViews.add(tabView);
            }
            tabScroll.addView(tabRow, new FrameLayout.LayoutParams(-2, -2));
            column.addView(tabScroll, new LinearLayout.LayoutParams(-1, -2));
            FrameLayout contentFrame = new FrameLayout(context);
            contentFrame.setBackground(new AutoHuntBodyDrawable(panel));
            (panel.scrollView = new ScrollView(context)).setFillViewport(true);
            (panel.contentLayout = new LinearLayout(context)).setOrientation(1);
            panel.contentLayout.setPadding(panel.scale(16.0F), panel.scale(12.0F), panel.scale(16.0F), panel.scale(16.0F));
            panel.scrollView.addView(panel.contentLayout, new FrameLayout.LayoutParams(-1, -2));
            contentFrame.addView(panel.scrollView, new FrameLayout.LayoutParams(-1, -1));
            column.addView(contentFrame, new LinearLayout.LayoutParams(-1, 0, 1.0F));
            LinearLayout footer = new LinearLayout(context);
            footer.setOrientation(0);
            footer.setGravity(16);
            footer.setPadding(panel.scale(16.0F), panel.scale(12.0F), panel.scale(16.0F), panel.scale(12.0F));
            GradientDrawable footerGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{-1642502, -3219724});
            Drawable[] footerLayers = {AutoHuntPanel.solid(-6901806), footerGradient};
            LayerDrawable footerBackground = new LayerDrawable(footerLayers);
            footerBackground.setLayerInset(1, 0, Math.max(1, panel.scale(1.0F)), 0, 0);
            footer.setBackground(footerBackground);
            TextView reset = panel.createButton(0, "Reset");
            panel.resetButton = reset;
            reset.setOnClickListener(new AutoHuntClickListener(panel, (byte) 3));
            footer.addView(reset, AutoHuntPanel.wrapParams());
            footer.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1.0F));
            (panel.toggleButton = panel.createButton(1, "Start")).setOnClickListener(new AutoHuntClickListener(panel, (byte) 4));
            footer.addView(panel.toggleButton, AutoHuntPanel.wrapParams());
            TextView closeButton = panel.createButton(0, "Close");
            panel.closeButton = closeButton;
            closeButton.setOnClickListener(new AutoHuntClickListener(panel, (byte) 5));
            LinearLayout.LayoutParams closeButtonParams = AutoHuntPanel.wrapParams();
            closeButtonParams.leftMargin = panel.scale(8.0F);
            footer.addView(closeButton, closeButtonParams);
            column.addView(footer, new LinearLayout.LayoutParams(-1, -2));
            (panel.errorLabel = panel.createLabel("", 13.0F, -8774638)).setPadding(panel.scale(10.0F), panel.scale(8.0F), panel.scale(10.0F), panel.scale(8.0F));
            panel.errorLabel.setBackground(panel.roundedBox(7.0F, -335653, -3645876));
            panel.errorLabel.setVisibility(8);
            ViewGroup.MarginLayoutParams messageParams = new FrameLayout.LayoutParams(-1, -2, 80);
            messageParams.setMargins(panel.scale(16.0F), 0, panel.scale(16.0F), panel.scale(64.0F));
            panel.addView(panel.errorLabel, messageParams);
        }
        panel.setVisibility(0);
        panel.bringToFront();
        // Sent on every show, after the views exist, followed by the tab and content refresh.
        panel.enqueueCommand("@aacfg get");
        panel.requestTabData();
        panel.rebuildPanel();
    }

    /**
     * The token flag is read on every show. The dialog is then rebuilt with the current scale,
     * mode and flag.
     */
    public final void showRespawn(boolean deathMode) {
        setMenuVisible(false);
        if (respawnDialog == null) {
            addView(respawnDialog = new GameOptionsDialog(getContext(), this), new FrameLayout.LayoutParams(-2, -2, 17));
        }
        tokenActive = new String(NativeBridge.uiState(), textCharset).contains("token=1");
        respawnDialog.setVisibility(0);
        respawnDialog.bringToFront();
        respawnDialog.show(uiScale, deathMode, tokenActive);
    }

    /**
     * item[12] is read only from arrays longer than 12, so shorter arrays give 0. item[3] becomes
     * flags.
     */
    public final void showItemDetail(long[] item) {
        if (itemDetail == null) {
            addView(itemDetail = new CollectionCardView(getContext(), this), new FrameLayout.LayoutParams(-2, -2, 17));
        }
        CollectionCardView dialog = itemDetail;
        dialog.cardData = item;
        dialog.cardCount = item.length > 12 ? (int) item[12] : 0;
        dialog.flags = (int) item[3];
        dialog.setVisibility(0);
        itemDetail.bringToFront();
        itemDetail.populate(uiScale, getHeight());
        // Elevation is raised to 36 dp after the rebuild, which puts the dialog above the 32 dp
        // panels.
        itemDetail.setElevation(dp(36.0F));
    }
}
