/*
 * Builds a floating panel that shows emotion icons thirty to a page in a six-by-five grid, with a
 * title bar, a close control and a page footer. rebuild(scale) removes and recreates every child
 * view for the current page, so a change to page or scale shows only after rebuild is called
 * again. Icon pixels are fetched from NativeBridge by icon index and cached as bitmaps. When an
 * icon is still unavailable, rebuild schedules the refresh task on the main thread to try again. A
 * static table maps chat keywords to emotion ids.
 */
package com.fenmerix.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import unnamed.FormatUtil;
import unnamed.InterfaceSkin;
import unnamed.RefreshTask;
import unnamed.SkillInfoLayout;
import unnamed.StepperClickListener;

/**
 * Emotion picker: a paged grid of emotion icons with previous/next controls.
 */
public final class EmotionListView extends LinearLayout {

    /**
     * ROWS × COLS gives 30 slots per page, so page p starts at slot p × 30.
     */
    private static final int ROWS = 6, COLS = 5;
    /**
     * The literal 64 equals the length of EXPRESSION_IDS and of EXPRESSION_ICONS. The two arrays
     * are parallel: slot i sends EXPRESSION_IDS[i] and shows EXPRESSION_ICONS[i], so slot 4 sends
     * id 14 but shows icon 4. ceil(64 / 30.0) gives 3 pages, and the last one holds slots 60 to
     * 63.
     */
    public static final int PAGE_COUNT =
            (int) Math.ceil(64 / (double) (ROWS * COLS));

    // emotion id sent when the grid slot is tapped
    public static final int[] EXPRESSION_IDS = {
            0, 1, 2, 3, 14, 4, 5, 6, 7, 8, 9, 11, 10, 12, 15, 16, 17, 18, 19,
            20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33,
                                                                   36, 37, 38,
            39, 40, 41, 42, 43, 44, 45, 46, 47, 52, 53, 54, 55, 56, 57, 65,
            68, 69, 71, 72, 73, 74, 75, 76, 77, 78, 79,
                             80};
    // icon index shown in the grid slot
    public static final int[] EXPRESSION_ICONS = {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 15, 16, 17, 18, 19,
            20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33,
                                                                   35, 36, 37,
            38, 39, 40, 41, 42, 43, 44, 45, 46, 51, 52, 53, 54, 55, 56, 64,
            67, 68, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79};

    /**
     * Supplies texture bitmaps through loadBitmap in createTextureImage.
     */
    public final GameOverlay host;
    /**
     * Bound to the main looper, so the delayed retry runs on the UI thread, where views can be
     * rebuilt.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by icon index, not by emotion id. Only decoded icons are stored, so a missing one is
     * requested again on the next rebuild.
     */
    public final HashMap<Integer, Bitmap> iconCache = new HashMap<>();
    /**
     * Multiplier used by dp(); every rebuild call replaces it.
     */
    public float scale = 2.0f;
    /**
     * Zero-based page, read only when rebuild runs. A page past the last one gives empty rows,
     * because every slot fails the length check; page 3, for example, starts at slot 90.
     */
    public int page;

    /**
     * A single reused instance, so removeCallbacks can cancel the retry that the end of rebuild
     * posted.
     */
    public final RefreshTask refresh = new RefreshTask(this, (byte) 3);

    /**
     * Made clickable so touches on the panel are consumed by it. No children exist until rebuild
     * is called.
     */
    public EmotionListView(Context context, GameOverlay host) {
        super(context);
        this.host = host;
        setOrientation(VERTICAL);
        setClickable(true);
    }

    public final void rebuild(float scale) {
        this.scale = scale;
        // Drops a retry still queued from an earlier rebuild, so this rebuild does not leave a
        // second one pending.
        mainHandler.removeCallbacks(refresh);
        // Everything below is recreated from scratch, which lets rebuild be called again and
        // again.
        removeAllViews();
        setBackground(InterfaceSkin.windowBackground(scale));
        setElevation(dp(6));
        setPadding(dp(1), dp(1), dp(1), dp(1));

        FrameLayout titleBar = new FrameLayout(getContext());
        titleBar.setBackground(InterfaceSkin.titleBarBackground(scale));
        ImageView titleIcon = createTextureImage("basic_interface\\sys_base_off.bmp");
        FrameLayout.LayoutParams titleIconParams = new FrameLayout.LayoutParams(
                dp(11), dp(11), Gravity.CENTER_VERTICAL);
        titleIconParams.leftMargin = dp(3);
        titleBar.addView(titleIcon, titleIconParams);
        TextView titleLabel = InterfaceSkin.titleLabel(
                getContext(), "Emotion List", scale);
        FrameLayout.LayoutParams titleLabelParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL);
        // A margin of 17 clears the 11-wide icon placed at margin 3 (3 + 11 = 14), leaving a small
        // gap before the title text.
        titleLabelParams.leftMargin = dp(17);
        titleBar.addView(titleLabel, titleLabelParams);
        ImageView closeButton = createTextureImage("basic_interface\\sys_close_off.bmp");
        closeButton.setPadding(dp(3), dp(3), dp(3), dp(3));
        // Mode 0 of the stepper listener goes to the close control; modes 1 and 2 go to Previous
        // and Next below.
        closeButton.setOnClickListener(new StepperClickListener(this, (byte) 0));
        titleBar.addView(closeButton, new FrameLayout.LayoutParams(
                dp(17), dp(17),
                Gravity.END | Gravity.CENTER_VERTICAL));
        // Each of the three sections is 250 units wide before dp scaling.
        addView(titleBar,
                new LayoutParams(dp(250), dp(17)));

