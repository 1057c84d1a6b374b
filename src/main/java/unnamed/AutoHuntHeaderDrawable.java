package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.fenmerix.game.AutoHuntPanel;

/**
 * Background of the auto-hunt header: a blue gradient, darker towards the bottom, closed by a
 * one-dp dark line along the lower edge.
 */
public final class AutoHuntHeaderDrawable extends Drawable
{
    public final AutoHuntPanel panel;
    public final Paint paint = new Paint();

    public AutoHuntHeaderDrawable(AutoHuntPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void draw(Canvas canvas)
    {
        Rect b = getBounds();
        paint.setShader(new LinearGradient(0, b.top, 0, b.bottom, 0xFF3470CE, 0xFF16428A, Shader.TileMode.CLAMP));
        canvas.drawRect(b, paint);
        paint.setShader(null);
        paint.setColor(0xFF183870);
        canvas.drawRect(b.left, b.bottom - Math.max(1, panel.scale(1)), b.right, b.bottom, paint);
    }

    /** Alpha and colour filters are ignored; the colours are fixed. */
    @Override public void setAlpha(int alpha) {}
    @Override public void setColorFilter(ColorFilter colorFilter) {}
    @Override public int getOpacity() { return PixelFormat.OPAQUE; }
}
