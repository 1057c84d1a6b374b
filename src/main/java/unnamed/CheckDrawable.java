/*
 * Draws a checkbox or radio mark sized to its bounds and redraws it when the host view's checked
 * state changes. onStateChange caches the checked flag and draw reads it to choose between outline
 * and filled styles. One Paint is reused and reconfigured on each draw, so every branch sets the
 * style, width and color it needs before drawing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.fenmerix.game.AutoHuntPanel;

public final class CheckDrawable extends Drawable {
    public final boolean radio;
    public final AutoHuntPanel panel;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean checked;

    public CheckDrawable(AutoHuntPanel panel, boolean radio) { this.panel = panel; this.radio = radio; }

    @Override public void setAlpha(int alpha) {}
    @Override public void setColorFilter(ColorFilter colorFilter) {}
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
    @Override public int getIntrinsicWidth() { return panel.scale(22f); }
    @Override public int getIntrinsicHeight() { return panel.scale(22f); }
    @Override public boolean isStateful() { return true; }

    /**
     * Returns true and invalidates only when the checked flag actually flips. A state array
     * without state_checked counts as unchecked, so an empty array clears a checked mark.
     */
    @Override public boolean onStateChange(int[] state) {
        boolean c = false;
        for (int s : state) if (s == android.R.attr.state_checked) c = true;
        if (c != checked) { checked = c; invalidateSelf(); return true; }
        return false;
    }

    @Override public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The smaller bounds side is used, so non-square bounds get a square mark centered in
        // them. Example: 40x32 bounds give size 32, r 16 and stroke 2. The stroke never drops
        // below 1 px for tiny bounds.
        float size = Math.min(b.width(), b.height()), cx = b.exactCenterX(), cy = b.exactCenterY();
        float r = size / 2f, stroke = Math.max(1f, size / 16f);
        int muted = 0xFF767676, checkedCol = 0xFF3470CE;
        if (radio) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(checked ? stroke * 2f : stroke);
            paint.setColor(checked ? checkedCol : muted);
            // Shrinking the radius by half the stroke width keeps the ring inside the bounds. When
            // checked at size 32 the width is 4, so the ring is drawn at radius 14, around an
            // inner dot of radius 8.
            canvas.drawCircle(cx, cy, r - paint.getStrokeWidth() / 2f, paint);
            if (checked) { paint.setStyle(Paint.Style.FILL); canvas.drawCircle(cx, cy, r * 0.5f, paint); }
        } else {
            // The box edges are inset by half the base stroke so the outline stays inside the
            // bounds. The corner radius is 12% of size, which is 3.84 at size 32.
            RectF box = new RectF(cx - r + stroke / 2f, cy - r + stroke / 2f, cx + r - stroke / 2f, cy + r - stroke / 2f);
            float rad = size * 0.12f;
            if (checked) {
                paint.setStyle(Paint.Style.FILL); paint.setColor(checkedCol);
                canvas.drawRoundRect(box, rad, rad, paint);
                paint.setStyle(Paint.Style.STROKE); paint.setStrokeWidth(size * 0.12f);
                paint.setStrokeCap(Paint.Cap.ROUND); paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setColor(0xFFFFFFFF);
                Path tick = new Path();
                tick.moveTo(cx - r * 0.55f, cy + r * 0.02f);
                tick.lineTo(cx - r * 0.15f, cy + r * 0.42f);
                tick.lineTo(cx + r * 0.58f, cy - r * 0.40f);
                canvas.drawPath(tick, paint);
            } else {
                paint.setStyle(Paint.Style.FILL); paint.setColor(0xFFFFFFFF);
                canvas.drawRoundRect(box, rad, rad, paint);
                paint.setStyle(Paint.Style.STROKE); paint.setStrokeWidth(stroke); paint.setColor(muted);
                canvas.drawRoundRect(box, rad, rad, paint);
            }
        }
    }
}
