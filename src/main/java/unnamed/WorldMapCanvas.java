package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.fenmerix.game.GameOverlay;

import java.util.List;

public final class WorldMapCanvas extends View {
    public final RectF rect;

    public float offsetX;
    public float scale;
    public final com.fenmerix.game.WorldMapView state;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WorldMapCanvas(final com.fenmerix.game.WorldMapView state, final Context context) {
        super(context);
        rect = new RectF();
        this.state = state;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
    }

    /**
     * Draws s centred on x n with its top at y n2. Size n3 is multiplied by state.scale, and b
     * selects bold.
     */
    public final void drawOutlinedText(final Canvas canvas, final String s, final float n, float n2, final float n3, final boolean b) {
        final Typeface create = Typeface.create("sans-serif", b ? Typeface.BOLD : Typeface.NORMAL);
        final Paint textPaint = this.textPaint;
        textPaint.setTypeface(create);
        textPaint.setTextSize(n3 * state.scale);
        // ascent() is negative, so this moves the given top edge down to the baseline.
        n2 -= textPaint.ascent();
        // The black outline goes first and the white fill over it. Swapping the order would cover
        // the fill with the outline.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(state.scale * 2.0f);
        textPaint.setColor(Color.BLACK);
        canvas.drawText(s, n, n2, textPaint);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        canvas.drawText(s, n, n2, textPaint);
    }

    // Fits the 1280x1024 map into the view and centers it horizontally.
    public final void updateScale() {
        final float width = getWidth();
        final float height = getHeight();
        float scale;
        // Compares the view against the 5:4 map aspect. For example, a 1000x600 view gives 200 >
        // 150, so scale = 600/1024 ≈ 0.586, the map is 750 wide and offsetX is 125.
        if (width / 5.0f > height / 4.0f) {
            scale = height / 1024.0f;
        } else {
            scale = width / 1280.0f;
        }
        this.scale = scale;
        offsetX = (width - scale * 1280.0f) / 2.0f;
    }

