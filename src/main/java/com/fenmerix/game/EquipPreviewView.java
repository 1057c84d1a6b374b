/*
 * Builds a clickable panel that shows a character image rendered by NativeBridge.lookPreview from
 * the bodyType, hairStyle, outfit and showHelm fields. rebuild() discards all children and lays
 * out a title bar with a label and an icon button, the preview image, and a row of left arrow,
 * Clear button and right arrow, then calls refreshPreview(). A preview that is not ready and
 * textures that failed to load are retried through delayed posts on a main-looper handler.
 * dismiss() cancels both posts and then detaches the view. Every size passes through toPixels, so
 * scale sizes the whole layout.
 */
package com.fenmerix.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.InterfaceSkin;
import unnamed.PagerClickListener;
import unnamed.DragTouchListener;
import unnamed.PreviewRefreshTask;
import unnamed.SkillInfoLayout;

public final class EquipPreviewView extends FrameLayout {
    public final GameOverlay host;
    /**
     * Main-looper handler, so both refresh tasks run on the UI thread where these views are
     * changed.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Two separate task instances, so each can be cancelled on its own: refreshPreview reposts
     * refreshTask, and rebuild posts lateRefreshTask when a texture was missing.
     */
    public final PreviewRefreshTask refreshTask = new PreviewRefreshTask(this, (byte) 0);
    public final PreviewRefreshTask lateRefreshTask = new PreviewRefreshTask(this, (byte) 1);
    /**
     * Multiplier for every logical size; at 2.0 the 170×17 title bar becomes 340×34 px.
     */
    public float scale = 2.0F;
    public int bodyType;
    public int hairStyle;
    public int outfit;
    public boolean showHelm;
    public ImageView previewImage;
    /**
     * Set by loadTexture when a texture is absent, and reset at the start of each rebuild so it
     * reflects only the current layout.
     */
    public boolean missingBitmap;
    /**
     * refreshPreview does nothing while this is negative; dismiss puts it back to -1.
     */
    public int selectedIndex = -1;

    public EquipPreviewView(Context context, GameOverlay parent) {
        super(context);
        host = parent;
        // Clickable, so touches on the panel's empty areas are consumed here instead of reaching
        // views beneath it.
        setClickable(true);
    }

