/*
 * Draws a two-stroke tick whose points are fractions of the view's size, so it scales with the
 * box; round caps and joins soften its ends and the bend.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.fenmerix.game.LoginScreenView;

/** The tick drawn over the filled gold remember-me box. */
public final class CheckMarkView extends View
{
    public final LoginScreenView screen;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CheckMarkView(LoginScreenView screen, Context context)
    {
        super(context);
        this.screen = screen;
        paint.setColor(0xFF1A1408);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float w = getWidth(), h = getHeight();
        paint.setStrokeWidth(screen.dp(2.2f));
        Path tick = new Path();
        // In a 20 by 20 view the path runs through (4.8, 10.4), (8.6, 14) and (15.4, 6.4): down to
        // the bend, then up to the right.
        tick.moveTo(w * 0.24f, h * 0.52f);
        tick.lineTo(w * 0.43f, h * 0.70f);
        tick.lineTo(w * 0.77f, h * 0.32f);
        canvas.drawPath(tick, paint);
    }
}
