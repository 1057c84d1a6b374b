/*
 * Builds the world map panel from plain Android views, sized by a scale of canvas width / 600 so a
 * layout designed at 600 units fits any width. rebuild discards and recreates every child and, if
 * a spot was selected, shows its popup again; showSpot depends on the mapCanvas and popupLayout
 * that rebuild creates. World records come from loadWorlds, which parses a tab-separated file once
 * and keeps the result in a static cache shared by all instances. Each failed bitmap load sets
 * missingAssets, which the next rebuild reads to decide whether stableSinceMillis moves.
 */
package com.fenmerix.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import unnamed.AmountClickListener;
import unnamed.MapWorld;
import unnamed.MapLine;
import unnamed.MapNode;
import unnamed.ToggleListener;

/** World map panel: a title bar with the world selector, mob toggle and close button over the map
 *  canvas, plus a popup describing the selected spot. World data is read from
 *  data\runehaven\worldmap.txt. */
public final class WorldMapView extends FrameLayout {
    /**
     * Used both to encode the path passed to NativeBridge.readFile and to decode the returned file
     * bytes.
     */
    public static final Charset euckrCharset = Charset.forName("EUC-KR");
    // Parsed world table, kept once it has been read successfully.
    public static ArrayList cachedWorlds;

    public final GameOverlay game;
    /**
     * Pixels per design unit, set in rebuild as canvasSize / 600. For a 1200 px canvas it is 2, so
     * scaled(17) gives 34.
     */
    public float scale;
    public String title = "";
    /**
     * Index into the loadWorlds list that picks the description shown in the world box.
     */
    public int selectedWorld;
    /**
     * When non-null during rebuild, its popup is opened again after the views are recreated.
     */
    public MapNode selectedSpot;
    /**
     * Chooses the checkbox_1 or checkbox_0 icon for the mob box.
     */
    public boolean showMobs;
    public boolean overlayEnabled;
    /**
     * Set by any failed bitmap load. rebuild reads it before clearing it for the new build.
     */
    public boolean missingAssets;
    public long lastRefreshMillis;
    public long createdMillis;
    /**
     * Moves to the rebuild time only when the previous build loaded every bitmap.
     */
    public long stableSinceMillis;
    public LinearLayout popupLayout;
    public unnamed.WorldMapCanvas mapCanvas;

    /**
     * A clickable view consumes touches, so taps on the panel are not passed to views beneath it.
     */
    public WorldMapView(Context c, GameOverlay game) { super(c); this.game=game; setClickable(true); setBackgroundColor(Color.BLACK); }
    /**
     * Trims before parsing. Blank, malformed or null text yields 0 instead of throwing, so one bad
     * column does not abort the file.
     */
    public static float parseFloatSafe(String v) { try { return Float.parseFloat(v.trim()); } catch (Exception e) { return 0; } }

    /** Tab-separated records: W starts a world, L adds a line and S a spot to the current world. */
    public static List loadWorlds() {
        // Only a successful read reaches the cache assignment; when readFile returns null, an
        // empty list is returned without caching, so a later call reads again.
        ArrayList cached = cachedWorlds;
        if (cached != null) return cached;
        ArrayList list = new ArrayList<>();
        byte[] data = NativeBridge.readFile("data\\runehaven\\worldmap.txt".getBytes(euckrCharset));
        if (data == null) return list;
        MapWorld world = null;
        for (String line : new String(data, euckrCharset).split("\n")) {
            // The -1 limit keeps trailing empty columns, so a record whose last fields are blank
            // still passes the column-count checks.
            String[] cols = line.split("\t", -1);
            // L and S records that come before any W record are skipped because world is still
            // null.
            if (cols[0].equals("W") && cols.length >= 3) {
                world = new MapWorld();
                world.name = cols[1];
                world.description = cols[2];
                list.add(world);
            } else if (world != null && cols[0].equals("L") && cols.length >= 5) {
                MapLine mapLine = new MapLine();
                mapLine.x = parseFloatSafe(cols[1]);
                mapLine.y = parseFloatSafe(cols[2]);
                mapLine.length = parseFloatSafe(cols[3]);
                mapLine.angle = parseFloatSafe(cols[4]);
                world.lines.add(mapLine);
            } else if (world != null && cols[0].equals("S") && cols.length >= 11) {
                MapNode spot = new MapNode();
                spot.name = cols[1];
                spot.x = parseFloatSafe(cols[2]);
                spot.y = parseFloatSafe(cols[3]);
                spot.width = parseFloatSafe(cols[4]);
                spot.height = parseFloatSafe(cols[5]);
                // kind is parsed as a float and truncated, so "2.9" yields 2.
                spot.kind = (int) parseFloatSafe(cols[6]);
                // Only the exact text "1" hides a spot's label.
                spot.hidden = cols[7].equals("1");
                spot.label = cols[8];
                spot.subLabel = cols[9];
                spot.extra = cols[10];
                world.spots.add(spot);
            }
        }
        cachedWorlds = list;
        return list;
    }