    public final void onDraw(final Canvas canvas) {
        final com.fenmerix.game.WorldMapView state = this.state;
        final GameOverlay assets = state.assets;
        final List<AuthRequestData> loadWorlds = com.fenmerix.game.WorldMapView.loadWorlds();
        // With no worlds nothing is drawn.
        if (!loadWorlds.isEmpty()) {
            final AuthRequestData authRequestData = loadWorlds.get(state.selectedWorld);
            // Recomputed on each draw so a change in view size takes effect.
            updateScale();
            final Bitmap bitmap = assets.loadBitmap("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\" + authRequestData.name);
            if (bitmap != null) {
                // One factor for both axes keeps the bitmap's aspect ratio. It is drawn from the
                // map's top-left corner.
                final float min = Math.min(scale * 1280.0f / bitmap.getWidth(), scale * 1024.0f / bitmap.getHeight());
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(offsetX, 0.0f, offsetX + bitmap.getWidth() * min, bitmap.getHeight() * min), (Paint)null);
            } else {
                // A missing texture is only flagged, and the overlays are still drawn.
                state.missingAssets = true;
            }
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(-2130771968);
            final List<FloatRect> items = authRequestData.items;
            for (int size = items.size(), i = 0; i < size; ++i) {
                final FloatRect floatRect = items.get(i);
                canvas.save();
                canvas.translate(offsetX + floatRect.left * scale, floatRect.top * scale);
                // Each item is a line. left and top place its start in map units, bottom is the
                // angle in degrees and right is its length. Its thickness is state.scale.
                canvas.rotate(floatRect.bottom);
                canvas.drawRect(0.0f, -state.scale / 2.0f, floatRect.right * scale, state.scale / 2.0f, fillPaint);
                canvas.restore();
            }
            // This is the corner radius. The stroke width is never below 1 pixel.
            final float n = 4.0f * state.scale;
            final float max = Math.max(1.0f, state.scale);
            final List<MapNode> tags = authRequestData.tags;
            for (int size2 = tags.size(), i = 0; i < size2; ++i) {
                final MapNode mapNode = tags.get(i);
                rect.set(mapNode.x * scale + offsetX, mapNode.y * scale, offsetX + (mapNode.x + mapNode.width) * scale, (mapNode.y + mapNode.height) * scale);
                final boolean equals = mapNode.name.equals(state.title);
                final boolean b2 = mapNode == state.selectedSpot;
                int n2 = 0;
                if (b2 || this.state.overlayEnabled || equals) {
                    n2 = 2061360605;
                }
                int n3 = 0;
                if (b2) {
                    n3 = -2147450625;
                }
                // Later checks override earlier ones: kind 1 replaces both colours, and kind 2
                // keeps only an outline. A colour of 0 skips that pass.
                int n4 = n3;
                if (equals) {
                    n4 = -2130739200;
                }
                int n5 = n2;
                int n6 = n4;
                if (mapNode.kind == 1) {
                    n6 = 1727987712;
                    n5 = -1711341568;
                }
                int n7 = n5;
                int n8 = n6;
                if (mapNode.kind == 2) {
                    n7 = -1711341568;
                    n8 = 0;
                }
                if (n8 != 0) {
                    fillPaint.setStyle(Paint.Style.FILL);
                    fillPaint.setColor(n8);
                    canvas.drawRoundRect(rect, n, n, fillPaint);
                }
                if (n7 != 0) {
                    fillPaint.setStyle(Paint.Style.STROKE);
                    fillPaint.setStrokeWidth(max);
                    fillPaint.setColor(n7);
                    // Inset by half the stroke so the outline stays inside the node rectangle.
                    final float n10 = max / 2.0f;
                    canvas.drawRoundRect(new RectF(rect.left + n10, rect.top + n10, rect.right - n10, rect.bottom - n10), n, n, fillPaint);
                }
                final float centerX = rect.centerX();
                if ((equals || (mapNode.kind == 1 && !mapNode.hidden)) && !mapNode.label.isEmpty()) {
                    drawOutlinedText(canvas, mapNode.label, centerX, rect.top + state.scale * 3.0f, 11.0f, true);
                }
                if ((equals || (state.showMobs && mapNode.kind == 0)) && !mapNode.subLabel.isEmpty()) {
                    drawOutlinedText(canvas, mapNode.subLabel, centerX, rect.top + state.scale * 3.0f, 12.0f, true);
                }
                if (state.showMobs && !mapNode.extra.isEmpty()) {
                    drawOutlinedText(canvas, mapNode.extra, centerX, rect.top + rect.height() * 0.85f - state.scale * 6.0f, 12.0f, true);
                }
                if (state.overlayEnabled) {
                    drawOutlinedText(canvas, mapNode.name, centerX, rect.bottom - state.scale * 3.0f - state.scale * 10.0f, 10.0f, false);
                }
            }
            // Only this texture gets the plane icon, placed at 35% of the map size and rotated 75°
            // about its own centre.
            if (authRequestData.name.equals("worldmap.jpg")) {
                final Bitmap bitmap2 = assets.loadBitmap("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\worldview_interface\\wv_airplen32.bmp");
                if (bitmap2 != null) {
                    final float n11 = offsetX + scale * 1280.0f * 0.35f;
                    final float n12 = scale * 1024.0f * 0.35f;
                    final float n13 = state.scale * 32.0f;
                    canvas.save();
                    canvas.rotate(75.0f, n13 / 2.0f + n11, n13 / 2.0f + n12);
                    canvas.drawBitmap(bitmap2, new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight()), new RectF(n11, n12, n11 + n13, n12 + n13), (Paint)null);
                    canvas.restore();
                } else {
                    state.missingAssets = true;
                }
            }
        }
    }

    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        // Only ACTION_UP selects. Every event returns true so the view keeps receiving the gesture
        // after ACTION_DOWN.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            final List<AuthRequestData> loadWorlds = com.fenmerix.game.WorldMapView.loadWorlds();
            if (!loadWorlds.isEmpty()) {
                updateScale();
                final com.fenmerix.game.WorldMapView state = this.state;
                final List<MapNode> tags = loadWorlds.get(state.selectedWorld).tags;
                MapNode selectedSpot = null;
                for (int size = tags.size(), i = 0; i < size; ++i) {
                    final MapNode mapNode = tags.get(i);
                    final float n = offsetX + mapNode.x * scale;
                    final float n2 = mapNode.y * scale;
                    if (motionEvent.getX() >= n && motionEvent.getX() <= n + mapNode.width * scale && motionEvent.getY() >= n2 && motionEvent.getY() <= n2 + mapNode.height * scale) {
                        // For overlapping nodes the last hit wins, except that a kind 0 node never
                        // replaces an earlier hit of another kind.
                        if (selectedSpot != null && mapNode.kind == 0 && selectedSpot.kind != 0) {
                            continue;
                        }
                        selectedSpot = mapNode;
                    }
                }
                // A tap outside every node clears the selection and hides the popup.
                state.selectedSpot = selectedSpot;
                state.lastRefreshMillis = System.currentTimeMillis();
                if (selectedSpot != null) {
                    state.showSpot(selectedSpot);
                } else {
                    state.popupLayout.setVisibility(View.GONE);
                }
                invalidate();
                return true;
            }
        }
        return true;
    }
}
