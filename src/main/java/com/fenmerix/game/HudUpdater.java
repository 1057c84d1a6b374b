/*
 * Drives the game overlay from native state by polling on the overlay's handler. Each run reposts
 * this same object, so one instance acts as a timed loop rather than a one-shot task. Mode 0
 * builds the whole in-game HUD once. After that, each tick pulls HUD, chat, reply and emblem data
 * from NativeBridge into GameOverlay, or hides and resets panels when the game phase ends. Mode 1
 * waits until aiming ends and then hides the cast bar, and any other mode refreshes the minimap
 * and buff icons every 100 ms. All state lives on the shared GameOverlay, which these loops and
 * the overlay's listeners both read and write.
 */
package com.fenmerix.game;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.BadgeView;
import unnamed.BuffEntry;
import unnamed.CollectionCardView;
import unnamed.FormatUtil;
import unnamed.GameBoardClickListener;
import unnamed.GameCommandRunnable;
import unnamed.MenuIconView;
import unnamed.IoSupport;
import unnamed.MenuClickListener;
import unnamed.OverlayPanel;
import unnamed.RefreshTask;
import unnamed.SlotLongClickListener;
import unnamed.SortKeyComparator;
import unnamed.TouchFeedbackListener;

/**
 * Runnable whose work is picked by mode. Every reschedule posts this same object again, so one
 * instance is one polling loop, and posting it twice would run two interleaved loops.
 */
public final class HudUpdater implements Runnable
{
    /**
     * Selects the task in run: 0 is the HUD loop, 1 is the cast-bar wait, and any other value is
     * the minimap and buff loop. It is fixed at construction.
     */
    public final byte mode;
    /**
     * Overlay whose views, handler and fields every mode reads and writes. All posts go through
     * its mainHandler, and because views are touched, that handler must run on the UI thread.
     */
    public final GameOverlay hud;

    /**
     * Stores the overlay and the mode only; nothing is scheduled until the caller posts or runs
     * this object.
     */
    public HudUpdater(GameOverlay hud, byte mode)
    {
        this.mode = mode;
        this.hud = hud;
    }

    @Override
    public final void run()
    {
        // Each branch decides its own rescheduling: mode 0 inside updateHud, mode 1 only while
        // aiming, and the default branch on every run.
        switch(mode)
        {
        case 0:
            updateHud();
            return;

        case 1:
        {
            // While native code reports aiming, the same runnable is posted again 100 ms later and
            // the cast bar is left as it is.
            if(NativeBridge.aiming())
            {
                hud.mainHandler.postDelayed(this, 100L);
                return;
            }

            // Once aiming stops, the loop ends here without a repost; 8 is View.GONE.
            if(hud.castBar != null)
                hud.castBar.setVisibility(8);

            return;
        }

        default:
        {
            // The minimap refreshes only while the overlay is visible (0 is View.VISIBLE) and not
            // minimized to the right. Otherwise its data stays as last parsed.
            if(hud.minimap != null && hud.getVisibility() == 0 && !hud.minimizedRight)
            {
                MinimapView mm = hud.minimap;
                String raw = new String(NativeBridge.minimapState(), GameOverlay.textCharset);
                ArrayList enemyDots = mm.pings;
                // Limit -1 keeps trailing empty fields, so a record ending in a tab still yields
                // seven parts, the last one empty.
                String[] parts = raw.split("\t", -1);

                // The expected fields are name, width, height, player x, player y, heading and an
                // optional dot list. With fewer than six fields nothing changes and the view is
                // not redrawn.
                if(parts.length >= 6)
                {
                    // Drops everything from the first dot on, so "field.map" becomes "field". A
                    // changed name clears selectedName, so no selection carries over to a
                    // different map.
                    String mapName = parts[0].replaceAll("\\..*$", "");

                    if(!mapName.equals(mm.mapName))
                    {
                        mm.mapName = mapName;
                        mm.selectedName = null;
                    }

                    // One try covers all five numbers. If, say, player x fails, width and height
                    // already hold new values while player x, player y and heading keep the
                    // previous tick's values.
                    try
                    {
                        mm.mapWidth = Integer.parseInt(parts[1]);
                        mm.mapHeight = Integer.parseInt(parts[2]);
                        mm.playerX = Float.parseFloat(parts[3]);
                        mm.playerY = Float.parseFloat(parts[4]);
                        mm.heading = Integer.parseInt(parts[5]);
                    }
                    catch(Exception ignored) {}

                    // Pings are cleared every tick even when no dot list follows, so stale dots
                    // never outlive one refresh.
                    enemyDots.clear();

                    if(parts.length > 6)
                    {
                        // Dots are ";"-separated "a,b,c" triples stored as long[3], and the first
                        // two must fit an int. A triple that is malformed or has fewer than three
                        // fields is skipped alone; extra fields are ignored.
                        String[] dotParts = parts[6].split(";");

                        for(String dotPart : dotParts)
                        {
                            String[] dotFields = dotPart.split(",");

                            if(dotFields.length >= 3)
                            {
                                try
                                {
                                    enemyDots.add(new long[] {
                                            Integer.parseInt(dotFields[0]),
                                            Integer.parseInt(dotFields[1]),
                                            Long.parseLong(dotFields[2]),
                                    });
                                }
                                catch(Exception ignored) {}
                            }
                        }
                    }

                    // Redraws with whatever was parsed, even when some numbers failed.
                    mm.invalidate();
                }
            }

            // Buff icons refresh whenever the overlay is visible, independent of the minimap's
            // minimized state.
            if(hud.buffIconView != null && hud.getVisibility() == 0)
            {
                BuffIconView queue = hud.buffIconView;
                String raw = new String(NativeBridge.buffState(), GameOverlay.textCharset);
                ArrayList queueEntries = queue.entries;
                // The first line is a change counter. Each further line is one buff: id, sort key,
                // max duration and duration, tab-separated.
                String[] parts = raw.split("\n");
                int counter = -1;

                try
                {
                    // A missing or non-numeric counter leaves -1.
                    counter = Integer.parseInt(parts[0].trim());
                }
                catch(Exception ignored) {}

                // One timestamp serves the whole batch, so every entry rebuilt in this tick shares
                // the same startTime.
                long now = System.currentTimeMillis();

                // The buff list is rebuilt only when the counter changes. Otherwise the existing
                // entries are just redrawn, so any on-screen countdown must come from startTime
                // rather than a fresh parse. If the counter fails to parse twice in a row, both
                // reads are -1 and nothing is rebuilt.
                if(counter != queue.changeCounter)
                {
                    queue.changeCounter = counter;
                    queueEntries.clear();

                    // Starts at index 1 to skip the counter line. Lines with fewer than four
                    // fields, or with any non-numeric field, are dropped.
                    for(int i = 1; i < parts.length; i++)
                    {
                        String[] fields = parts[i].split("\t");

                        if(fields.length >= 4)
                        {
                            BuffEntry entry = new BuffEntry();

                            try
                            {
                                entry.id = Integer.parseInt(fields[0]);
                                entry.sortKey = Long.parseLong(fields[1]);
                                entry.maxDurationMs = Long.parseLong(fields[2]);
                                entry.durationMs = Long.parseLong(fields[3]);
                            }
                            catch(NumberFormatException ignored)
                            {
                                continue;
                            }

                            entry.startTime = now;
                            // The status map is fetched again for each entry; ids absent from it
                            // never reach the entry list.
                            Map iconMap = BuffIconView.loadStatusInfo();
                            Integer key = entry.id;

                            // Only statuses with known icon info are shown
                            if(((HashMap)iconMap).containsKey(key))
                                queueEntries.add(entry);
                        }
                    }

                    // Sorted once per rebuild, not per frame. requestLayout follows because the
                    // icon count, and with it the view's size, may have changed.
                    queueEntries.sort(new SortKeyComparator((byte)3));
                    queue.requestLayout();
                }

                // Invalidated every tick, rebuilt or not, so drawing based on startTime keeps
                // advancing.
                queue.invalidate();
            }

            // This branch always reposts, even when both views are absent or hidden, so it never
            // stops itself.
            hud.mainHandler.postDelayed(this, 100L);
            return;
        }
        }
    }

