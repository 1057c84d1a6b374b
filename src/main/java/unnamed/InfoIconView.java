package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The box of the skill window's "view skill info" toggle: an outlined square, filled inside while
 * shown is set.
 */
public final class InfoIconView extends View
{
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean shown;

    public InfoIconView(Context context, boolean shown)
    {
        super(context);
        this.shown = shown;
        paint.setColor(-1251624);
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        // The stroke is a tenth of the side and never below 1 px; it is inset by half so it is not
        // clipped.
        float size = Math.min(getWidth(), getHeight());
        float stroke = Math.max(1.0F, size / 10.0F);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRect(stroke / 2.0F, stroke / 2.0F, size - stroke / 2.0F, size - stroke / 2.0F, paint);
        if (shown)
        {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(size * 0.25F, size * 0.25F, size * 0.75F, size * 0.75F, paint);
        }
    }
}
