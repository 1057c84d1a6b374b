/*
 * Custom view that draws the selected world map from WorldMapView's state and turns taps into spot
 * selections. Both onDraw and onTouchEvent call updateScale first, so one scale and offsetX map
 * 1280x1024 map units to view pixels for drawing and hit testing alike. Drawing layers the world
 * bitmap, its connecting lines, each spot's fill, outline and labels, then an extra icon on one
 * world. A tap stores the chosen spot in the shared state and redraws; the separate state.scale
 * governs text size and stroke widths.
 */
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

    /**
     * Horizontal margin that centres the scaled map; the vertical offset is always zero.
     */
    public float offsetX;
    /**
     * View pixels per map unit, set by updateScale; distinct from state.scale.
     */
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
     * Draws text centred on centerX with its top at y. Size is multiplied by state.scale, and bold
     * selects a bold face.
     */
    public final void drawOutlinedText(final Canvas canvas, final String text, final float centerX, float y, final float size, final boolean bold) {
        final Paint textPaint = this.textPaint;
        textPaint.setTypeface(Typeface.create("sans-serif", bold ? Typeface.BOLD : Typeface.NORMAL));
        textPaint.setTextSize(size * state.scale);
        // ascent() is negative, so subtracting it moves the baseline down until the text's top
        // sits at y.
        y -= textPaint.ascent();
        // Stroke pass first, then fill on top, leaving a black outline of width 2 * state.scale
        // around white glyphs; reversing the order would let the stroke cover the fill.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(state.scale * 2.0f);
        textPaint.setColor(Color.BLACK);
        canvas.drawText(text, centerX, y, textPaint);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        canvas.drawText(text, centerX, y, textPaint);
    }

    // Fits the 1280x1024 map into the view and centers it horizontally.
    public final void updateScale() {
        final float width = getWidth();
        final float height = getHeight();
        float scale;
        // Wider than 5:4 means height limits the fit. Example: a 1000x600 view gives 200 > 150, so
        // scale = 600/1024 ≈ 0.586, the map is 750 wide and offsetX = 125.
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
        final GameOverlay assets = state.game;
        final List<MapWorld> loadWorlds = com.fenmerix.game.WorldMapView.loadWorlds();
        if (!loadWorlds.isEmpty()) {
            final MapWorld world = loadWorlds.get(state.selectedWorld);
            updateScale();
            final Bitmap bitmap = assets.loadBitmap("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\" + world.name);
            if (bitmap != null) {
                // Picks the smaller ratio so the bitmap keeps its aspect and fits the scaled
                // 1280x1024 box; a 2560x2048 image at scale 0.5 gets min(0.25, 0.25) = 0.25.
                final float min = Math.min(scale * 1280.0f / bitmap.getWidth(), scale * 1024.0f / bitmap.getHeight());
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(offsetX, 0.0f, offsetX + bitmap.getWidth() * min, bitmap.getHeight() * min), (Paint)null);
            } else {
                // A missing image is only flagged; lines and spots are still drawn.
                state.missingAssets = true;
            }
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(-2130771968);
            final List<MapLine> lines = world.lines;
            for (int size = lines.size(), i = 0; i < size; ++i) {
                final MapLine line = lines.get(i);
                canvas.save();
                canvas.translate(offsetX + line.x * scale, line.y * scale);
                // x and y place the line's start in map units. Its thickness is state.scale.
                canvas.rotate(line.angle);
                // The bar runs along the rotated x axis from the start point for length map units,
                // centred on it vertically.
                canvas.drawRect(0.0f, -state.scale / 2.0f, line.length * scale, state.scale / 2.0f, fillPaint);
                canvas.restore();
            }
            final float cornerRadius = 4.0f * state.scale;
            // Keeps outlines at least one pixel wide when state.scale is below 1.
            final float strokeWidth = Math.max(1.0f, state.scale);
            final List<MapNode> spots = world.spots;
            for (int size2 = spots.size(), i = 0; i < size2; ++i) {
                final MapNode mapNode = spots.get(i);
                // Map-unit spot bounds converted to view pixels, the same mapping the touch hit
                // test uses.
                rect.set(mapNode.x * scale + offsetX, mapNode.y * scale, offsetX + (mapNode.x + mapNode.width) * scale, (mapNode.y + mapNode.height) * scale);
                final boolean isCurrentMap = mapNode.name.equals(state.title);
                final boolean selected = mapNode == state.selectedSpot;
                int outlineColor = 0;
                // Later checks override earlier ones: the current map's fill beats selection, kind
                // 1 replaces both colours, and kind 2 keeps only an outline with no fill.
                if (selected || this.state.overlayEnabled || isCurrentMap) {
                    outlineColor = 2061360605;
                }
                int fillColor = 0;
                if (selected) {
                    fillColor = -2147450625;
                }
                if (isCurrentMap) {
                    fillColor = -2130739200;
                }
                if (mapNode.kind == 1) {
                    fillColor = 1727987712;
                    outlineColor = -1711341568;
                }
                if (mapNode.kind == 2) {
                    outlineColor = -1711341568;
                    fillColor = 0;
                }
                if (fillColor != 0) {
                    fillPaint.setStyle(Paint.Style.FILL);
                    fillPaint.setColor(fillColor);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
                }
                if (outlineColor != 0) {
                    fillPaint.setStyle(Paint.Style.STROKE);
                    fillPaint.setStrokeWidth(strokeWidth);
                    fillPaint.setColor(outlineColor);
                    // Insetting by half the stroke keeps the whole outline inside the spot bounds.
                    final float inset = strokeWidth / 2.0f;
                    canvas.drawRoundRect(new RectF(rect.left + inset, rect.top + inset, rect.right - inset, rect.bottom - inset), cornerRadius, cornerRadius, fillPaint);
                }
                final float centerX = rect.centerX();
                // The label appears for the current map or for kind 1 spots not marked hidden, and
                // only when non-empty.
                if ((isCurrentMap || (mapNode.kind == 1 && !mapNode.hidden)) && !mapNode.label.isEmpty()) {
                    drawOutlinedText(canvas, mapNode.label, centerX, rect.top + state.scale * 3.0f, 11.0f, true);
                }
                // subLabel uses the same top position as label, so both draw at the same place
                // when both apply.
                if ((isCurrentMap || (state.showMobs && mapNode.kind == 0)) && !mapNode.subLabel.isEmpty()) {
                    drawOutlinedText(canvas, mapNode.subLabel, centerX, rect.top + state.scale * 3.0f, 12.0f, true);
                }
                // Extra text sits near 85% of the spot height, raised by 6 * state.scale.
                if (state.showMobs && !mapNode.extra.isEmpty()) {
                    drawOutlinedText(canvas, mapNode.extra, centerX, rect.top + rect.height() * 0.85f - state.scale * 6.0f, 12.0f, true);
                }
                if (state.overlayEnabled) {
                    // The name is placed 13 * state.scale above the bottom edge.
                    drawOutlinedText(canvas, mapNode.name, centerX, rect.bottom - state.scale * 3.0f - state.scale * 10.0f, 10.0f, false);
                }
            }
            // Only this world gets the 32 * state.scale icon, placed at 35% of the map's width and
            // height and rotated 75 degrees about its own centre.
            if (world.name.equals("worldmap.jpg")) {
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
        // Effectively true only for ACTION_UP, so selection happens when the finger lifts.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            final List<MapWorld> loadWorlds = com.fenmerix.game.WorldMapView.loadWorlds();
            if (!loadWorlds.isEmpty()) {
                updateScale();
                final com.fenmerix.game.WorldMapView state = this.state;
                final List<MapNode> spots = loadWorlds.get(state.selectedWorld).spots;
                MapNode selectedSpot = null;
                // Every spot under the point is tested and a later hit replaces an earlier one,
                // except that a kind 0 spot never replaces an earlier hit of another kind.
                for (int size = spots.size(), i = 0; i < size; ++i) {
                    final MapNode mapNode = spots.get(i);
                    final float left = offsetX + mapNode.x * scale;
                    final float top = mapNode.y * scale;
                    if (motionEvent.getX() >= left && motionEvent.getX() <= left + mapNode.width * scale && motionEvent.getY() >= top && motionEvent.getY() <= top + mapNode.height * scale) {
                        if (selectedSpot != null && mapNode.kind == 0 && selectedSpot.kind != 0) {
                            continue;
                        }
                        selectedSpot = mapNode;
                    }
                }
                // A tap on empty space stores null, clearing the highlight and hiding the popup.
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
        // Every event is consumed, including ACTION_DOWN, which Android requires for the view to
        // receive the later ACTION_UP.
        return true;
    }
}
