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
 * Background of the auto-hunt content: a pale blue gradient with a soft 6 dp shadow under the tab
 * strip.
 */
public final class AutoHuntBodyDrawable extends Drawable
{
    public final AutoHuntPanel panel;
    public final Paint paint = new Paint();

    public AutoHuntBodyDrawable(AutoHuntPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void draw(Canvas canvas)
    {
        Rect b = getBounds();
        paint.setShader(new LinearGradient(0, b.top, 0, b.bottom, 0xFFF4F8FD, 0xFFE6EFFA, Shader.TileMode.CLAMP));
        canvas.drawRect(b, paint);
        int shadow = panel.scale(6);
        paint.setShader(new LinearGradient(0, b.top, 0, b.top + shadow, 0x33183870, 0x00183870, Shader.TileMode.CLAMP));
        canvas.drawRect(b.left, b.top, b.right, b.top + shadow, paint);
    }

    /** Alpha and colour filters are ignored; the colours are fixed. */
    @Override public void setAlpha(int alpha) {}
    @Override public void setColorFilter(ColorFilter colorFilter) {}
    @Override public int getOpacity() { return PixelFormat.OPAQUE; }
}
