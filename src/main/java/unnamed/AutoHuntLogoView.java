package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The auto-hunt mark in the panel header: a white crosshair (ring, four ticks and a centre dot)
 * scaled to the view's size.
 */
public final class AutoHuntLogoView extends View
{
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AutoHuntLogoView(Context context)
    {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = size * 0.34f;
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, size * 0.08f));
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawCircle(cx, cy, r, paint);
        // Each tick crosses the ring, from just inside it to the edge of the view.
        float inner = r * 0.55f;
        float outer = size * 0.48f;
        canvas.drawLine(cx, cy - outer, cx, cy - inner, paint);
        canvas.drawLine(cx, cy + inner, cx, cy + outer, paint);
        canvas.drawLine(cx - outer, cy, cx - inner, cy, paint);
        canvas.drawLine(cx + inner, cy, cx + outer, cy, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFBCD4F6);
        canvas.drawCircle(cx, cy, size * 0.09f, paint);
    }
}
