/*
 * Draws a minimap for the current map into a 128-pixel square, with town info icons, the player
 * arrow and blinking pings, above a row of buttons and a coordinate readout, all scaled by
 * zoomScale. Its map name, size, player position, heading and pings are public fields set from
 * outside, and onDraw draws nothing until a name and a positive size are present. Each draw
 * records where the info icons landed in markerRects and markers, which onTouchEvent hit-tests,
 * and both methods lay out the button row through buttonPositions. The zoom level and the town
 * info toggle are read from the ui preferences in the constructor and saved again when the button
 * row is tapped.
 */
package com.fenmerix.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.TownInfoMarker;

public final class MinimapView extends View {
    /**
     * Encodes the towninfo path passed to NativeBridge.readFile and decodes the bytes it returns.
     */
    public static final Charset charset = Charset.forName("EUC-KR");

    // Factor 1 (index 0) shows the whole map; the others crop around the player.
    // zoomIndex persists under the ui prefs ("minimap.zoom").
    public static final int[] zoomLevels = {1, 10, 6, 3, 2};
    // Icon names indexed by the type column of a town info entry.
    public static final String[] INFO_ICON_NAMES = {"store", "weaponshop", "armorshops", "smithy", "guide", "inn", "kafra"};

    /**
     * Maps a map name to its list of TownInfoMarker entries and is shared by all instances. It is
     * set only once the file is read, so while it stays null the read is retried on every draw.
     */
    public static HashMap townInfoCache;

    public final GameOverlay game;
    public final Paint mapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Every drawn size is in an unscaled 128 by 145 layout multiplied by this factor, and touch
     * coordinates are divided by it to get back to that layout.
     */
    public float zoomScale = 1f;
    public boolean showTownInfo = true;
    public int zoomIndex;
    public String mapName = "";
    /**
     * World units of the current map; the larger side is fitted to the 128-pixel square.
     */
    public int mapWidth, mapHeight;
    /**
     * World units, floored for the readout; in zoomed views the crop is centered on this point.
     */
    public float playerX, playerY;
    public int heading;

    // Screen-space (unscaled px) rects of drawn info markers, and parallel entries.
    public final ArrayList markerRects = new ArrayList();
    public final ArrayList markers = new ArrayList();
    // [x, y, color] pings visible on this map.
    public final ArrayList pings = new ArrayList();

    /**
     * A cache pair: arrowAlpha is the alpha mask of the bitmap object held in arrowSource, rebuilt
     * only when loadBitmap hands back a different object.
     */
    public Bitmap arrowSource;
    public Bitmap arrowAlpha;

    // Pressed marker name and its top-center (unscaled px), drawn as a label box.
    public String selectedName;
    public float labelX, labelY;

    public MinimapView(Context context, GameOverlay game) {
        super(context);
        this.game = game;
        textPaint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        SharedPreferences p = context.getSharedPreferences("ui", 0);
        // Clamped to 0..4 so a stored value outside zoomLevels cannot index past the array.
        zoomIndex = Math.max(0, Math.min(zoomLevels.length - 1, p.getInt("minimap.zoom", 0)));
        showTownInfo = p.getBoolean("minimap.townInfo", true);
    }

    public final String coordinateText() {
        // Floors before the int cast so negative coordinates round down: 150.7 and -0.5 read as
        // "150 -1".
        return (int) Math.floor(playerX) + " " + (int) Math.floor(playerY);
    }

