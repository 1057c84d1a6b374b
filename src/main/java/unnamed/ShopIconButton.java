package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.fenmerix.game.CashShopView;

/**
 * Cash-shop button drawn as a line glyph in one colour: 0 cross, 1 first page, 2 previous page,
 * 3 next page, 4 last page, 5 search, 6 minus, 7 plus. Glyph size and stroke are shop units,
 * scaled by the shop's uiScale.
 */
public final class ShopIconButton extends View
{
    public final int icon;
    public final float size;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShopIconButton(CashShopView host, int icon, int color, float size, float stroke)
    {
        super(host.getContext());
        this.icon = icon;
        this.size = size * host.uiScale;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke * host.uiScale);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, h = size / 2f;
        switch (icon)
        {
            case 0:
                canvas.drawLine(cx - h, cy - h, cx + h, cy + h, paint);
                canvas.drawLine(cx - h, cy + h, cx + h, cy - h, paint);
                return;
            case 5:
                canvas.drawCircle(cx - h / 5f, cy - h / 5f, h * 0.6f, paint);
                canvas.drawLine(cx + h / 4f, cy + h / 4f, cx + h, cy + h, paint);
                return;
            case 6:
            case 7:
                canvas.drawLine(cx - h, cy, cx + h, cy, paint);
                if (icon == 7)
                {
                    canvas.drawLine(cx, cy - h, cx, cy + h, paint);
                }
                return;
            default:
                // A chevron pointing left (1, 2) or right (3, 4); first and last add a bar at the
                // end they point to.
                float dir = icon < 3 ? -1f : 1f;
                boolean bar = icon == 1 || icon == 4;
                float tip = cx + dir * (bar ? h / 6f : h / 2f);
                Path path = new Path();
                path.moveTo(tip - dir * h, cy - h);
                path.lineTo(tip, cy);
                path.lineTo(tip - dir * h, cy + h);
                canvas.drawPath(path, paint);
                if (bar)
                {
                    canvas.drawLine(cx + dir * h * 2f / 3f, cy - h, cx + dir * h * 2f / 3f, cy + h, paint);
                }
        }
    }
}