    public final void rebuild() {
        this.removeAllViews();
        // Cleared before any loadTexture call below, so only textures loaded in this pass can set
        // it.
        missingBitmap = false;
        // Drops a late retry left from an earlier pass; it is posted again below only if this pass
        // still misses a texture.
        handler.removeCallbacks(lateRefreshTask);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(SkillTooltip.adjustColor(-1));
        bg.setCornerRadius(toPixels(5.0F));
        // The border is at least 1 px even when scale rounds 1 logical px down to 0 (scale 0.4
        // gives round(0.4) = 0).
        bg.setStroke(Math.max(1, toPixels(1.0F)), SkillTooltip.adjustColor(-4144960));
        this.setBackground(bg);
        FrameLayout titleBar = new FrameLayout(this.getContext());
        titleBar.setBackground(InterfaceSkin.titleBarBackground(scale));
        TextView titleLabel = InterfaceSkin.titleLabel(this.getContext(), "Equip", scale);
        LayoutParams titleLabelParams = new LayoutParams(-2, -2, 16);
        titleLabelParams.leftMargin = toPixels(6.0F);
        titleBar.addView(titleLabel, titleLabelParams);
        ImageView closeBtn = loadTexture("basic_interface\\sys_close_off.bmp");
        closeBtn.setPadding(toPixels(3.0F), toPixels(3.0F), toPixels(3.0F), toPixels(3.0F));
        closeBtn.setOnClickListener(new PagerClickListener(this, (byte) 0));
        titleBar.addView(closeBtn, new LayoutParams(toPixels(17.0F), toPixels(17.0F), 8388629));
        titleBar.setOnTouchListener(new DragTouchListener(this, (byte) 0));
        this.addView(titleBar, new LayoutParams(toPixels(170.0F), toPixels(17.0F)));
        previewImage = new ImageView(this.getContext());
        previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The 55×145 logical box matches the 55 and 145 passed to lookPreview, and FIT_XY
        // stretches whatever size comes back to fill it.
        LayoutParams previewImageParams = new LayoutParams(toPixels(55.0F), toPixels(145.0F), 49);
        previewImageParams.topMargin = toPixels(20.0F);
        this.addView(previewImage, previewImageParams);
        LinearLayout buttonRow = new LinearLayout(this.getContext());
        buttonRow.setGravity(16);
        ImageView leftArrow = loadTexture("make_character\\chr_arrow_rotate_l_out.bmp");
        leftArrow.setOnClickListener(new PagerClickListener(this, (byte) 1));
        buttonRow.addView(leftArrow, new LinearLayout.LayoutParams(toPixels(20.0F), toPixels(20.0F)));
        FrameLayout clearBtn = new FrameLayout(this.getContext());
        ImageView clearBg = loadTexture("equip_preview\\btn_mounting_normal.bmp");
        clearBg.setScaleType(ImageView.ScaleType.FIT_XY);
        clearBtn.addView(clearBg, new LayoutParams(-1, -1));
        TextView clearLabel = new TextView(this.getContext());
        clearLabel.setText("Clear");
        clearLabel.setTextColor(SkillTooltip.adjustColor(-16777216));
        clearLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixels(11.0F));
        clearLabel.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        clearLabel.setGravity(17);
        clearLabel.setIncludeFontPadding(false);
        clearBtn.addView(clearLabel, new LayoutParams(-1, -1));
        clearBtn.setOnClickListener(new PagerClickListener(this, (byte) 2));
        LinearLayout.LayoutParams clearParams = new LinearLayout.LayoutParams(toPixels(80.0F), toPixels(20.0F));
        clearParams.leftMargin = toPixels(2.0F);
        clearParams.rightMargin = toPixels(2.0F);
        buttonRow.addView(clearBtn, clearParams);
        ImageView rightArrow = loadTexture("make_character\\chr_arrow_rotate_r_out.bmp");
        rightArrow.setOnClickListener(new PagerClickListener(this, (byte) 3));
        buttonRow.addView(rightArrow, new LinearLayout.LayoutParams(toPixels(20.0F), toPixels(20.0F)));
        LayoutParams buttonRowParams = new LayoutParams(-2, toPixels(20.0F), 49);
        // Placed at 171 logical px, just below the preview image, which ends at 20 + 145 = 165.
        buttonRowParams.topMargin = toPixels(171.0F);
        this.addView(buttonRow, buttonRowParams);
        // Runs only after previewImage is assigned, because refreshPreview skips its work while
        // that field is null.
        refreshPreview();
        // A missing texture schedules lateRefreshTask 600 ms later. Until then the panel stays up
        // with those images empty.
        if (missingBitmap) {
            handler.postDelayed(lateRefreshTask, 600L);
        }
    }

    public final void dismiss() {
        selectedIndex = -1;
        // Both tasks are cancelled so that neither fires against a detached view.
        handler.removeCallbacks(refreshTask);
        handler.removeCallbacks(lateRefreshTask);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public final void refreshPreview() {
        // Removing first keeps at most one refreshTask pending, since both branches below may post
        // it again.
        handler.removeCallbacks(refreshTask);
        if (previewImage != null && selectedIndex >= 0) {
            // A null result means no image yet, and the call is retried in 400 ms.
            int[] result = NativeBridge.lookPreview(bodyType, hairStyle, outfit, showHelm, 55, 145, 27, 145);
            if (result == null) {
                handler.postDelayed(refreshTask, 400L);
            } else {
                // result[0] = width, result[1] = height, pixels start at index 3; non-zero result[2] asks for another refresh
                Bitmap bitmap = Bitmap.createBitmap(result, 3, result[0], result[0], result[1], Bitmap.Config.ARGB_8888);
                BitmapDrawable drawable = new BitmapDrawable(this.getResources(), bitmap);
                // No filtering, so the scaled pixels stay sharp instead of blurred.
                drawable.setFilterBitmap(false);
                previewImage.setImageDrawable(drawable);
                if (result[2] != 0) {
                    handler.postDelayed(refreshTask, 400L);
                }
            }
        }
    }

    public final int toPixels(float logicalPx) {
        // Rounds to the nearest pixel: at scale 2.0, toPixels(5.0F) = 10; at scale 1.5,
        // toPixels(3.0F) = round(4.5) = 5.
        return Math.round(logicalPx * scale);
    }

    /**
     * Loads a texture from the interface texture folder, keeping the backslash path separators.
     * Textures that are found are drawn with DARK_THEME_FILTER. If none is found, the returned view
     * is empty and missingBitmap is set.
     */
    public final ImageView loadTexture(String relativePath) {
        ImageView iv = new ImageView(this.getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The relative path is appended to a fixed folder prefix, and a null from host.loadBitmap
        // counts as a missing texture.
        Bitmap bmp = host.loadBitmap("data\\texture\\유저인터페이스\\".concat(relativePath));
        if (bmp != null) {
            BitmapDrawable drawable = new BitmapDrawable(this.getResources(), bmp);
            drawable.setFilterBitmap(false);
            drawable.setColorFilter(SkillInfoLayout.DARK_THEME_FILTER);
            iv.setImageDrawable(drawable);
            return iv;
        }
        // The empty ImageView is still returned so the layout can go on; rebuild checks the flag
        // afterwards.
        missingBitmap = true;
        return iv;
    }
}