    /**
     * Builds a centred, shadowed label 150 units wide with wrap-content height. Text size and
     * shadow go through scaled, but the top padding is applied as given, so callers pass
     * already-scaled values.
     */
    public final TextView label(String text, float size, int color, boolean bold, int top) { TextView view=new TextView(getContext()); view.setText(text); view.setTextColor(color); view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(size)); view.setTypeface(Typeface.create("sans-serif", bold ? Typeface.BOLD : Typeface.NORMAL)); view.setShadowLayer(scaled(1), scaled(1), scaled(1), Color.BLACK); view.setGravity(Gravity.CENTER_HORIZONTAL); view.setPadding(0,top,0,0); view.setMaxWidth(scaled(150)); view.setLayoutParams(new LinearLayout.LayoutParams(scaled(150), -2)); return view; }
    /**
     * Loads from the interface texture folder with filtering off. A missing bitmap leaves the
     * ImageView empty and flags missingAssets.
     */
    public final ImageView icon(String name) { ImageView view=new ImageView(getContext()); view.setScaleType(ImageView.ScaleType.FIT_XY); String path="data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\"+name; Bitmap bmp=game.loadBitmap(path); if(bmp!=null){ BitmapDrawable d=new BitmapDrawable(getResources(), bmp); d.setFilterBitmap(false); view.setImageDrawable(d); } else missingAssets=true; return view; }
    public final int scaled(float v) { return Math.round(v * scale); }

    /** Rebuilds every child view for a canvas of the given width (the layout is designed at 600). */
    public final void rebuild(int canvasSize) {
        removeAllViews();
        long now=System.currentTimeMillis();
        // missingAssets still holds the previous build's result here, so the flag has to be read
        // before it is cleared below.
        if (!missingAssets) stableSinceMillis = now;
        lastRefreshMillis = now;
        missingAssets=false;
        // This has to be set before any scaled call below; for example, a canvasSize of 900 gives
        // 1.5.
        scale = canvasSize / 600f;

        List<MapWorld> worlds = loadWorlds();
        mapCanvas = new unnamed.WorldMapCanvas(this, getContext());
        FrameLayout.LayoutParams mapParams = new FrameLayout.LayoutParams(-1,-1);
        // The 17-unit top margin puts the map canvas under the 17-unit header.
        mapParams.topMargin=scaled(17);
        addView(mapCanvas, mapParams);

        FrameLayout header=new FrameLayout(getContext());
        {
            Bitmap mid=game.loadBitmap("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\basic_interface\\titlebar_mid.bmp");
            if(mid!=null){
                // Math.max(1, …) keeps both sizes positive, since createScaledBitmap rejects zero.
                // The strip then repeats across the width and clamps vertically.
                BitmapDrawable d=new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(mid,Math.max(1,scaled(mid.getWidth())),Math.max(1,scaled(mid.getHeight())),false));
                d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.CLAMP); header.setBackground(d);
            } else { header.setBackgroundColor(Color.WHITE); missingAssets=true; }
        }
        addView(header,new FrameLayout.LayoutParams(-1,scaled(17)));
        // With an empty world list only the down-arrow is shown.
        TextView worldBox=new TextView(getContext()); worldBox.setText((worlds.isEmpty()?"":worlds.get(selectedWorld).description)+"  \u25be"); worldBox.setTextColor(Color.BLACK); worldBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaled(12)); worldBox.setGravity(Gravity.CENTER_VERTICAL); worldBox.setPadding(scaled(4),0,scaled(4),0); worldBox.setSingleLine(true);
        GradientDrawable worldBoxFrame=new GradientDrawable(); worldBoxFrame.setColor(Color.WHITE); worldBoxFrame.setStroke(Math.max(1,scaled(1)),0xFF767676); worldBoxFrame.setCornerRadius(scaled(2)); worldBox.setBackground(worldBoxFrame);
        worldBox.setOnClickListener(new unnamed.PromptClickListener(this, worlds, canvasSize)); FrameLayout.LayoutParams titleParams=new FrameLayout.LayoutParams(-2,scaled(17),Gravity.START|Gravity.CENTER_VERTICAL); titleParams.leftMargin=scaled(3); header.addView(worldBox,titleParams);
        LinearLayout tabs=new LinearLayout(getContext()); tabs.setOrientation(LinearLayout.HORIZONTAL); tabs.setGravity(Gravity.CENTER_VERTICAL);
        // The checkbox and its text share one listener, so a tap on either reaches the same
        // handler.
        View mobBox=icon(showMobs ? "checkbox_1.bmp" : "checkbox_0.bmp"); TextView mobText=new TextView(getContext()); mobText.setText("Mob"); mobText.setTextColor(Color.BLACK); mobText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaled(12)); mobText.setIncludeFontPadding(false); AmountClickListener mobToggle=new AmountClickListener(this, canvasSize, (byte)4); mobBox.setOnClickListener(mobToggle); mobText.setOnClickListener(mobToggle); tabs.addView(mobBox,new LinearLayout.LayoutParams(scaled(10),scaled(12))); LinearLayout.LayoutParams mobTextParams=new LinearLayout.LayoutParams(-2,-2); mobTextParams.leftMargin=scaled(4); tabs.addView(mobText,mobTextParams);
        // The 55.4-unit right margin keeps the tabs clear of the 32.4-unit close button and its
        // 3-unit margin.
        View minimap=icon("minimap\\i_object_3.bmp"); minimap.setOnClickListener(new ToggleListener(this,(byte)0)); LinearLayout.LayoutParams miniParams=new LinearLayout.LayoutParams(scaled(11),scaled(11)); miniParams.leftMargin=scaled(4); tabs.addView(minimap,miniParams); FrameLayout.LayoutParams tabsParams=new FrameLayout.LayoutParams(-2,scaled(17),Gravity.END|Gravity.TOP); tabsParams.rightMargin=scaled(55.4f); header.addView(tabs,tabsParams);
        // The close button is added to the panel, not the header, so its box can extend below the
        // 17-unit header.
        View close=icon("basic_interface\\sys_close_off.bmp"); close.setPadding(scaled(6), 0, scaled(0), scaled(6)); close.setOnClickListener(new ToggleListener(this,(byte)1)); FrameLayout.LayoutParams closeParams=new FrameLayout.LayoutParams(scaled(32.4f),scaled(32.4f),Gravity.END|Gravity.TOP); closeParams.rightMargin=scaled(3); closeParams.topMargin=scaled(3); addView(close,closeParams);

        // The popup starts GONE and is positioned only through the margins set in showSpot. An
        // alpha of 0xD9 makes the black background about 85% opaque.
        popupLayout=new LinearLayout(getContext()); popupLayout.setOrientation(LinearLayout.VERTICAL); popupLayout.setPadding(scaled(5),scaled(5),scaled(5),scaled(5)); GradientDrawable popupFrame=new GradientDrawable(); popupFrame.setColor(0xD9000000); popupFrame.setStroke(Math.max(1,scaled(1)),0xFF666666); popupFrame.setCornerRadius(scaled(4)); popupLayout.setBackground(popupFrame); popupLayout.setVisibility(GONE); addView(popupLayout,new FrameLayout.LayoutParams(-2,-2));
        // This has to come after popupLayout and mapCanvas exist, because showSpot uses both.
        if(selectedSpot!=null) showSpot(selectedSpot);
    }

    /** Fills the popup for a spot and places it beside the spot's rectangle on the map, moving it
     *  to the left or up when it would leave the view. */
    public final void showSpot(MapNode spot) {
        // Clearing first means repeated calls show only the latest spot.
        popupLayout.removeAllViews();
        ImageView thumb=new ImageView(getContext()); thumb.setBackgroundColor(0xFF111111); thumb.setScaleType(ImageView.ScaleType.CENTER_CROP); String mapFolder="data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\map\\"; Bitmap bmp=game.loadBitmap(mapFolder+spot.name+".bmp"); if(bmp!=null) thumb.setImageBitmap(bmp); else missingAssets=true;
        popupLayout.addView(thumb,new LinearLayout.LayoutParams(scaled(150),scaled(150)));
        // Top padding is passed already scaled because label applies it unchanged.
        popupLayout.addView(label(spot.label,12,0xFFFFD700,true,scaled(3))); popupLayout.addView(label(spot.name,11,0xFFFFFFFF,false,scaled(2)));
        // measure(0,0) passes unspecified specs, so the popup reports its natural size before it
        // is placed.
        popupLayout.setVisibility(VISIBLE); popupLayout.measure(0,0);
        mapCanvas.updateScale();
        float offX=mapCanvas.offsetX; float mapScale=mapCanvas.scale;
        // x uses the map scale plus the canvas offset, while y uses the scale only. For example,
        // x=100, y=50, w=20, h=10 with scale 2 and offset 30 gives left 230, top 100, right 270,
        // bottom 120.
        RectF bounds=new RectF(spot.x*mapScale+offX, spot.y*mapScale, (spot.x+spot.width)*mapScale+offX, (spot.y+spot.height)*mapScale);
        // The popup goes 10 units right of the rectangle, and its top adds back the 17-unit header
        // offset. At scale 1 the example above gives 280 and 117.
        float targetX=bounds.right+scaled(10); float targetY=bounds.top+scaled(17);
        // If the popup would pass the right edge, it moves to the left side of the rectangle
        // instead.
        if(popupLayout.getMeasuredWidth()+targetX>getWidth()) targetX=bounds.left-popupLayout.getMeasuredWidth()-scaled(10);
        // Vertical overflow does not flip the popup; its bottom is pinned 10 units above the
        // view's bottom.
        if(popupLayout.getMeasuredHeight()+targetY>getHeight()) targetY=getHeight()-popupLayout.getMeasuredHeight()-scaled(10);
        // Clamping at 0 stops a flipped or pinned popup from getting negative margins, and
        // bringToFront keeps it above the canvas and header.
        FrameLayout.LayoutParams popupParams=(FrameLayout.LayoutParams)popupLayout.getLayoutParams(); popupParams.leftMargin=Math.max(0, Math.round(targetX)); popupParams.topMargin=Math.max(0, Math.round(targetY)); popupLayout.setLayoutParams(popupParams); popupLayout.bringToFront();
    }
}