    public final void drawIcon(Canvas canvas, String path, float x) {
        // Draws the texture squeezed into a 12 by 12 square spanning y 131 to 143 of the unscaled
        // layout, the strip below the map; a missing bitmap is skipped.
        Bitmap bitmap = game.loadBitmap("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\" + path);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(x, 131f, x + 12f, 143f), null);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 128 pixels of map plus a 17-pixel button row, ignoring the measure specs; at zoomScale
        // 1.5 this measures 192 by 218, since 217.5 rounds up.
        setMeasuredDimension(Math.round(128 * zoomScale), Math.round(145 * zoomScale));
    }

    // World coordinates -> unscaled 128px map image. relation = 128 / map side.
    public final float toScreenX(float worldX, int zoom, float relation, float marginLeft) {
        // Whole-map view: a linear scale plus the centering margin. Zoomed view: the player sits
        // at pixel 64, and 256/(zoom*20) is the 128-pixel output over the zoom*40 crop of the
        // 512-unit image, times the 4 that reaches that image. With zoom 2 and relation 0.5, a
        // point 10 units right of the player lands at 64 + 5*256/40 = 96. The int casts truncate
        // toward zero.
        if (zoom == 1) return (int) (worldX * relation + marginLeft);
        return (int) (64 + ((worldX - playerX) * relation) * 256f / (zoom * 20));
    }

    public final float toScreenY(float worldY, int zoom, float relation, float marginTop) {
        // The same mapping with y flipped, since world y grows upward and canvas y downward; in
        // the whole-map view y = 0 sits at 128 + marginTop.
        if (zoom == 1) return (int) (128 + marginTop - worldY * relation);
        return (int) (64 - ((worldY - playerY) * relation) * 256f / (zoom * 20));
    }

    // Town info toggle at x=0, then coordinates readout, then plus, minus, mini and view buttons.
    public final float[] buttonPositions() {
        textPaint.setTextSize(12f);
        float textWidth = textPaint.measureText(coordinateText());
        // The row holds five 12-pixel icon slots and the readout within 128 pixels, so the 68 left
        // after the icons is shared over five gaps. With text 38 wide the gap is 6, the text
        // starts at 18 and the icons at 0, 62, 80, 98 and 116, ending exactly at 128. A readout
        // wider than 68 sets the gap to 0.
        float gap = Math.max(0f, (68f - textWidth) / 5f);
        float x0 = 0f, x1 = 12f + gap, x2 = x1 + textWidth + gap;
        float x3 = x2 + 12f + gap, x4 = 2f * x1 + x2, x5 = 3f * x1 + x2;
        return new float[]{x0, x1, x2, x3, x4, x5};
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Until a map name and a positive size are set, nothing is drawn and markerRects keeps its
        // old content.
        if (mapName.isEmpty() || mapWidth <= 0 || mapHeight <= 0) return;

        canvas.save();
        canvas.scale(zoomScale, zoomScale);
        // Clipping to the 128 square keeps the cropped map, the icons and the arrow out of the
        // button row drawn later.
        canvas.clipRect(0, 0, 128, 128);
        int zoom = zoomLevels[zoomIndex];
        // The map is fitted into the square by its longer side and centered on the shorter one.
        // For 400 by 200 the relation is 0.32, marginLeft is 0 and marginTop is -32, so y = 0 maps
        // to 96 and y = 200 to 32, filling the band from 32 to 96.
        float side = Math.max(mapWidth, mapHeight);
        float relation = 128f / side;
        float marginLeft = (side - mapWidth) / 2f * relation;
        float marginTop = (mapHeight - side) / 2f * relation;

        Bitmap minimapImage = game.loadBitmap("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\map\\" + mapName + ".bmp");
        if (minimapImage != null) {
            if (zoom == 1) {
                canvas.drawBitmap(minimapImage, new Rect(0, 0, minimapImage.getWidth(), minimapImage.getHeight()),
                        new RectF(0, 0, 128, 128), mapPaint);
            } else {
                // The crop works in a 512-wide reference, 4 times the 128 square, and
                // imageRelation scales it to the bitmap's real width; cx and cy are the player's
                // position in that space. The crop is a zoom*40 square centered there, so zoom 10
                // shows 400 of 512 units and zoom 2 shows 80, the closest view.
                float imageRelation = minimapImage.getWidth() / 512f;
                float cx = (playerX * relation + marginLeft) * 4;
                float cy = (128 + marginTop - playerY * relation) * 4;
                int half = zoom * 20, side2 = zoom * 40;
                int left = (int) (cx - half), top = (int) (cy - half);
                Rect src = new Rect(Math.round(left * imageRelation), Math.round(top * imageRelation),
                        Math.round((left + side2) * imageRelation), Math.round((top + side2) * imageRelation));
                canvas.drawBitmap(minimapImage, src, new RectF(0, 0, 128, 128), mapPaint);
            }
        }

        // Cleared on every draw so the hit lists match only what this frame drew.
        markerRects.clear();
        markers.clear();
        List infos = null;
        if (showTownInfo) {
            HashMap loaded = townInfoCache;
            if (loaded == null) {
                loaded = new HashMap();
                byte[] data = NativeBridge.readFile(("data\\runehaven\\towninfo.txt").getBytes(charset));
                if (data != null) {
                    for (String line : new String(data, charset).split("\n")) {
                        // Each line holds a map name, x, y, icon type and title separated by tabs;
                        // limit -1 keeps empty trailing fields, and lines with fewer than five
                        // fields or non-numeric numbers are dropped.
                        String[] fields = line.split("\t", -1);
                        if (fields.length < 5) continue;
                        TownInfoMarker marker = new TownInfoMarker();
                        try {
                            marker.x = Integer.parseInt(fields[1]);
                            marker.y = Integer.parseInt(fields[2]);
                            marker.icon = Integer.parseInt(fields[3]);
                        } catch (Exception e) {
                            continue;
                        }
                        marker.title = fields[4];
                        // Entries are grouped by map name in file order.
                        List bucket = (List) loaded.get(fields[0]);
                        if (bucket == null) loaded.put(fields[0], bucket = new ArrayList());
                        bucket.add(marker);
                    }
                    townInfoCache = loaded;
                }
            }
            // With showTownInfo off, infos stays null and no marker is drawn or can be hit.
            infos = (List) loaded.get(mapName);
        }
        if (infos != null) {
            for (Object entry : infos) {
                TownInfoMarker marker = (TownInfoMarker) entry;
                // icon indexes INFO_ICON_NAMES. Out-of-range values and missing icons are
                // skipped before either list is added to, so markers and markerRects stay
                // parallel.
                if (marker.icon < 0 || marker.icon >= INFO_ICON_NAMES.length) continue;
                Bitmap icon = game.loadBitmap("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\information\\"
                        + INFO_ICON_NAMES[marker.icon] + ".bmp");
                if (icon == null) continue;
                // Centers each icon on its projected point.
                float ix = toScreenX(marker.x, zoom, relation, marginLeft) - icon.getWidth() / 2f;
                float iy = toScreenY(marker.y, zoom, relation, marginTop) - icon.getHeight() / 2f;
                canvas.drawBitmap(icon, ix, iy, null);
                // Stored as x, y, width and height in unscaled pixels, the same space onTouchEvent
                // converts touches to.
                markerRects.add(new float[]{ix, iy, icon.getWidth(), icon.getHeight()});
                markers.add(marker);
            }
        }

        Bitmap arrowBitmap = game.loadBitmap("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\map\\map_arrow.bmp");
        if (arrowBitmap != null) {
            canvas.save();
            // The origin moves to the player's projected point so the rotation and the centered
            // draws below pivot on it; heading 0 draws at 180 degrees and heading 2 at 270.
            canvas.translate(toScreenX(playerX, zoom, relation, marginLeft), toScreenY(playerY, zoom, relation, marginTop));
            // Heading is in 45-degree steps, offset by half a turn.
            canvas.rotate((heading + 4) * 45);
            // Shadow = the arrow's own alpha tinted black and blurred, behind the icon.
            Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadow.setMaskFilter(new BlurMaskFilter(2.5f, BlurMaskFilter.Blur.NORMAL));
            // extractAlpha runs only when loadBitmap returns a different object than last time.
            if (arrowSource != arrowBitmap) {
                arrowAlpha = arrowBitmap.extractAlpha();
                arrowSource = arrowBitmap;
            }
            shadow.setColor(0xFF000000);
            // The blurred shadow goes first so the arrow is painted over it, both centered on the
            // origin.
            canvas.drawBitmap(arrowAlpha, -arrowBitmap.getWidth() * 0.5f, -arrowBitmap.getHeight() * 0.5f, shadow);
            canvas.drawBitmap(arrowBitmap, -arrowBitmap.getWidth() * 0.5f, -arrowBitmap.getHeight() * 0.5f, null);
            canvas.restore();
        }

        // Ping plus mark in the ping's own color, blinking every half second.
        if (System.currentTimeMillis() % 1000 > 500) {
            Paint pingPaint = new Paint();
            for (int i = 0, size = pings.size(); i < size; i++) {
                long[] ping = (long[]) pings.get(i);
                // The stored color gets a full alpha byte so a 24-bit RGB value is drawn opaque.
                pingPaint.setColor((int) ping[2] | 0xFF000000);
                float pingX = toScreenX(ping[0], zoom, relation, marginLeft);
                float pingY = toScreenY(ping[1], zoom, relation, marginTop);
                canvas.drawRect(pingX - 1, pingY - 4, pingX + 1, pingY + 4, pingPaint);
                canvas.drawRect(pingX - 4, pingY - 1, pingX + 4, pingY + 1, pingPaint);
            }
        }
        // Restoring drops the scale and the 128 clip so the button row below the map can draw; the
        // next block scales again.
        canvas.restore();

        canvas.save();
        canvas.scale(zoomScale, zoomScale);
        float[] buttons = buttonPositions();
        drawIcon(canvas, "minimap\\i_object_1.bmp", buttons[0]);
        textPaint.setTextSize(12f);
        String coordinates = coordinateText();
        textPaint.setColor(0xFF000000);
        // A black copy one pixel right and down, with white on top, gives the readout a drop
        // shadow.
        canvas.drawText(coordinates, buttons[1] + 1, 143, textPaint);
        textPaint.setColor(0xFFFFFFFF);
        canvas.drawText(coordinates, buttons[1], 142, textPaint);
        drawIcon(canvas, "minimap\\i_plus_1.bmp", buttons[2]);
        drawIcon(canvas, "minimap\\i_minus_1.bmp", buttons[3]);
        drawIcon(canvas, "minimap\\i_mini_1.bmp", buttons[4]);
        drawIcon(canvas, "minimap\\i_viewon_1.bmp", buttons[5]);
        canvas.restore();

        if (selectedName != null) {
            // The label is drawn in scaled pixels, so the text size and the stored unscaled labelX
            // and labelY are multiplied by zoomScale here.
            textPaint.setTextSize(12f * zoomScale);
            float textWidth = textPaint.measureText(selectedName);
            float padding = 6f * zoomScale;
            // The box is centered on labelX but clamped to stay inside the view width and not left
            // of 0; its top sits 26 scaled pixels above the icon and not above 0.
            float left = Math.max(0f, Math.min(getWidth() - textWidth - padding * 2f, labelX * zoomScale - textWidth / 2f - padding));
            float top = Math.max(0f, labelY * zoomScale - 26f * zoomScale);
            // mapPaint is shared with the map draw, so its style is set back to FILL after the
            // stroke.
            mapPaint.setStyle(Paint.Style.FILL);
            mapPaint.setColor(0xFF17130E);
            canvas.drawRect(left, top, left + textWidth + padding * 2f, top + 20f * zoomScale, mapPaint);
            mapPaint.setStyle(Paint.Style.STROKE);
            mapPaint.setStrokeWidth(zoomScale);
            mapPaint.setColor(0xFFC9B77B);
            canvas.drawRect(left, top, left + textWidth + padding * 2f, top + 20f * zoomScale, mapPaint);
            mapPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(0xFFFFFFFF);
            canvas.drawText(selectedName, left + padding, top + 14f * zoomScale, textPaint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed so the gesture stays with this view; only ACTION_UP acts.
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP) return true;

        // Back to the unscaled layout that markerRects and buttonPositions use.
        float localX = event.getX() / zoomScale, localY = event.getY() / zoomScale;
        SharedPreferences.Editor prefs = getContext().getSharedPreferences("ui", 0).edit();
        if (localY > 128) {
            float[] buttons = buttonPositions();
            // Slot 1 is the coordinate readout and is left out; each remaining icon is hit at its
            // center x + 6, and a tap more than 10 px from every center hits nothing. With a gap
            // of 6, x = 70 is 2 px from the plus center at 68.
            int[] indices = {0, 2, 3, 4, 5};
            int hit = -1;
            float nearest = 1e9f;
            for (int index : indices) {
                float distance = Math.abs(localX - (buttons[index] + 6f));
                if (distance < nearest) {
                    nearest = distance;
                    hit = index;
                }
            }
            if (nearest > 10) hit = -1;
            if (hit == 0) {
                showTownInfo = !showTownInfo;
                prefs.putBoolean("minimap.townInfo", showTownInfo);
            } else if (hit == 2) {
                // Plus moves toward the end of zoomLevels, a smaller crop and a closer view; minus
                // moves back toward the whole map, both clamped.
                zoomIndex = Math.min(zoomLevels.length - 1, zoomIndex + 1);
            } else if (hit == 3) {
                zoomIndex = Math.max(0, zoomIndex - 1);
            } else if (hit == 5) {
                game.showWorldMap();
            }
            // The zoom is written on every tap below the map, even one that hits no button, and
            // the same apply() also saves a changed town info flag.
            prefs.putInt("minimap.zoom", zoomIndex).apply();
            selectedName = null;
        } else {
            selectedName = null;
            // Walks from the last drawn icon so that where icons overlap the one painted on top
            // wins; each rect is grown by 3 px on every side.
            for (int i = markerRects.size() - 1; i >= 0; i--) {
                float[] rect = (float[]) markerRects.get(i);
                if (localX >= rect[0] - 3 && localX <= rect[0] + rect[2] + 3
                        && localY >= rect[1] - 3 && localY <= rect[1] + rect[3] + 3) {
                    TownInfoMarker marker = (TownInfoMarker) markers.get(i);
                    selectedName = marker.title;
                    labelX = rect[0] + rect[2] / 2f;
                    labelY = rect[1];
                    // Besides showing the label, a hit asks native code to route to the marker's
                    // world position.
                    NativeBridge.groundRoute(marker.x, marker.y);
                    break;
                }
            }
        }
        // Redraws so a label, zoom or toggle change shows at once.
        invalidate();
        return true;
    }
}
