/*
 * Builds a fixed-size status window from a flat int array, laying every child out on a 280 by 140
 * design grid multiplied by a scale factor. rebuild clears all children and recreates the title
 * bar. Unless compact, it also adds a cropped background texture, six stat rows and two
 * right-aligned value columns. slotValues must be set before rebuild, because the labels read it
 * only then. Bitmaps come from the GameOverlay's loadBitmap, and any failed load sets
 * bitmapMissing. onMeasure forces the exact scaled size, only 17 design units tall when compact.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmerix.game.TargetIdClickListener;
import com.fenmerix.game.GameOverlay;

public final class StatusWindowView extends FrameLayout {
    public boolean compact;
    public float scale;
    /**
     * Both are set by rebuild; firstShownAt moves only when the previous build had no missing
     * bitmap.
     */
    public long updatedAt, firstShownAt;
    public boolean bitmapMissing;
    public final GameOverlay gameState;
    /**
     * Starts empty, so until it is assigned, every slot reads as 0.
     */
    public int[] slotValues = new int[0];

    public StatusWindowView(Context context, GameOverlay gameState) {
        super(context);
        this.gameState = gameState;
        this.setClickable(true);
    }

    public static String formatSigned(int n) {
        // Negative values get a spaced minus, e.g. -5 gives "- 5"; others go through FormatUtil
        // with a "+ " prefix.
        return n < 0 ? "- " + -n : FormatUtil.withPrefix(n, "+ ");
    }

    /**
     * Position and size are in design units; each is scaled and rounded separately.
     */
    public final void addScaledView(View view, float left, float top, float width, float height) {
        LayoutParams lp = new LayoutParams(this.scale(width), this.scale(height));
        lp.leftMargin = this.scale(left);
        lp.topMargin = this.scale(top);
        this.addView(view, lp);
    }

    public final void addRightAlignedLabel(String text, float x, float y) {
        TextView tv = this.createLabel(text);
        tv.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // The label box is 90 design units wide and ends at x, so the text's right edge sits at x.
        LayoutParams lp = new LayoutParams(this.scale(90), this.scale(16));
        lp.leftMargin = this.scale(x - 90);
        lp.topMargin = this.scale(y);
        this.addView(tv, lp);
    }

    public final void addLabel(String text, float left, float top) {
        TextView tv = this.createLabel(text);
        // The width wraps the text; only the height is fixed at 16 scaled units.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, this.scale(16));
        lp.leftMargin = this.scale(left);
        lp.topMargin = this.scale(top);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(tv, lp);
    }

    public final void rebuild(float gameScale) {
        this.removeAllViews();
        long timestamp = System.currentTimeMillis();
        // If the previous build loaded everything, the timestamp restarts. If it had a missing
        // bitmap, firstShownAt keeps the time of that earlier build.
        if (!this.bitmapMissing) {
            this.firstShownAt = timestamp;
        }
        this.updatedAt = timestamp;
        // Cleared here and set again by any load in this build that returns null.
        this.bitmapMissing = false;
        // With a gameScale of 1, scale is 1.5 * 412 / 600 = 1.03, so the 280-unit width becomes
        // round(288.4) = 288 px.
        this.scale = 1.5F * gameScale * 412.0F / 600.0F;
        this.setBackground(InterfaceSkin.windowBackground(this.scale));
        this.setElevation(this.scale(6));
        FrameLayout header = new FrameLayout(this.getContext());
        header.setBackground(InterfaceSkin.titleBarBackground(this.scale));
        final ImageView icon = this.createIcon("basic_interface\\sys_base_off.bmp");
        LayoutParams iconParams = new LayoutParams(this.scale(11), this.scale(11), Gravity.CENTER_VERTICAL);
        iconParams.leftMargin = this.scale(3);
        header.addView(icon, iconParams);
        TextView title = InterfaceSkin.titleLabel(this.getContext(), "Status", this.scale);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        titleParams.leftMargin = this.scale(17);
        header.addView(title, titleParams);
        ImageView collapseButton = this.createIcon("basic_interface\\sys_mini_off.bmp");
        collapseButton.setPadding(this.scale(3), this.scale(3), this.scale(3), this.scale(3));
        collapseButton.setOnClickListener(new GravityToggleListener(this, gameScale));
        LayoutParams collapseParams = new LayoutParams(this.scale(17), this.scale(17), Gravity.END | Gravity.CENTER_VERTICAL);
        collapseParams.rightMargin = this.scale(13);
        header.addView(collapseButton, collapseParams);
        ImageView closeButton = this.createIcon("basic_interface\\sys_close_off.bmp");
        closeButton.setPadding(this.scale(6), this.scale(3), this.scale(3), this.scale(3));
        closeButton.setOnClickListener(new ActionClickListener(this, (byte) 13));
        LayoutParams closeParams = new LayoutParams(this.scale(20), this.scale(17), Gravity.END | Gravity.CENTER_VERTICAL);
        header.addView(closeButton, closeParams);
        this.addScaledView(header, 0.0F, 0.0F, 280.0F, 17.0F);
        // Compact mode stops after the 17-unit title bar, which matches the compact height in
        // onMeasure.
        if (this.compact) {
            return;
        }
        ImageView background = new ImageView(this.getContext());
        Bitmap bg = this.gameState.loadBitmap("data\\texture\\\uC720\uC800\uC778\uD130\uD398\uC774\uC2A4\\statuswnd\\w_statwin_bg.bmp");
        if (bg != null) {
            int srcHeight = 123;
            // Only the top 123 rows are used, the height left below the 17-unit title bar in the
            // 140-unit window.
            if (bg.getHeight() > srcHeight) {
                bg = Bitmap.createBitmap(bg, 0, 0, bg.getWidth(), srcHeight);
            }
            BitmapDrawable bgDrawable = new BitmapDrawable(this.getResources(), bg);
            bgDrawable.setFilterBitmap(false);
            bgDrawable.setColorFilter(SkillInfoLayout.DARK_THEME_FILTER);
            background.setImageDrawable(bgDrawable);
            background.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            this.bitmapMissing = true;
        }
        this.addScaledView(background, 0.0F, 17.0F, 280.0F, 123.0F);
        // Slot 0 sets the limit for the upgrade arrows below and is also shown in the right
        // column.
        int level = this.getSlotValue(0);
        for (int i = 0; i < 6; ++i) {
            // Each row reads a triple from slots 1 to 18: row 0 uses 1, 2 and 3, and row 5 uses
            // 16, 17 and 18.
            int offset = i * 3;
            int value = this.getSlotValue(1 + offset);
            int delta = this.getSlotValue(2 + offset);
            int buff2 = this.getSlotValue(3 + offset);
            // The rows sit 16 units apart: y = 23, 39, 55, 71, 87, 103.
            float lineY = (float) (23 + i * 16);
            this.addLabel(String.valueOf(value), 37.0f, lineY);
            if (delta != 0) {
                // Shown only for a nonzero delta. The positive prefix here is "+" with no space,
                // unlike formatSigned.
                this.addLabel(delta < 0 ? "- " + -delta : FormatUtil.withPrefix(delta, "+"), 54.0f, lineY);
            }
            if (buff2 > 0) {
                // The arrow appears only when the third value is positive and at most slot 0. Its
                // listener gets the row index with mode 3.
                if (buff2 <= level) {
                    ImageView upgradeArrow = this.createIcon("basic_interface\\arw_right.bmp");
                    upgradeArrow.setOnClickListener(new TargetIdClickListener(i, (byte) 3));
                    upgradeArrow.setPadding(this.scale(3), this.scale(3), this.scale(3), this.scale(3));
                    // The offsets reduce to lineY - 2, which centres the 17-unit arrow with its
                    // padding on the 16-unit row.
                    this.addScaledView(upgradeArrow, 72.0f, lineY - 4.0f + 5.0f - 3.0f, 17.0f, 17.0f);
                }
            }
            this.addRightAlignedLabel(String.valueOf(buff2), 97.0f, lineY);
        }
        // Slots 19 to 31 fill two columns whose right edges are at 192 and 275, on the same
        // 16-unit row spacing, starting at y 23.
        this.addRightAlignedLabel(this.getSlotValue(19) + " + " + this.getSlotValue(20), 192.0f, 23.0f);
        this.addRightAlignedLabel(this.getSlotValue(21) + " ~ " + this.getSlotValue(22), 192.0f, 39.0f);
        this.addRightAlignedLabel(String.valueOf(this.getSlotValue(27)), 192.0f, 55.0f);
        this.addRightAlignedLabel(String.valueOf(this.getSlotValue(30)), 192.0f, 71.0f);
        this.addRightAlignedLabel(this.getSlotValue(23) + " " + StatusWindowView.formatSigned(this.getSlotValue(24)), 275.0f, 23.0f);
        this.addRightAlignedLabel(this.getSlotValue(25) + " " + StatusWindowView.formatSigned(this.getSlotValue(26)), 275.0f, 39.0f);
        this.addRightAlignedLabel(this.getSlotValue(28) + " " + StatusWindowView.formatSigned(this.getSlotValue(29)), 275.0f, 55.0f);
        this.addRightAlignedLabel(String.valueOf(this.getSlotValue(31)), 275.0f, 71.0f);
        this.addRightAlignedLabel(String.valueOf(level), 275.0f, 87.0f);
        ImageView teamIcon = this.createIcon("statuswnd\\expand_on_normal.bmp");
        this.addScaledView(teamIcon, 0.0f, 120.0f, 20.0f, 20.0f);
        this.addLabel("Trait Status", 20.0f, 122.0f);
    }

    public final TextView createLabel(String text) {
        TextView view = new TextView(this.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in raw pixels, already scaled.
        view.setTextSize(0, this.scale(11));
        view.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        view.setIncludeFontPadding(false);
        view.setSingleLine(true);
        return view;
    }

    public final int scale(float value) {
        // Rounds to the nearest pixel, e.g. 17 * 1.03 = 17.51 becomes 18.
        return Math.round(value * this.scale);
    }

    public final ImageView createIcon(String name) {
        ImageView view = new ImageView(this.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Every icon name is resolved under the same texture folder; a null load leaves the view
        // empty and flags bitmapMissing.
        Bitmap bmp = this.gameState.loadBitmap("data\\texture\\\uC720\uC800\uC778\uD130\uD398\uC774\uC2A4\\".concat(name));
        if (bmp != null) {
            BitmapDrawable drawable = new BitmapDrawable(this.getResources(), bmp);
            drawable.setFilterBitmap(false);
            drawable.setColorFilter(SkillInfoLayout.DARK_THEME_FILTER);
            view.setImageDrawable(drawable);
        } else {
            this.bitmapMissing = true;
        }
        return view;
    }

    public final int getSlotValue(int index) {
        int[] values = this.slotValues;
        // Indices past the end read as 0, so a short or empty array never throws.
        return index < values.length ? values[index] : 0;
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        // The parent's measure specs are ignored; the size is always exactly 280 by 140 or 280 by
        // 17 design units, scaled.
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(this.scale(280), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(this.scale(this.compact ? 17 : 140), View.MeasureSpec.EXACTLY));
    }
}