    /**
     * Runs one tick of the HUD loop. It builds the HUD the first time the game phase is seen with
     * a measured overlay, syncs state from NativeBridge while in game, or hides and resets panels
     * once the phase ends. Every path reposts: at 100 ms while a map loads and at 200 ms
     * otherwise.
     */
    private void updateHud()
    {
        // Hotbar and side slot frames are written into this array, so it must hold at least six
        // entries (indices 0 to 5).
        FrameLayout[] layouts = hud.slotLayouts;

        Handler handler = hud.mainHandler;

        // While a map loads, nothing else is read or built. The loading state is shown and the
        // tick repeats at twice the normal rate.
        if(NativeBridge.mapLoading())
        {
            hud.setLoading(true);
            handler.postDelayed(this, 100L);
            return;
        }

        String uiState = new String(NativeBridge.uiState(), GameOverlay.textCharset);
        // The game counts as active only when the UI state text contains "phase=InGame"; any other
        // text, including an empty string, takes the hide path.
        boolean uiVisible = uiState.contains("phase=InGame");

        // Loading is cleared on every non-loading tick, including out-of-game ones.
        hud.setLoading(false);

        // In game with zero height, neither branch runs and the tick only reposts, waiting for
        // layout so uiScale is never computed from a zero height.
        if(uiVisible && hud.getHeight() > 0)
        {
            // The HUD views are built once, on the first in-game frame with a laid-out size
            if(!hud.hudBuilt)
            {
                // hudBuilt marks the HUD as built. It is never cleared here, so the views survive
                // leaving and re-entering the game.
                hud.hudBuilt = true;
                // Layout is designed for a 412-unit-high screen. addViewAt coordinates use
                // those units, with uiWidth as the usable width. For example, an overlay 824 px
                // high and 1800 px wide gives uiScale 2.0 and uiWidth 900.
                hud.uiScale = hud.getHeight() / 412.0F;
                // Usable width in layout units. Right-side controls below are placed at uiWidth
                // minus an offset, so they hug the right edge on any aspect ratio.
                float uiWidth = hud.getWidth() / hud.uiScale;
                // Horizontal card (orientation 0) with the avatar on the left and the
                // name-and-meters column on the right.
                LinearLayout portrait = hud.spacedLayout(10.0F, 0);

                portrait.setPadding(
                        hud.dp(10.0F),
                        hud.dp(8.0F),
                        hud.dp(10.0F),
                        hud.dp(9.0F)
                );

                portrait.setBackground(hud.roundedBox(-1123415018, 1508426346, 14.0F, 1.0F));

                FrameLayout avatarFrame = new FrameLayout(hud.getContext());
                avatarFrame.setBackground(hud.circle(2.0F, -14999501, -1523094));
                // The initial label fills the frame while faceImage starts GONE, so the letter is
                // what shows at first.
                hud.faceInitial = hud.label("N", 18.0F, -1523094, true, true);
                hud.faceInitial.setGravity(17);
                avatarFrame.addView(hud.faceInitial, new FrameLayout.LayoutParams(-1, -1));

                hud.faceImage = new ImageView(hud.getContext());
                hud.faceImage.setVisibility(View.GONE);
                avatarFrame.addView(
                        hud.faceImage,
                        new FrameLayout.LayoutParams(
                                hud.dp(40.0F),
                                hud.dp(40.0F),
                                17
                        )
                );

                // Clipping to the background's outline trims the centered 40-unit image to the
                // shape of the 44-unit frame's background.
                avatarFrame.setClipToOutline(true);
                avatarFrame.setOutlineProvider(ViewOutlineProvider.BACKGROUND);

                portrait.addView(
                        avatarFrame,
                        new LinearLayout.LayoutParams(
                                hud.dp(44.0F),
                                hud.dp(44.0F)
                        )
                );

                LinearLayout meterColumn = hud.spacedLayout(4.0F, 1);
                LinearLayout identityRow = hud.spacedLayout(6.0F, 0);

                // The name takes the remaining width (width 0, weight 1) on a single line, so a
                // long name cannot push the job label off the row.
                hud.nameLabel = hud.label("—", 14.0F, -725021, true, true);
                hud.nameLabel.setSingleLine(true);
                identityRow.addView(
                        hud.nameLabel,
                        new LinearLayout.LayoutParams(
                                0,
                                -2,
                                1.0F
                        )
                );

                hud.jobLabel = hud.label("", 12.0F, -3554638, false, false);
                identityRow.addView(
                        hud.jobLabel,
                        new LinearLayout.LayoutParams(
                                -2,
                                -2
                        )
                );

                meterColumn.addView(identityRow);

                // createGauge is relied on to return the bar as child 0 and the label as
                // child 1.
                ViewGroup hpMeter = hud.createGauge(-12599441);
                ViewGroup spMeter = hud.createGauge(-11891457);

                hud.hpBar = hpMeter.getChildAt(0);
                hud.hpLabel = (TextView)hpMeter.getChildAt(1);
                hud.spBar = spMeter.getChildAt(0);
                hud.spLabel = (TextView)spMeter.getChildAt(1);

                meterColumn.addView(
                        hpMeter,
                        new LinearLayout.LayoutParams(
                                -1,
                                hud.dp(12.0F))
                );

                meterColumn.addView(
                        spMeter,
                        new LinearLayout.LayoutParams(
                                -1,
                                hud.dp(12.0F)
                        )
                );

                // Experience track with a thin bar inside; the bar keeps full width and its fill
                // is shown through scaleX.
                FrameLayout expTrack = new FrameLayout(hud.getContext());
                expTrack.setBackground(hud.roundedBox(536870911, 0, 2.0F, 0.0F));

                hud.expBar = new View(hud.getContext());
                hud.expBar.setBackground(hud.roundedBox(-1523094, 0, 2.0F, 0.0F));
                // A pivot at the left edge makes scaleX grow the bar rightward from the start, and
                // scale 0 starts it empty. For example, scaleX 0.25 fills the left quarter.
                hud.expBar.setPivotX(0.0F);
                hud.expBar.setScaleX(0.0F);

                expTrack.addView(
                        hud.expBar,
                        new FrameLayout.LayoutParams(-1, -1)
                );

                meterColumn.addView(
                        expTrack,
                        new LinearLayout.LayoutParams(
                                -1,
                                hud.dp(3.0F)
                        )
                );

                portrait.addView(
                        meterColumn,
                        new LinearLayout.LayoutParams(
                                0,
                                -2,
                                1.0F
                        )
                );

                hud.portraitCard = portrait;
                // The card is 250 units wide from x 10, so its right edge is at 260; the buttons
                // below start 8 units later, at 268.
                hud.addViewAt(hud.portraitCard, 10.0F, 10.0F, 250.0F, -1.0F);

                hud.menuButton = hud.createIconButton(new MenuIconView(hud, 0));
                hud.menuButton.setOnClickListener(new MenuClickListener(hud, (byte)1));
                // Menu and inventory buttons stack in one column at x 268 (y 10 and 60, 44 units
                // square). Collapse sits 6 units to their right, at 318.
                hud.addViewAt(hud.menuButton, 268.0F, 10.0F, 44.0F, 44.0F);

                hud.inventoryButton = hud.createIconButton(new MenuIconView(hud, 1));
                hud.inventoryButton.setOnClickListener(new MenuClickListener(hud, (byte)24));
                hud.addViewAt(hud.inventoryButton, 268.0F, 60.0F, 44.0F, 44.0F);

                hud.collapseButton = hud.label("−", 15.0F, -725021, true, false);
                hud.collapseButton.setGravity(17);
                hud.collapseButton.setBackground(hud.roundedBox(-536212458, -1523094, 10.0F, 1.0F));
                hud.collapseButton.setOnClickListener(new MenuClickListener(hud, (byte)25));
                hud.addViewAt(hud.collapseButton, 318.0F, 10.0F, 44.0F, 44.0F);

                // zoomScale uses a 600-unit reference height instead of the 412 used by uiScale.
                // For an 824-pixel overlay it is about 1.37, while uiScale is 2.0.
                hud.minimap = new MinimapView(hud.getContext(), hud);
                hud.minimap.zoomScale = hud.getHeight() / 600.0F;
                hud.minimap.requestLayout();

                // 8388661 is Gravity.TOP | Gravity.END, so the minimap is anchored to the
                // top-right corner by 10-unit margins, outside the addViewAt grid.
                FrameLayout.LayoutParams minimapParams = new FrameLayout.LayoutParams(
                        -2,
                        -2,
                        8388661
                );

                minimapParams.rightMargin = hud.dp(10.0F);
                minimapParams.topMargin = hud.dp(10.0F);
                hud.addView(hud.minimap, minimapParams);

                hud.minimizeButton = new TextView(hud.getContext());
                hud.minimizeButton.setTextColor(-725021);
                hud.minimizeButton.setTypeface(Typeface.create("sans-serif", 1));
                // Text size is in pixels (unit 0), 15 at the 600-unit reference height, so 22.5 px
                // on a 900-pixel overlay.
                hud.minimizeButton.setTextSize(0, (hud.getHeight() / 600.0F) * 15.0F);
                hud.minimizeButton.setGravity(17);
                hud.minimizeButton.setIncludeFontPadding(false);
                hud.minimizeButton.setBackground(hud.roundedBox(-536212458, -1523094, 6.866667F, 1.0F));

                hud.minimizeButton.setOnClickListener(new MenuClickListener(hud, (byte)26));
                hud.addView(
                        hud.minimizeButton,
                        new FrameLayout.LayoutParams(-2, -2, 8388661)
                );

                // The first call restores the saved minimized state, before any badge exists.
                hud.setMinimizedRight(
                        hud.getContext()
                                .getSharedPreferences("ui", 0)
                                .getBoolean("rh-phone-minimized-right", false)
                );

                // Badges scale by height/600. At an overlay height of 900 the factor is 1.5, so a
                // 45-unit badge height becomes 68 px (67.5 rounds up).
                float iconScale = hud.getHeight() / 600.0F;
                float offsetX = 146.0F;

                // CHAT_TAB_SIZES gives each badge's width in reference units, and its length
                // decides how many badges are built.
                int[] slotIds = GameOverlay.CHAT_TAB_SIZES;
                BadgeView badgeView;
                FrameLayout.LayoutParams badgeParams;

                // Badges are laid out right to left from the top-right corner. Each one's right
                // margin is 146 plus, for every badge already placed, that badge's width and a
                // 6-unit gap. If the last badge is 45 wide, it gets margin 146 and the next gets
                // 197, before scaling. Inserting at index 0 leaves rightPanelViews in slotIdx order.
                for(int slotIdx = slotIds.length - 1; slotIdx >= 0; slotIdx--)
                {
                    badgeView = new BadgeView(slotIdx, hud.getContext(), hud);
                    badgeParams = new FrameLayout.LayoutParams(
                            Math.round(slotIds[slotIdx] * iconScale),
                            Math.round(45.0F * iconScale),
                            8388661
                    );

                    badgeParams.rightMargin = Math.round(offsetX * iconScale);
                    badgeParams.topMargin = Math.round(10.0F * iconScale);

                    hud.addView(badgeView, badgeParams);
                    hud.rightPanelViews.add(0, badgeView);
                    offsetX += (float)(slotIds[slotIdx] + 6);
                    // Each badge's listener carries the badge's own index, which is also its
                    // position in rightPanelViews.
                    badgeView.setOnClickListener(new OverlayButtonClickListener(hud, slotIdx, (byte)0));
                }

                // The second call, with the current value, runs after rightPanelViews holds the
                // badges, so whatever it applies runs again with them present.
                hud.setMinimizedRight(hud.minimizedRight);
                // Starts the inventory refresh task on the same handler once the badges exist.
                handler.post(hud.inventoryRefreshTask);
                BuffIconView buffView = new BuffIconView(hud.getContext());
                hud.buffIconView = buffView;
                float buffIconScale = hud.getHeight() / 600.0F;
                int overlayHeight = hud.getHeight();

                buffView.scale = buffIconScale;
                // Height divided by height/600 is always 600, so rows works out to (600 - 166) /
                // 36 = 12.05, that is 12 rows on any overlay. The max keeps at least one row.
                buffView.rows = Math.max(1, (int)((overlayHeight / buffIconScale - 166.0F) / 36.0F));
                buffView.requestLayout();

                FrameLayout.LayoutParams buffParams = new FrameLayout.LayoutParams(-2, -2);
                buffParams.leftMargin = hud.dp(10.0F);
                buffParams.topMargin = hud.dp(94.0F);

                hud.addView(hud.buffIconView, buffParams);

                float utilityScale = hud.getHeight() / 600.0F;
                // Camera buttons are 44 units at the 600 reference height, for example 66 px at a
                // 900-pixel height.
                int buttonSize = Math.round(utilityScale * 44.0F);
                // The View and Emote tiles stack at a left margin of 40 dp, with tops 44 dp apart
                // (94 then 138), each 38 dp square.
                View viewButton = hud.createIconTile(16, "View");

                FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(hud.dp(38.0F), hud.dp(38.0F));
                viewParams.leftMargin = hud.dp(40.0F);
                viewParams.topMargin = hud.dp(94.0F);
                hud.addView(viewButton, viewParams);

                View emoteButton = hud.createIconTile(17, "Emote");
                emoteButton.setOnClickListener(new MenuClickListener(hud, (byte)6));

                FrameLayout.LayoutParams emoteParams = new FrameLayout.LayoutParams(hud.dp(38.0F), hud.dp(38.0F));
                emoteParams.leftMargin = viewParams.leftMargin;
                emoteParams.topMargin = hud.dp(138.0F);
                hud.addView(emoteButton, emoteParams);
                hud.cameraRow = new LinearLayout(hud.getContext());
                hud.cameraRow.setOrientation(0);

                // Padding, stroke and corner radius all scale with height/600, and the stroke
                // never drops below 1 px.
                int cameraPad = Math.round(5.0F * utilityScale);
                hud.cameraRow.setPadding(cameraPad, cameraPad, cameraPad, cameraPad);

                GradientDrawable panelBg = new GradientDrawable();
                panelBg.setColor(-233365454);
                panelBg.setStroke(Math.max(1, Math.round(utilityScale)), -4613031);
                panelBg.setCornerRadius(10.0F * utilityScale);
                hud.cameraRow.setBackground(panelBg);

                hud.cameraRow.setElevation(hud.dp(4.0F));

                // Each entry pairs the label shown with the action name passed to
                // ActionClickListener.
                String[][] cameraButtons = {
                        {"\u2212", "zoomOut"},
                        {"+", "zoomIn"},
                        {"\u21b6", "left"},
                        {"Reset", "reset"},
                        {"\u21b7", "right"}
                };

                for(int cameraIdx = 0; cameraIdx < 5; cameraIdx++)
                {
                    String[] cameraEntry = cameraButtons[cameraIdx];
                    TextView cameraButton = new TextView(hud.getContext());

                    cameraButton.setText(cameraEntry[0]);
                    cameraButton.setGravity(17);
                    cameraButton.setTextColor(-6495);
                    cameraButton.setTypeface(Typeface.create("sans-serif", 1));
                    // Sizes are in pixels: 11 units for the "Reset" word and 26 for the symbol
                    // labels, for example 16.5 px and 39 px at a factor of 1.5.
                    cameraButton.setTextSize(0, utilityScale * (cameraEntry[1].equals("reset") ? 11 : 26));
                    cameraButton.setIncludeFontPadding(false);

                    GradientDrawable buttonBg = new GradientDrawable();
                    buttonBg.setColor(-14077112);
                    buttonBg.setStroke(Math.max(1, Math.round(utilityScale)), -4613031);
                    buttonBg.setCornerRadius(8.0F * utilityScale);

                    cameraButton.setBackground(buttonBg);
                    cameraButton.setOnClickListener(new ActionClickListener(hud, cameraEntry[1], (byte)1));

                    LinearLayout.LayoutParams cameraParams = new LinearLayout.LayoutParams(
                            buttonSize,
                            buttonSize
                    );

                    // Two units of margin on each side puts neighbouring buttons 4 units apart.
                    cameraParams.leftMargin = cameraParams.rightMargin = Math.round(2.0F * utilityScale);
                    hud.cameraRow.addView(cameraButton, cameraParams);
                }

                // The row starts hidden. The View tile's listener is attached only after the row
                // has been added.
                hud.cameraRow.setVisibility(View.GONE);

                FrameLayout.LayoutParams cameraRowParams = new FrameLayout.LayoutParams(-2, -2);
                // The left margin is 44 dp past the View tile's, which covers the tile's 38 dp
                // plus a 6 dp gap; the top matches the tile.
                cameraRowParams.leftMargin = hud.dp(44.0F) + viewParams.leftMargin;
                cameraRowParams.topMargin = viewParams.topMargin;

                hud.addView(hud.cameraRow, cameraRowParams);
                viewButton.setOnClickListener(new MenuClickListener(hud, (byte)7));

                // The stick area spans y 262 to 412, flush with the bottom of the 412-unit layout.
                // The last two arguments are dp sizes passed to JoystickView.
                JoystickView stick = new JoystickView(hud, hud.getContext(), hud.dp(108.0F), hud.dp(54.0F));
                hud.addViewAt(stick, 0.0F, 262.0F, 236.0F, 150.0F);

                LinearLayout partyButton = hud.spacedLayout(6.0F, 0);
                partyButton.setGravity(17);
                hud.autoHuntDot = new View(hud.getContext());
                hud.autoHuntDot.setBackground(hud.circle(0.0F, -9739179, 0));
                partyButton.addView(hud.autoHuntDot, new LinearLayout.LayoutParams(hud.dp(8.0F), hud.dp(8.0F)));
                hud.autoHuntLabel = hud.label("AUTO", 13.0F, -1523094, true, false);
                hud.autoHuntLabel.setLetterSpacing(0.08F);
                partyButton.addView(hud.autoHuntLabel, new LinearLayout.LayoutParams(-2, -2));
                partyButton.setBackground(hud.roundedBox(-1123415018, 1944633962, 17.0F, 1.0F));
                hud.autoHuntButton = partyButton;
                // Dot and label sit in one row, and that row is kept as autoHuntButton.
                partyButton.setOnClickListener(new HudButtonListener(hud, (byte)0));

                // The auto button is 67 wide with its right edge 10 units from the overlay's right
                // edge, so x = uiWidth - 77.
                float autoButtonX = uiWidth - 10.0F - 67.0F;
                hud.addViewAt(partyButton, autoButtonX, 112.0F, 67.0F, 34.0F);

                OverlayPanel handle = new OverlayPanel(hud.getContext(), hud);
                handle.setBackground(hud.circle(1.0F, -1123415018, 1944633962));
                handle.setOnClickListener(new MenuClickListener(hud, (byte)0));

                // Sits 6 units left of the auto button, with the same top and a 34-unit height.
                hud.addViewAt(handle, autoButtonX - 6.0F - 34.0F, 112.0F, 34.0F, 34.0F);

                float attackSize = 90.0F;

                FrameLayout attackButton = new FrameLayout(hud.getContext());
                GradientDrawable attackDrawable = new GradientDrawable(
                        GradientDrawable.Orientation.TL_BR,
                        new int[] {-598884, -3564998}
                );
                attackDrawable.setShape(GradientDrawable.OVAL);
                attackDrawable.setStroke(hud.dp(3.0F), -3640);
                attackButton.setBackground(attackDrawable);
                attackButton.addView(new MenuIconView(hud, 2), new FrameLayout.LayoutParams(hud.dp(30.0F), hud.dp(30.0F), Gravity.CENTER_HORIZONTAL | Gravity.TOP));
                FrameLayout.LayoutParams attackIconParams = (FrameLayout.LayoutParams)attackButton.getChildAt(0).getLayoutParams();
                // Edited after addView through the child's own LayoutParams object; the first
                // layout pass has not run yet, so it reads the new margin.
                attackIconParams.topMargin = hud.dp(20);
                TextView attackLabel = hud.label("ATTACK", 12.0F, -15068152, true, false);
                attackLabel.setLetterSpacing(0.08F);
                // 81 is Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, so the word sits at the bottom
                // under the icon, lifted by 18 dp of padding.
                attackLabel.setGravity(81);
                attackLabel.setPadding(0, 0, 0, hud.dp(18));
                attackButton.addView(attackLabel, new FrameLayout.LayoutParams(-1, -1));
                attackButton.setOnClickListener(new HudActionClickListener((byte)0));
                attackButton.setOnTouchListener(new TouchFeedbackListener());

                // The attack button spans x uiWidth-118 to uiWidth-28 and y 283 to 373, so its
                // center is (uiWidth - 73, 328). The extra-slot arc below uses that same center.
                hud.addViewAt(attackButton, uiWidth - 28.0F - attackSize, 283.0F, attackSize, attackSize);

                FrameLayout interactSlot = hud.createIconButton(new MenuIconView(hud, 3));
                interactSlot.setBackground(hud.circle(1.0F, -1123415018, 1944633962));
                interactSlot.getChildAt(0).setLayoutParams(new FrameLayout.LayoutParams(hud.dp(24.0F), hud.dp(24.0F), 17));
                interactSlot.setOnClickListener(new HudActionClickListener((byte)1));

                // 38 units square, with its right edge 136 units from the overlay's right edge, at
                // y 356.
                hud.addViewAt(interactSlot, uiWidth - 136.0F - 38.0F, 356.0F, 38.0F, 38.0F);

                // Each pair is the distance from the overlay's right edge to the slot's right
                // edge, then the top y. For example, slot 0 lands at x = uiWidth - 141.6 - 46 =
                // uiWidth - 187.6.
                float[][] hotbarPositions = {
                        {141.6F, 297.0F},
                        {123.5F, 249.6F},
                        {83.0F, 219.0F},
                        {32.4F, 214.7F}
                };

                for(int hotSlot = 0; hotSlot < 4; hotSlot++)
                {
                    FrameLayout slotFrame = hud.createSlot(46.0F, true);
                    slotFrame.setOnClickListener(new GameBoardClickListener(hud, hotSlot, (byte)0));
                    slotFrame.setOnLongClickListener(new SlotLongClickListener(hud, hotSlot, (byte)0));
                    slotFrame.setOnTouchListener(new TouchFeedbackListener());
                    // Hotbar frames fill slotLayouts 0 to 3, and their listeners receive the same
                    // index.
                    layouts[hotSlot] = slotFrame;
                    float[] position = hotbarPositions[hotSlot];
                    hud.addViewAt(slotFrame, uiWidth - position[0] - 46.0F, position[1], 46.0F, 46.0F);
                }

                float[] sideYs = {292.0F, 342.0F};

                for(int sideSlot = 0; sideSlot < 2; sideSlot++)
                {
                    // Side slots pass ids 8 and 9 to their listeners but are stored at slotLayouts
                    // 4 and 5, so here the array index and the slot id differ.
                    int slotId = sideSlot + 8;
                    FrameLayout slotFrame = hud.createSlot(42.0F, false);
                    slotFrame.setOnClickListener(new GameBoardClickListener(hud, slotId, (byte)3));
                    slotFrame.setOnLongClickListener(new SlotLongClickListener(hud, slotId, (byte)2));
                    slotFrame.setOnTouchListener(new TouchFeedbackListener());
                    layouts[sideSlot + 4] = slotFrame;
                    // Both side slots share one x (right edge 217 units from the right) and sit 50
                    // units apart vertically.
                    hud.addViewAt(slotFrame, uiWidth - 217.0F - 42.0F, sideYs[sideSlot], 42.0F, 42.0F);
                }

                LinearLayout bars = hud.spacedLayout(4.0F, 0);

                bars.setPadding(
                        hud.dp(3.0F),
                        hud.dp(3.0F),
                        hud.dp(3.0F),
                        hud.dp(3.0F)
                );

                bars.setBackground(hud.roundedBox(-1727394794, 0, 11.0F, 0.0F));

                // Two tabs labelled "1" and "2". Each listener gets the zero-based index, and the
                // view goes into skillTabViews.
                for(int logTab = 0; logTab < 2; logTab++)
                {
                    TextView tab = hud.label(Integer.toString(logTab + 1), 11.0F, -3554638, true, false);
                    tab.setGravity(17);
                    tab.setOnClickListener(new GameBoardClickListener(hud, logTab, (byte)4));
                    hud.skillTabViews[logTab] = tab;
                    bars.addView(tab, new LinearLayout.LayoutParams(hud.dp(26.0F), hud.dp(22.0F)));
                }

                hud.extraSlotsToggle = new FrameLayout(hud.getContext());
                hud.extraSlotsToggle.addView(new MenuIconView(hud, 19), new FrameLayout.LayoutParams(hud.dp(16.0F), hud.dp(16.0F), 17));
                hud.extraSlotsToggle.setOnClickListener(new MenuClickListener(hud, (byte)23));
                bars.addView(hud.extraSlotsToggle, new LinearLayout.LayoutParams(hud.dp(26.0F), hud.dp(22.0F)));
                // Called only after both tabs and the toggle have been stored.
                hud.refreshSkillTabs();
                // The bar is 92 units wide with its right edge 207 units from the overlay's right
                // edge, at y 256 above the side slots.
                hud.addViewAt(bars, uiWidth - 207.0F - 92.0F, 256.0F, 92.0F, 28.0F);

                // Extra slots sit on an arc around the attack button
                float[] bubbleAngles = {40.0F, 57.0F, 74.0F, 91.0F, 108.0F};
                // At 40 degrees, cos is 0.766 and sin is 0.643, so the center is (uiWidth - 186.4,
                // 232.9). At 91 degrees it is about (uiWidth - 70.4, 180.0). Subtracting 20 then
                // centers each 40-unit bubble on that point.
                float bubbleRadius = 148.0F;

                for(int extraSlot = 0; extraSlot < 5; extraSlot++)
                {
                    FrameLayout slotFrame = hud.createSlot(40.0F, true);
                    slotFrame.setBackground(hud.circle(1.0F, 772410390, 1726530154));
                    slotFrame.setOnClickListener(new GameBoardClickListener(hud, extraSlot, (byte)1));
                    slotFrame.setOnLongClickListener(new SlotLongClickListener(hud, extraSlot, (byte)1));
                    slotFrame.setOnTouchListener(new TouchFeedbackListener());
                    // Every extra slot starts GONE; setExtraSlotsShown below applies the saved
                    // preference.
                    slotFrame.setVisibility(View.GONE);
                    // extraSlotLayouts must hold five frames, and the index is also the slot id
                    // given to the listeners.
                    hud.extraSlotLayouts[extraSlot] = slotFrame;
                    double radians = Math.toRadians(bubbleAngles[extraSlot]);
                    float bubbleX = uiWidth - ((float)Math.cos(radians) * bubbleRadius + 73.0F);
                    float bubbleY = 328.0F - (float)Math.sin(radians) * bubbleRadius;
                    hud.addViewAt(slotFrame, bubbleX - 20.0F, bubbleY - 20.0F, 40.0F, 40.0F);
                }

                hud.setExtraSlotsShown(
                        hud.getContext()
                                .getSharedPreferences("ui", 0)
                                .getBoolean("rh-extra-slots", false)
                );

                // The Talk button is anchored top-right (8388661), 300 dp from the right and 236
                // dp down, and starts GONE.
                hud.talkButton = hud.label("Talk", 14.0F, -15068152, true, false);
                hud.talkButton.setGravity(17);
                hud.talkButton.setPadding(hud.dp(16.0F), 0, hud.dp(16.0F), 0);
                hud.talkButton.setBackground(hud.roundedBox(-1523094, 0, 20.0F, 0.0F));

                hud.talkButton.setElevation(hud.dp(3.0F));

                hud.talkButton.setVisibility(View.GONE);
                hud.talkButton.setOnClickListener(new HudButtonListener(hud, (byte)6));

                FrameLayout.LayoutParams pickupParams = new FrameLayout.LayoutParams(
                        -2,
                        hud.dp(40.0F),
                        8388661
                );

                pickupParams.rightMargin = hud.dp(300.0F);
                pickupParams.topMargin = hud.dp(236.0F);
                hud.addView(hud.talkButton, pickupParams);

                // Width is uiWidth minus 493 (the 186-unit left offset, 299 units kept clear on
                // the right and an 8-unit gap), clamped to 240..412. For example, uiWidth 900
                // gives 407, and uiWidth 700 gives 207, raised to 240.
                float chatPanelWidth = Math.max(240.0F, Math.min(412.0F, uiWidth - 299.0F - 8.0F - 186.0F));
                LinearLayout chatPanel = hud.spacedLayout(0.0F, 1);
                chatPanel.setBackground(hud.roundedBox(-1291187178, 1508426346, 10.0F, 1.0F));

                chatPanel.setPadding(
                        hud.dp(6.0F),
                        hud.dp(4.0F),
                        hud.dp(6.0F),
                        hud.dp(4.0F)
                );

                SharedPreferences prefs = hud.getContext().getSharedPreferences("ui", 0);
                // Battle messages default to shown when no preference is saved.
                hud.battleMessagesShown = prefs.getBoolean("rhBattleMessages", true);

                // One mute flag per chat channel, stored under "rhChatMuted" plus the channel tag.
                // CHAT_CHANNEL_TAGS must have at least four entries.
                for(int chatChannel = 0; chatChannel < 4; chatChannel++)
                    hud.logTabMuted[chatChannel] = prefs.getBoolean(
                            "rhChatMuted" + GameOverlay.CHAT_CHANNEL_TAGS[chatChannel],
                            false
                    );

                chatPanel.setBackground(null);
                chatPanel.setPadding(0, 0, 0, 0);

                ViewGroup tabRow = hud.spacedLayout(2.0F, 0);

                // Four channel tabs from CHAT_CHANNEL_NAMES. Each listener gets its channel index,
                // which matches logTabMuted and logTabViews.
                for(int channel = 0; channel < 4; channel++)
                {
                    TextView tab = hud.label(GameOverlay.CHAT_CHANNEL_NAMES[channel], 11.0F, -3554638, true, false);
                    tab.setGravity(17);
                    tab.setPadding(hud.dp(8.0F), 0, hud.dp(8.0F), 0);
                    tab.setOnClickListener(new GameBoardClickListener(hud, channel, (byte)2));
                    hud.logTabViews[channel] = tab;
                    tabRow.addView(tab, new LinearLayout.LayoutParams(-2, hud.dp(17.0F)));
                }

                chatPanel.addView(tabRow);
                LinearLayout chatBody = hud.spacedLayout(0.0F, 1);
                GradientDrawable chatDrawable = FormatUtil.solidDrawable(-1643508714);
                // GradientDrawable reads radii as x,y pairs for top-left, top-right, bottom-right
                // and bottom-left. The top-left corner stays square, the top-right rounds by 10 dp
                // and both bottom corners by 6 dp.
                chatDrawable.setCornerRadii(new float[]{0, 0, hud.dp(10), hud.dp(10), hud.dp(6), hud.dp(6), hud.dp(6), hud.dp(6)});
                chatBody.setBackground(chatDrawable);
                chatBody.setPadding(hud.dp(7.0F), hud.dp(2.0F), hud.dp(7.0F), hud.dp(3.0F));
                // The body takes all the height left under the tab row (height 0, weight 1).
                // Inside it, the scroll view does the same above the divider and the input row.
                chatPanel.addView(chatBody, new LinearLayout.LayoutParams(-1, 0, 1.0F));
                hud.chatScroll = new ScrollView(hud.getContext());
                hud.chatTextView = hud.label("", 12.0F, -725021, false, false);
                hud.chatTextView.setShadowLayer(hud.dp(1.5f), 0, hud.dp(1), 0xE6000000);
                hud.chatTextView.setLineSpacing(0.0F, 1.08F);
                hud.chatScroll.addView(hud.chatTextView);
                chatBody.addView(hud.chatScroll, new LinearLayout.LayoutParams(-1, 0, 1.0F));
                EditText chatInput = new EditText(hud.getContext());
                chatInput.setSingleLine(true);
                chatInput.setHint("Tap to chat...");
                chatInput.setHintTextColor(-1714830670);
                chatInput.setTextColor(-725021);
                chatInput.setTextSize(0, hud.dp(12.0F));
                chatInput.setTypeface(Typeface.create("sans-serif-condensed", 0));
                chatInput.setImeOptions(268435460);
                chatInput.setBackground(null);
                chatInput.setPadding(hud.dp(4.0F), 0, hud.dp(4.0F), 0);
                // The editor action goes to ChatInputEditorActionListener, which receives the
                // field itself.
                chatInput.setOnEditorActionListener(new ChatInputEditorActionListener(hud, chatInput));
                View chatDivider = new View(hud.getContext());
                chatDivider.setBackgroundColor(1088995946);
                // At least 1 px tall, even when half a dp rounds to zero.
                LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(-1, Math.max(1, hud.dp(0.5F)));
                divParams.topMargin = hud.dp(2.0F);
                chatBody.addView(chatDivider, divParams);

                LinearLayout inputRow = hud.spacedLayout(4.0F, 0);
                inputRow.setGravity(16);
                // The input stretches across the row while the three chips keep their natural
                // width.
                inputRow.addView(chatInput, new LinearLayout.LayoutParams(0, hud.dp(24.0F), 1.0F));
                hud.muteButton = hud.outlinedChip("Battle");
                hud.muteButton.setOnClickListener(new MenuClickListener(hud, (byte)2));
                inputRow.addView(hud.muteButton, new LinearLayout.LayoutParams(-2, hud.dp(17.0F)));
                hud.muteLabel = hud.outlinedChip("Mute");
                hud.muteLabel.setOnClickListener(new HudButtonListener(hud, (byte)1));
                inputRow.addView(hud.muteLabel, new LinearLayout.LayoutParams(-2, hud.dp(17.0F)));
                View optionsBtn = hud.outlinedChip("Options");
                optionsBtn.setOnClickListener(new MenuClickListener(hud, (byte)3));
                inputRow.addView(optionsBtn, new LinearLayout.LayoutParams(-2, hud.dp(17.0F)));
                chatBody.addView(inputRow, new LinearLayout.LayoutParams(-1, hud.dp(24.0F)));
                // The whole chat panel is stored as chatTabRow.
                hud.chatTabRow = chatPanel;
                // The panel spans y 286 to 394, leaving room for the experience bars at y 399.
                hud.addViewAt(chatPanel, 186.0F, 286.0F, chatPanelWidth, 108.0F);

                // Runs after muteButton and muteLabel exist, just as refreshChatTabs below runs
                // after logTabViews is filled.
                hud.refreshMuteButton();
                hud.chatInputLabel = hud.label("−", 15.0F, -725021, true, false);
                hud.chatInputLabel.setGravity(17);
                hud.chatInputLabel.setBackground(hud.roundedBox(-536212458, -1523094, 10.0F, 1.0F));
                hud.chatInputLabel.setPadding(hud.dp(8.0F), 0, hud.dp(8.0F), 0);
                hud.chatInputLabel.setOnClickListener(new MenuClickListener(hud, (byte)4));
                hud.addViewAt(hud.chatInputLabel, 186.0F, 256.0F, -1.0F, 26.0F);

                hud.chatExpandedFrame = hud.createIconTile(18, "Chat");
                hud.chatExpandedFrame.setOnClickListener(new MenuClickListener(hud, (byte)5));
                hud.chatExpandedFrame.setVisibility(View.GONE);
                hud.addViewAt(hud.chatExpandedFrame, 40.0F, 182.0F, 38.0F, 38.0F);

                hud.refreshChatTabs();
                hud.baseExpBar = hud.createMiniGauge(-1523094);
                hud.jobExpBar = hud.createMiniGauge(-11553816);

                // The two experience bars split the width with a 10-unit gap at the center and
                // 8-unit margins at the sides. At uiWidth 900 they span 8 to 445 and 455 to 892.
                float halfWidth = uiWidth / 2.0F;
                float meterWidth = halfWidth - 13.0F;

                hud.addViewAt(hud.baseExpBar, 8.0F, 399.0F, meterWidth, 11.0F);
                hud.addViewAt(hud.jobExpBar, halfWidth + 5.0F, 399.0F, meterWidth, 11.0F);

                // Full-size menu with 10 dp elevation so it draws above the other views once
                // shown; it starts GONE.
                hud.menuPanel = hud.createMenu();
                hud.menuPanel.setVisibility(View.GONE);

                hud.menuPanel.setElevation(hud.dp(10.0F));

                hud.addView(hud.menuPanel, new FrameLayout.LayoutParams(-1, -1));
                // Called only after every view of the build has been added.
                hud.ensureSessionMonitor();
            }

            // From here on the code runs on every in-game tick, including the build tick.
            hud.setVisibility(View.VISIBLE);

            String hudState = new String(NativeBridge.hudState(), GameOverlay.textCharset);
            // Limit -1 keeps trailing empty fields, so field positions stay stable when the last
            // values are empty.
            hud.updateStatusPanel(hudState.split("\t", -1));

            // chatLineInfo holds a long[3] of the first three fields for each line, and chatLines
            // holds the text. They grow and shrink in step, so index i matches in both.
            ArrayList pickups = hud.chatLineInfo;
            ArrayList lines = hud.chatLines;

            if(hud.chatTextView != null)
            {
                // Asks only for lines after chatScrollOffset. The index then advances to the
                // highest id received, so each line is taken once.
                String chatState = new String(NativeBridge.chatState(hud.chatScrollOffset), GameOverlay.textCharset);

                if(!chatState.isEmpty())
                {
                    // Fields are split at most four ways, so a tab inside the message text stays
                    // in parts[3].
                    String[] lens = chatState.split("\n");

                    for(String line : lens)
                    {
                        String[] parts = line.split("\t", 4);

                        // Lines with fewer than four fields are dropped and do not advance
                        // chatScrollOffset. Non-numeric ids and numbers become 0 through
                        // parseLongOrZero.
                        if(parts.length >= 4)
                        {
                            hud.chatScrollOffset = Math.max(hud.chatScrollOffset, (int)GameOverlay.parseLongOrZero(parts[0]));
                            pickups.add(new long[] {GameOverlay.parseLongOrZero(parts[0]), GameOverlay.parseLongOrZero(parts[1]), GameOverlay.parseLongOrZero(parts[2])});
                            lines.add(parts[3]);

                            // An "Auto attack: " message schedules GameCommandRunnable 7 on the
                            // auto hunt panel's handler 300 ms later, but only while that panel is
                            // visible and attached.
                            if(hud.autoHuntPanel != null && parts[3].startsWith("Auto attack: "))
                            {
                                AutoHuntPanel old = hud.autoHuntPanel;

                                if(old.getVisibility() == View.VISIBLE && old.getParent() != null)
                                    old.handler.postDelayed(new GameCommandRunnable(old, (byte)7), 300L);
                            }
                        }
                    }

                    // Keep at most 200 chat lines
                    while(lines.size() > 200)
                    {
                        // Removes the oldest entry from both lists together; with 203 lines, three
                        // are removed from the front of each.
                        lines.remove(0);
                        pickups.remove(0);
                    }

                    // The log is redrawn only on ticks that delivered text.
                    hud.refreshChatLog();
                }
            }

            // Each reply stream is forwarded only when non-empty. Auto hunt replies go on only if
            // that panel already exists, while login gift and cash shop data go through getters on
            // the overlay.
            byte[] autoHuntBytes = NativeBridge.autoHuntReplies();

            if(autoHuntBytes != null && autoHuntBytes.length > 0 && hud.autoHuntPanel != null)
                hud.autoHuntPanel.parseConfig(new String(autoHuntBytes, GameOverlay.textCharset));

            byte[] loginGiftBytes = NativeBridge.loginGiftReplies();

            if(loginGiftBytes != null && loginGiftBytes.length > 0)
                hud.getLoginGiftPanel().onServerMessage(new String(loginGiftBytes, GameOverlay.textCharset));

            byte[] cashBytes = NativeBridge.cashEvents();

            if(cashBytes != null && cashBytes.length > 0)
                hud.getCashShop().handleServerData(new String(cashBytes, GameOverlay.textCharset));

            // hidden is set on the first in-game tick and cleared when the game phase ends, so
            // RefreshTask 7 is posted once per entry into the game, 4 s after it.
            if(!hud.hidden)
            {
                hud.hidden = true;
                handler.postDelayed(new RefreshTask(this, (byte)7), 4000L);
            }

            hud.showPickups();

            // Poll for emblem upload requests from native side.
            Charset cs = IoSupport.charset;
            // The first line holds three tab fields (account, password, hub URL). Each further
            // line holds a guild id and a panel id and starts one EmblemDownloader on
            // IoSupport.executor, so the download runs off this thread. Lines with fewer than two
            // fields are skipped.
            byte[] req = NativeBridge.takeEmblemRequests();
            if (req != null && req.length != 0) {
                // Decoded with IoSupport.charset, not the GameOverlay.textCharset used for the
                // other native buffers.
                String raw = new String(req, cs);
                String[] requestLines = raw.split("\n");
                String[] info = requestLines[0].split("\t", -1);
                if (info.length >= 3) {
                    String account = info[0];
                    String password = info[1];
                    String hubUrl = info[2];
                    for (int i = 1; i < requestLines.length; i++) {
                        String[] parts = requestLines[i].split("\t", -1);
                        if (parts.length >= 2) {
                            int guildId = Integer.parseInt(parts[0]);
                            int panelId = Integer.parseInt(parts[1]);
                            IoSupport.executor.execute(new EmblemDownloader(guildId, panelId, account, password, hubUrl));
                        }
                    }
                }
            }

            // Skill, inventory and status state refresh every tick, after the reply streams have
            // been handled.
            hud.refreshSkillState();
            hud.refreshInventoryState();
            hud.refreshStatusState();
            // refresh visible panels
            if (hud.itemDetail != null && hud.itemDetail.getVisibility() == View.VISIBLE) {
                CollectionCardView card = hud.itemDetail;
                long now = System.currentTimeMillis();
                // Reloads only when more than 1 s has passed since lastUpdated and less than 15 s
                // since firstShown. For example, if the card is shown at 0 and last updated at
                // 3000, a reload at 4200 is allowed, but nothing happens at 16000.
                if (card.needsReload) {
                    long sinceUpdate = now - card.lastUpdated;
                    long sinceShown = now - card.firstShown;
                    if (sinceUpdate > 1000L && sinceShown < 15000L) {
                        hud.itemDetail.populate(hud.uiScale, hud.getHeight());
                    }
                }
            }

            // Receives the same raw UI state used for the in-game check, after all per-tick
            // refreshes.
            hud.onUiState(uiState);

            if(hud.worldMap != null && hud.worldMap.getVisibility() == View.VISIBLE)
            {
                WorldMapView worldMap = hud.worldMap;
                long now=System.currentTimeMillis();
                // Rebuilds while assets are missing, more than 1 s after the last refresh, and
                // only while either 15 s window is open. For example, with creation and stability
                // at 0 and the last refresh at 2000, it rebuilds at 3500, while at 15500 neither
                // window is open.
                if(worldMap.missingAssets && (now-worldMap.lastRefreshMillis)>1000L && ((now-worldMap.stableSinceMillis)<15000L || (now-worldMap.createdMillis)<15000L))
                    hud.worldMap.rebuild(hud.getHeight());
            }
        }
        else if(!uiVisible)
        {
            // Teardown runs once per exit. The overlay turns INVISIBLE below, so the next
            // out-of-game tick fails the VISIBLE check, and hudBuilt skips teardown before the HUD
            // has ever existed.
            if(hud.getVisibility() == View.VISIBLE && hud.hudBuilt)
            {
                if(hud.worldMap != null)
                    hud.worldMap.setVisibility(View.GONE);

                if(hud.autoHuntPanel != null)
                {
                    AutoHuntPanel old = hud.autoHuntPanel;
                    // If a child has focus, the soft keyboard is hidden through its window token
                    // before the panel goes ("input_method" is Context.INPUT_METHOD_SERVICE).
                    View preserved = old.findFocus();

                    if(preserved != null)
                    {
                        InputMethodManager imm = (InputMethodManager)old.getContext().getSystemService("input_method");

                        if(imm != null)
                            imm.hideSoftInputFromWindow(preserved.getWindowToken(), 0);
                    }

                    old.setVisibility(View.GONE);
                }

                if(hud.inventoryPanel != null)
                    hud.inventoryPanel.setVisibility(View.GONE);

                if(hud.equipPanel != null)
                    hud.equipPanel.setVisibility(View.GONE);

                if(hud.statusWindow != null)
                    hud.statusWindow.setVisibility(View.GONE);

                if(hud.itemDetail != null)
                    hud.itemDetail.setVisibility(View.GONE);

                if(hud.equipPreview != null)
                    hud.equipPreview.dismiss();

                hud.closeSkillTree();

                hud.setMenuVisible(false);

                if(hud.loginGiftPanel != null)
                    hud.loginGiftPanel.reset();

                if(hud.cashShop != null)
                {
                    CashShopView cashPanel = hud.cashShop;
                    // Category items are cleared before the reset.
                    cashPanel.categoryItems.clear();
                    cashPanel.reset();
                }

                if(hud.emotionList != null)
                    hud.emotionList.setVisibility(View.GONE);

                if(hud.raidView != null)
                    hud.raidView.detach();

                if(hud.riftView != null)
                    hud.riftView.detach();

                if(hud.guardianWarsPanel != null)
                    hud.guardianWarsPanel.dismiss();

                // Clearing hidden lets the 4-second RefreshTask be posted again on the next game
                // entry; dead is reset as well.
                hud.hidden = false;
                hud.dead = false;
            }

            // INVISIBLE rather than GONE keeps the overlay in layout, so its measured size
            // survives for the next build check.
            hud.setVisibility(View.INVISIBLE);
            // Zeroes joystick input on every out-of-game tick, so no movement carries over.
            NativeBridge.joystick(0.0F, 0.0F);
        }

        // Normal 200 ms cadence, reached by the in-game path, the out-of-game path and the
        // zero-height wait.
        handler.postDelayed(this, 200L);
    }
}
