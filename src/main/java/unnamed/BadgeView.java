/*
 * Draws one of several square-ish badges, chosen by a fixed mode. Asset bitmaps are decoded once
 * in the constructor. onDraw then picks a path: the text plate, the stretched bitmap, or a vector
 * icon. Sizes come from the view's height or its shorter side, so each badge scales with its
 * layout.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.fenmerix.game.GameOverlay;

import java.io.IOException;
import java.io.InputStream;

/* Badge buttons: a "GIFT 14 DAYS" plate (mode 0), bitmap badges loaded from
 * assets (modes 2 and 3) and vector-drawn SHOP / WARS icons (modes 1 and 4). */
public final class BadgeView extends View {
    /**
     * Fixed at construction. Modes 2 or 3 with no decoded bitmap, and any value outside 0 to 4,
     * draw nothing at all.
     */
    public final int mode;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only modes 2 and 3 try to fill this. It stays null for the other modes or when decoding
     * fails.
     */
    public Bitmap bitmap;

    public BadgeView(int mode, Context ctx, GameOverlay ov) {
        super(ctx);
        this.mode = mode;
        if (mode == 2 || mode == 3) {
            String asset = mode == 2 ? "badges/raid-button.png" : "badges/rift-button.png";
            try (InputStream in = ctx.getAssets().open(asset)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException ignored) {
                // a missing asset leaves the bitmap null
            }
        }
        setElevation(ov.dp(2f));
    }

