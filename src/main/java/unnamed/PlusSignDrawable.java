/*
 * Draws a plus sign centred in its bounds as two round-capped strokes, each reaching arm pixels to
 * either side of the centre. The stroke width and arm length come from the overlay's dp scaling.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.fenmerix.game.GameOverlay;

/**
 * Foreground of the collapsed portrait button: a "+" in the colour of the "−" it replaces, telling
 * that a tap brings the portrait back.
 */
public final class PlusSignDrawable extends Drawable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float arm;

    public PlusSignDrawable(GameOverlay overlay) {
        paint.setColor(-725021);
        // The stroke width never drops below 1, even when dp(2) comes out smaller on a low-density
        // screen.
        paint.setStrokeWidth(Math.max(1, overlay.dp(2.0F)));
        paint.setStrokeCap(Paint.Cap.ROUND);
        // arm is half the sign's span, so 7 dp gives a plus 14 dp wide and 14 dp tall.
        arm = overlay.dp(7.0F);
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect b = getBounds();
        float cx = b.exactCenterX(), cy = b.exactCenterY();
        canvas.drawLine(cx - arm, cy, cx + arm, cy, paint);
        canvas.drawLine(cx, cy - arm, cx, cy + arm, paint);
    }

    @Override
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * Reported as translucent because the anti-aliased edges and setAlpha leave pixels partly
     * transparent.
     */
    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
