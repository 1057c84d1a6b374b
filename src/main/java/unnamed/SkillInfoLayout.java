/*
 * Builds the skill-info panel of a game overlay. It makes tab buttons, level labels with arrow
 * controls, skill icon slots and tinted interface icons, all sized through dp from density. It
 * remembers where the last touch went down, and showOverlayAt uses that point to place the shared
 * SkillTooltip of the owning GameOverlay. A failed bitmap load sets imageMissing instead of
 * throwing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmerix.game.GameOverlay;
import com.fenmerix.game.SkillTable;
import com.fenmerix.game.SkillTooltip;

import java.util.HashMap;

public final class SkillInfoLayout extends LinearLayout {
    /**
     * One filter is shared by every icon made in loadIcon.
     */
    public static final ColorMatrixColorFilter DARK_THEME_FILTER;

    // Inverts the colours, then rotates the hue by 180 degrees
    static {
        ColorMatrix colorMatrix = new ColorMatrix(
                new float[] { -1.0F, 0.0F, 0.0F, 0.0F, 255.0F, 0.0F, -1.0F, 0.0F, 0.0F, 255.0F, 0.0F, 0.0F, -1.0F, 0.0F, 255.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F });
        ColorMatrix colorMatrix2 = new ColorMatrix(new float[] { -0.574F, 1.43F, 0.144F, 0, 0, 0.426F, 0.43F,
                0.144F, 0, 0, 0.426F, 1.43F, -0.856F, 0, 0, 0, 0, 0, 1, 0 });
        // preConcat applies the inversion matrix to each colour first, then the hue matrix.
        colorMatrix2.preConcat(colorMatrix);
        DARK_THEME_FILTER = new ColorMatrixColorFilter(colorMatrix2);
    }

    /**
     * The tab whose index equals this value gets the highlighted colour and background in
     * createTabButton.
     */
    public int selectedIndex = 1;
    public int selectedLevel = -1;

    public int offsetY = 0;

    /**
     * Maps boxed skill ids to level caps. The Integer keys match the autoboxed int that clampToMax
     * uses in its lookup.
     */
    public final HashMap maxLevels = new HashMap();

    /**
     * Left at zero until assigned, and until then dp returns 0 for every input.
     */
    public float density;
    public final GameOverlay gameScreen;
    /**
     * Set to true when any icon bitmap fails to load; nothing here resets it.
     */
    public boolean imageMissing;

    // 마우스/터치 추적
    public float touchX;
    public float touchY;
    public boolean expanded;

    public long firstShownAt;
    public long updatedAt;

    public SkillInfoLayout(Context context, GameOverlay gameScreen) {
        super(context);
        this.gameScreen = gameScreen;
        this.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Acts as a toggle: a tooltip that is already attached and showing the same skill is hidden.
     * Otherwise it is attached if needed, raised and filled. The position comes from the last
     * ACTION_DOWN recorded in dispatchTouchEvent.
     */
    public final void showOverlayAt(int skillId) {
        int rawX = Math.round(touchX);
        int rawY = Math.round(touchY);
        GameOverlay screen = this.gameScreen;
        // The tooltip is created lazily on first use and then reused for every skill.
        if(screen.skillTooltip == null) {
            screen.skillTooltip = new SkillTooltip(screen.getContext(), screen);
            screen.skillTooltip.setElevation(screen.dp(40f));
        }

        if(screen.skillTooltip.getParent() != null) {
            if(screen.skillTooltip.skillId == skillId) {
                screen.skillTooltip.hide();
                return;
            }
        }

        int[] location = new int[2];
        screen.getLocationOnScreen(location);
        if(screen.skillTooltip.getParent() == null) {
            // -2 is WRAP_CONTENT for both width and height.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START);
            screen.addView(screen.skillTooltip, params);
        }

        screen.skillTooltip.setVisibility(View.INVISIBLE);
        screen.skillTooltip.bringToFront();
        SkillTooltip tooltip = screen.skillTooltip;
        int left = location[0];
        int top = location[1];
        // Raw screen coordinates become overlay-relative; for example a touch at x 500 with the
        // overlay's left edge at 100 gives 400.
        int offsetX = rawX - left;
        int offsetY = rawY - top;
        // Scale is relative to a 600-pixel-high layout; an overlay 1200 pixels high gives 2.0.
        float scale = ((float)screen.getHeight()) / 600.0f;
        tooltip.skillId = skillId;
        tooltip.density = scale;
        tooltip.offsetX = offsetX;
        tooltip.offsetY = offsetY;
        tooltip.buildContent();
    }

    /**
     * Returns the smaller of the level and the skill's cap. With cap 3, level 10 gives 3. With no
     * entry for the skill, the level comes back unchanged.
     */
    public final int clampToMax(int skillId, int level) {
        Integer boxedMax = ((Integer)maxLevels.get(skillId));
        if(boxedMax != null) {
            return Math.min(boxedMax, level);
        }
        return level;
    }

    /**
     * Arrow buttons appear only for level-selectable skills with more than one level; otherwise a
     * plain label is returned. When omitLevelPrefix is true the "Lv : " prefix is left out.
     */
    public final View createLevelLabel(int skillId, int maxLevel, boolean omitLevelPrefix) {
        String level;
        SkillInfo skillInfo = SkillTable.getSkill(skillId);
        String levelPrefix = "Lv : ";
        // Arrows need a known skill that allows level selection and a maxLevel of at least 2.
        // Every other case, including an unknown skill, falls through to a plain label.
        if(skillInfo != null && skillInfo.levelSelectable && maxLevel > 1) {
            LinearLayout row = new LinearLayout(this.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            int lockedLevel = clampToMax(skillId, maxLevel);
            ImageView leftArrow = this.loadIcon("basic_interface\\arw_left.bmp");
            // Both arrows get the same skill id and maxLevel; only the last argument, 0 for left
            // and 1 for right, tells them apart.
            leftArrow.setOnClickListener(new ClickHandler(this, skillId, maxLevel, (byte) 0));

            row.addView(leftArrow, new LinearLayout.LayoutParams(dp(11f), dp(11f)));
            // E.g. cap 3, maxLevel 10 and omitLevelPrefix false give "Lv : 3 / 10".
            String levelText = (omitLevelPrefix ? "" : levelPrefix) + lockedLevel + " / " + maxLevel;
            row.addView(this.createTextView(levelText, 11.0f, -1, false));
            ImageView rightArrow = this.loadIcon("basic_interface\\arw_right.bmp");
            rightArrow.setOnClickListener(new ClickHandler(this, skillId, maxLevel, (byte) 1));

            row.addView(rightArrow, new LinearLayout.LayoutParams(dp(11f), dp(11f)));
            return row;
        }

        // Without arrows the label shows maxLevel itself, not the capped level.
        if(omitLevelPrefix) {
            level = String.valueOf(maxLevel);
        }
        else {
            level = FormatUtil.withPrefix(maxLevel, levelPrefix);
        }

        return this.createTextView(level, 11.0f, -1, false);
    }

    /**
     * Returns a slot showing the skill's icon. running is set to whether skillIconIds contains the
     * id as a string, and the view is redrawn only when that value changes. When the icon is
     * missing, an empty slot comes back and imageMissing is set.
     */
    public final CircularSpinnerView createSlot(int skillId) {
        CircularSpinnerView cropView = new CircularSpinnerView(this.getContext(), false, this.density);
        GameOverlay screen = this.gameScreen;
        Bitmap bitmap = screen.loadSkillIcon(skillId);
        if(bitmap != null) {
            cropView.setImageBitmap(bitmap);
            this.gameScreen.loadSkillIcon(skillId);
            boolean canLock = false;
            if(this.gameScreen.skillIconIds != null && this.gameScreen.skillIconIds.contains(String.valueOf(skillId))) {
                canLock = true;
            }

            if(cropView.running == canLock) {
                return cropView;
            }

            cropView.running = canLock;
            cropView.invalidate();
            return cropView;
        }

        this.imageMissing = true;
        return cropView;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Only the down event records the position, in raw screen coordinates. The event is always
        // passed on to super, so children still handle it.
        if(action == MotionEvent.ACTION_DOWN) {
            touchX = event.getRawX();
            touchY = event.getRawY();
        }

        return super.dispatchTouchEvent(event);
    }

    public final boolean isSkillInfoEnabled() {
        // Reads the "skill-view-info" flag from the private "ui" preferences; it is false when
        // never stored.
        return this.getContext().getSharedPreferences("ui", Context.MODE_PRIVATE).getBoolean("skill-view-info", false);
    }

    public final TextView createTabButton(int currentIndex, String label) {
        // The one flag makes the tab text bold and keeps it on a single line.
        boolean compatMode = true;
        TextView tabView = this.createTextView(label, 11.0f, -1, compatMode);
        int color = -5661568;
        if(currentIndex == selectedIndex) {
            color = -795474;
        }

        tabView.setTextColor(color);
        tabView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        tabView.setGravity(Gravity.CENTER);
        tabView.setSingleLine(compatMode);
        // The selected state passed to the background is the same test used for the colour, so
        // text and background always agree.
        tabView.setBackground(InterfaceSkin.tabBackground(density, currentIndex == selectedIndex));
        tabView.setPadding(dp(8f), 0, dp(8f), 0);
        tabView.setOnClickListener(new ClickAction(this, currentIndex, (byte) 1));
        return tabView;
    }

    public final TextView createTextView(String text, float size, int color, boolean bold) {
        TextView textView = new TextView(this.getContext());
        textView.setText(text);
        textView.setTextColor(color);
        // Unit 0 is pixels, so the size has already been scaled by dp; for example 11 at density 2
        // gives 22 px.
        textView.setTextSize(0, dp(size));
        textView.setTypeface(Typeface.create("sans-serif", bold ? Typeface.BOLD : Typeface.NORMAL));
        textView.setIncludeFontPadding(false);
        return textView;
    }

    public final int dp(float value) {
        // Rounds to the nearest pixel; 11 at density 1.5 gives 16.5, which rounds to 17.
        return Math.round(value * density);
    }

    public final ImageView loadIcon(String name) {
        ImageView imageView = new ImageView(this.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Icon names are resolved under the game's interface texture directory with backslash
        // separators, matching the paths passed in by callers.
        String path = "data\\texture\\유저인터페이스\\" + name;
        Bitmap bitmap = gameScreen.loadBitmap(path);
        if(bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(this.getResources(), bitmap);
            // Turning off bitmap filtering keeps the icon's pixels sharp when it is scaled up,
            // instead of blending neighbouring pixels.
            drawable.setFilterBitmap(false);
            drawable.setColorFilter(DARK_THEME_FILTER);
            imageView.setImageDrawable(drawable);
            return imageView;
        }

        imageMissing = true;
        return imageView;
    }
}