    @Override
    public final void onDraw(Canvas c) {
        float w = getWidth(), h = getHeight();
        // Treats the height as 45 design units. For example, h = 90 px gives u = 2, so the 5u
        // corner radius becomes 10 px.
        float u = h / 45f;
        Paint p = paint;
        if (mode == 0) {
            // "GIFT 14 DAYS" plate
            float bd = Math.max(1f, u);
            p.setStyle(Paint.Style.FILL); p.setColor(0xFF2C1D33);
            c.drawRoundRect(0, 0, w, h, 5f * u, 5f * u, p);
            p.setStyle(Paint.Style.STROKE); p.setStrokeWidth(2f * u); p.setColor(0xFF3F2A48);
            c.drawRoundRect(bd + u, bd + u, w - bd - u, h - bd - u, 4f * u, 4f * u, p);
            p.setStrokeWidth(bd); p.setColor(0xFFD9B15A);
            // Insetting the stroke by half its width keeps the whole gold line inside the view
            // bounds.
            c.drawRoundRect(bd / 2f, bd / 2f, w - bd / 2f, h - bd / 2f, 5f * u, 5f * u, p);
            p.setStyle(Paint.Style.FILL); p.setColor(0xFFFFE5A5);
            p.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
            p.setTextSize(11f * u); p.setTextAlign(Paint.Align.CENTER);
            float line = 12.65f * u;
            // Centres three lines vertically. For h = 45, u = 1 and line = 12.65, so top = (45 -
            // 37.95) / 2 = 3.525.
            float top = (h - 3f * line) / 2f;
            Paint.FontMetrics fm = p.getFontMetrics();
            String[] lines = { "GIFT", "14", "DAYS" };
            for (int i = 0; i < 3; i++) {
                // Ascent is negative, so this offset places each baseline to centre its glyphs
                // within their 12.65u slot.
                c.drawText(lines[i], w / 2f, top + i * line + (line - fm.ascent - fm.descent) / 2f, p);
            }
            return;
        }
        // Checked after mode 0, so only the asset modes can ever have a bitmap here.
        if (bitmap != null) {
            // Asset badge scaled to the view.
            p.setFilterBitmap(true);
            // A null source rect stretches the whole bitmap to the view, so the aspect ratio is
            // not kept.
            c.drawBitmap(bitmap, null, new Rect(0, 0, (int) w, (int) h), p);
            return;
        }
        if (mode == 1 || mode == 4) {
            boolean rust = mode == 1; // mode 1 draws the SHOP badge, mode 4 the WARS badge
            float bezel = rust ? 0f : h / 45f;
            // Icons are drawn in a 48 x 48 space. For w = h = 96, SHOP has sz = 96 and s = 2. WARS
            // first trims a 96/45 bezel per side, giving sz ≈ 91.73 and s ≈ 1.91.
            float sz = Math.min(w, h) - 2f * bezel;
            float s = sz / 48f;
            // The save and restore pair limits the translate and scale to this icon, so later
            // draws on the canvas are unaffected.
            c.save();
            // Centres the square icon when the view is wider or taller than it is square.
            c.translate((w - sz) / 2f, (h - sz) / 2f);
            c.scale(s, s);
            p.setStyle(Paint.Style.FILL); p.setColor(rust ? 0xFF142A3D : 0xFF3A1520);
            c.drawRoundRect(1.5f, 1.5f, 46.5f, 46.5f, 6f, 6f, p);
            p.setStyle(Paint.Style.STROKE); p.setStrokeWidth(2.5f); p.setColor(0xFFD9B15A);
            c.drawRoundRect(1.5f, 1.5f, 46.5f, 46.5f, 6f, 6f, p);
            p.setStyle(Paint.Style.FILL); p.setColor(rust ? 0xFF1D3F5C : 0xFF5A1F2C);
            c.drawRoundRect(4f, 4f, 44f, 31f, 3f, 3f, p);
            if (rust) {
                // Drawn back to front: lower oval, band, then upper oval. The top face therefore
                // covers the band's upper edge.
                p.setColor(0xFFA57A22); c.drawOval(11f, 19.5f, 29f, 26.5f, p);
                p.setColor(0xFFD9A63A); c.drawRect(11f, 16f, 29f, 23f, p);
                p.setColor(0xFFF2C94C); c.drawOval(11f, 12.5f, 29f, 19.5f, p);
                Path spade = new Path();
                spade.moveTo(31f, 9f); spade.lineTo(36f, 14f); spade.lineTo(31f, 25f); spade.lineTo(26f, 14f); spade.close();
                p.setColor(0xFF7FD6F0); c.drawPath(spade, p);
                p.setStyle(Paint.Style.STROKE); p.setStrokeWidth(1f); p.setColor(0xFFE8F7FF);
                c.drawPath(spade, p);
                c.drawLine(26f, 14f, 36f, 14f, p);
            } else {
                p.setStyle(Paint.Style.STROKE); p.setStrokeCap(Paint.Cap.ROUND); p.setStrokeWidth(2.6f);
                p.setColor(0xFFE8E2D2);
                c.drawLine(13f, 26f, 35f, 8f, p);
                c.drawLine(35f, 26f, 13f, 8f, p);
                p.setStrokeWidth(3f); p.setColor(0xFFD9B15A);
                c.drawLine(17f, 21f, 13f, 25f, p); c.drawLine(31f, 21f, 35f, 25f, p);
                // The paint object is reused across branches and frames, so the round cap set
                // above is reset before later strokes.
                p.setStrokeCap(Paint.Cap.BUTT);
                Path hills = new Path();
                hills.moveTo(17f, 16f); hills.lineTo(20f, 11f); hills.lineTo(24f, 15f); hills.lineTo(28f, 11f); hills.lineTo(31f, 16f); hills.close();
                p.setStyle(Paint.Style.FILL); p.setColor(0xFFF2C94C); c.drawPath(hills, p);
                p.setStyle(Paint.Style.STROKE); p.setStrokeWidth(1f); p.setColor(0xFF7A5A1A);
                c.drawPath(hills, p);
            }
            // label strip
            p.setStyle(Paint.Style.FILL); p.setColor(rust ? 0xFF0B1824 : 0xFF1A0B10);
            // Fills the lower strip under the 4 to 31 picture panel, leaving a two-unit gap
            // between them.
            c.drawRoundRect(4f, 33f, 44f, 44f, 2f, 2f, p);
            p.setColor(0xFFFFE5A5);
            p.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
            p.setTextSize(8.5f); p.setTextAlign(Paint.Align.CENTER);
            // x = 24 is the middle of the 48-unit space, and centre alignment is set just above.
            c.drawText(rust ? "SHOP" : "WARS", 24f, 41.5f, p);
            c.restore();
            return;
        }
    }
}