        LinearLayout grid = new LinearLayout(getContext());
        grid.setOrientation(VERTICAL);
        grid.setBackgroundColor(0xFF000000);
        grid.setPadding(dp(10), 0, 0, 0);
        // Running slot index across the whole page; on page 1 it starts at 30.
        int slot = page * ROWS * COLS;
        boolean missingExpressionIcon = false;
        for (int y = 0; y < ROWS; y++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int x = 0; x < COLS; x++, slot++) {
                // Past the last emotion the inner loop stops. Later rows then break at once and
                // are added empty.
                if (slot >= EXPRESSION_IDS.length) {
                    break;
                }
                // A tap sends the emotion id, while the picture uses the icon index from the same
                // slot.
                int actionId = EXPRESSION_IDS[slot];
                ImageView cell = new ImageView(getContext());
                cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
                int cellIcon = EXPRESSION_ICONS[slot];
                Bitmap icon = iconCache.get(cellIcon);
                if (icon == null) {
                    // pixels[0] is the width, pixels[1] the height, ARGB data follows
                    int[] pixels = NativeBridge.emotionIcon(cellIcon, 40, 40);
                    // The stride equals the width, so rows are packed, and a 40 × 40 result needs
                    // 2 + 1600 ints. The returned size, not the 40 × 40 request, sets the bitmap's
                    // dimensions.
                    if (pixels != null)
                        icon = Bitmap.createBitmap(pixels, 2, pixels[0],
                                pixels[0], pixels[1], Bitmap.Config.ARGB_8888);
                    if (icon != null)
                        iconCache.put(cellIcon, icon);
                }
                // A missing icon leaves the cell blank but still clickable, and it sets the flag
                // that triggers the retry at the end.
                if (icon == null)
                    missingExpressionIcon = true;
                else {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), icon);
                    // Turns off smoothing when the bitmap is scaled.
                    drawable.setFilterBitmap(false);
                    cell.setImageDrawable(drawable);
                }
                cell.setPadding(dp(1), dp(1), dp(1), dp(1));
                GradientDrawable cellLine = new GradientDrawable();
                cellLine.setCornerRadius(dp(5));
                // The stroke is at least 1 pixel, because at scale 0.4 dp(1) rounds to 0.
                cellLine.setStroke(Math.max(1, dp(1)), 0xFFC9A45C);
                cellLine.setColor(0x33C9A45C);
                StateListDrawable cellStates = new StateListDrawable();
                // Only the pressed state has a drawable, so the outline appears just while a cell
                // is held.
                cellStates.addState(new int[]{android.R.attr.state_pressed}, cellLine);
                cell.setBackground(cellStates);
                cell.setOnClickListener(new TargetIdClickListener(actionId, (byte) 0));
                // Each cell takes 42 + 2 + 2 = 46. Five columns take 230, which with the 10 left
                // padding fits the 250 width, and six rows take 276 of the 290 height.
                LayoutParams params = new LayoutParams(dp(42), dp(42));
                params.setMargins(dp(2), dp(2), dp(2), dp(2));
                row.addView(cell, params);
            }
            grid.addView(row);
        }
        addView(grid,
                new LayoutParams(dp(250), dp(290)));

        LinearLayout footer = new LinearLayout(getContext());
        footer.setGravity(Gravity.CENTER);
        footer.setBackgroundColor(0xFF000000);
        TextView previous = makeLabel(0xFFE6B59C, "Previous");
        // INVISIBLE rather than GONE keeps the control's space, so the page label stays in place
        // on the first and last pages.
        previous.setVisibility(page > 0 ? View.VISIBLE : View.INVISIBLE);
        previous.setOnClickListener(new StepperClickListener(this, (byte) 1));
        footer.addView(previous);
        // Shown one-based, so page 0 reads 1 / 3.
        footer.addView(makeLabel(0xFFFFFFFF, (page + 1) + " / " + PAGE_COUNT));
        TextView next = makeLabel(0xFFE6B59C, "Next");
        next.setVisibility(page < PAGE_COUNT - 1 ? View.VISIBLE : View.INVISIBLE);
        next.setOnClickListener(new StepperClickListener(this, (byte) 2));
        footer.addView(next);
        addView(footer,
                new LayoutParams(dp(250), dp(23)));
        // retry while some icons are not available yet
        if (missingExpressionIcon) {
            mainHandler.postDelayed(refresh, 500);
        }
    }

    public final TextView makeLabel(int color, String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        // The size is set in raw pixels already scaled by dp, so 11 becomes 22 px at scale 2.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(11));
        view.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(8), dp(4), dp(8), dp(4));
        view.setIncludeFontPadding(false);
        return view;
    }

    /**
     * Rounds value × scale to whole pixels: 2.5 at scale 2.0 gives 5, and 1 at scale 0.4 gives 0.
     */
    public final int dp(float value) {
        return Math.round(value * scale);
    }

    /**
     * Loads a texture by file name under a fixed directory prefix and returns an empty ImageView
     * when host.loadBitmap gives null. It uses the same filter and no-smoothing settings as
     * EquipPanel.createTextureImage, except that it does not record the missing texture.
     */
    public final ImageView createTextureImage(String fileName) {
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Bitmap bitmap = host.loadBitmap(
                "data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\".concat(fileName));
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            drawable.setFilterBitmap(false);
            drawable.setColorFilter(SkillInfoLayout.DARK_THEME_FILTER);
            view.setImageDrawable(drawable);
        }
        return view;
    }

    /** Chat keywords mapped to emotion ids. */
    public static final HashMap<String, Integer> EMOTION_KEYWORDS = new HashMap<>();

    static {
        // Keys are exact strings, and several can map to one id; for example, ho and delight both
        // give 2. Because this is a HashMap, a key put twice keeps its last value.
        FormatUtil.putPair(0, EMOTION_KEYWORDS, "!", 1, "?");
        EMOTION_KEYWORDS.put("ho", 2);
        EMOTION_KEYWORDS.put("delight", 2);
        EMOTION_KEYWORDS.put("rlQma", 2);
        EMOTION_KEYWORDS.put("lv", 3);
        EMOTION_KEYWORDS.put("heart", 3);
        EMOTION_KEYWORDS.put("gkxm", 3);
        EMOTION_KEYWORDS.put("swt", 4);
        EMOTION_KEYWORDS.put("sweat", 4);
        EMOTION_KEYWORDS.put("Eka", 4);
        EMOTION_KEYWORDS.put("ic", 5);
        EMOTION_KEYWORDS.put("aha", 5);
        EMOTION_KEYWORDS.put("dkgk", 5);
        EMOTION_KEYWORDS.put("an", 6);
        EMOTION_KEYWORDS.put("fret", 6);
        EMOTION_KEYWORDS.put("Wkwmd", 6);
        EMOTION_KEYWORDS.put("ag", 7);
        EMOTION_KEYWORDS.put("ghk", 7);
        EMOTION_KEYWORDS.put("anger", 7);
        EMOTION_KEYWORDS.put("$", 8);
        EMOTION_KEYWORDS.put("money", 8);
        EMOTION_KEYWORDS.put("ehs", 8);
        EMOTION_KEYWORDS.put("...", 9);
        // Ids 10, 11 and 12 each get three or four spellings.
        EMOTION_KEYWORDS.put("scissors", 10);
        EMOTION_KEYWORDS.put("rkdnl", 10);
        EMOTION_KEYWORDS.put("gawi", 10);
        EMOTION_KEYWORDS.put("rock", 11);
        EMOTION_KEYWORDS.put("wnajr", 11);
        EMOTION_KEYWORDS.put("bawi", 11);
        EMOTION_KEYWORDS.put("qkdnl", 11);
        EMOTION_KEYWORDS.put("paper", 12);
        EMOTION_KEYWORDS.put("qh", 12);
        EMOTION_KEYWORDS.put("bo", 12);
        EMOTION_KEYWORDS.put("lv2", 14);
        FormatUtil.putPair(15, EMOTION_KEYWORDS, "thx", 16, "wah");
        EMOTION_KEYWORDS.put("sry", 17);
        EMOTION_KEYWORDS.put("sorry", 17);
        EMOTION_KEYWORDS.put("heh", 18);
        EMOTION_KEYWORDS.put("smile", 18);
        EMOTION_KEYWORDS.put("swt2", 19);
        FormatUtil.putPair(20, EMOTION_KEYWORDS, "hmm", 21, "no1");
        FormatUtil.putPair(22, EMOTION_KEYWORDS, "??", 23, "omg");
        EMOTION_KEYWORDS.put("oh", 24);
        EMOTION_KEYWORDS.put("o", 24);
        EMOTION_KEYWORDS.put("X", 25);
        EMOTION_KEYWORDS.put("x", 25);
        EMOTION_KEYWORDS.put("hlp", 26);
        EMOTION_KEYWORDS.put("help", 26);
        EMOTION_KEYWORDS.put("go", 27);
        FormatUtil.putPair(28, EMOTION_KEYWORDS, "sob", 29, "gg");
        FormatUtil.putPair(30, EMOTION_KEYWORDS, "kis", 31, "kis2");
        FormatUtil.putPair(32, EMOTION_KEYWORDS, "pif", 33, "ok");
        // From here on, most ids also get a numbered alias, such as e1 for 36.
        EMOTION_KEYWORDS.put("bzz", 36);
        EMOTION_KEYWORDS.put("e1", 36);
        EMOTION_KEYWORDS.put("rice", 37);
        EMOTION_KEYWORDS.put("e2", 37);
        EMOTION_KEYWORDS.put("awsm", 38);
        EMOTION_KEYWORDS.put("e3", 38);
        EMOTION_KEYWORDS.put("meh", 39);
        EMOTION_KEYWORDS.put("e4", 39);
        EMOTION_KEYWORDS.put("shy", 40);
        EMOTION_KEYWORDS.put("e5", 40);
        EMOTION_KEYWORDS.put("pat", 41);
        EMOTION_KEYWORDS.put("e6", 41);
        EMOTION_KEYWORDS.put("mp", 42);
        EMOTION_KEYWORDS.put("e7", 42);
        EMOTION_KEYWORDS.put("slur", 43);
        EMOTION_KEYWORDS.put("e8", 43);
        EMOTION_KEYWORDS.put("com", 44);
        EMOTION_KEYWORDS.put("e9", 44);
        EMOTION_KEYWORDS.put("yawn", 45);
        EMOTION_KEYWORDS.put("e10", 45);
        EMOTION_KEYWORDS.put("grat", 46);
        EMOTION_KEYWORDS.put("e11", 46);
        EMOTION_KEYWORDS.put("hp", 47);
        EMOTION_KEYWORDS.put("e12", 47);
        EMOTION_KEYWORDS.put("fsh", 52);
        EMOTION_KEYWORDS.put("e13", 52);
        EMOTION_KEYWORDS.put("spin", 53);
        EMOTION_KEYWORDS.put("e14", 53);
        EMOTION_KEYWORDS.put("sigh", 54);
        FormatUtil.putPair(54, EMOTION_KEYWORDS, "e15", 55, "dum");
        FormatUtil.putPair(55, EMOTION_KEYWORDS, "e16", 56, "crwd");
        EMOTION_KEYWORDS.put("e17", 56);
        EMOTION_KEYWORDS.put("desp", 57);
        EMOTION_KEYWORDS.put("otl", 57);
        EMOTION_KEYWORDS.put("e18", 57);
        // Id 58 is not among EXPRESSION_IDS, so no grid cell sends it.
        EMOTION_KEYWORDS.put("dice", 58);
        FormatUtil.putPair(58, EMOTION_KEYWORDS, "e19", 65, "love");
        FormatUtil.putPair(65, EMOTION_KEYWORDS, "e20", 68, "mobile");
        FormatUtil.putPair(68, EMOTION_KEYWORDS, "e21", 69, "mail");
        FormatUtil.putPair(69, EMOTION_KEYWORDS, "e22", 70, "antenna0");
        FormatUtil.putPair(70, EMOTION_KEYWORDS, "e23", 71, "antenna1");
        FormatUtil.putPair(71, EMOTION_KEYWORDS, "e24", 72, "antenna2");
        FormatUtil.putPair(72, EMOTION_KEYWORDS, "e25", 73, "antenna3");
        FormatUtil.putPair(73, EMOTION_KEYWORDS, "e26", 74, "hum");
        FormatUtil.putPair(74, EMOTION_KEYWORDS, "e27", 75, "abs");
        FormatUtil.putPair(75, EMOTION_KEYWORDS, "e28", 76, "oops");
        FormatUtil.putPair(76, EMOTION_KEYWORDS, "e29", 77, "spit");
        FormatUtil.putPair(77, EMOTION_KEYWORDS, "e30", 78, "ene");
        FormatUtil.putPair(78, EMOTION_KEYWORDS, "e31", 79, "panic");
        FormatUtil.putPair(79, EMOTION_KEYWORDS, "e32", 80, "whisp");
        EMOTION_KEYWORDS.put("e33", 80);
    }
}
