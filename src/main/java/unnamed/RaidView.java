/*
 * Builds a floating panel that lists raids or rift floors from a JSON object on the left and shows
 * the selected entry's details and action buttons on the right. show() toggles the panel: it
 * attaches it to the overlay at a clamped position and builds the title bar and two empty columns.
 * It then either calls populate() on existing raidData, or shows a loading row and starts a
 * RaidDataLoader on a background thread, guarded by fetching. populate() rebuilds both columns
 * from raidData on every call. Item icons that are not loaded yet set refreshPending, which makes
 * the main-thread handler run refresher after 500 ms; detach() cancels that pending run.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import com.fenmerix.game.GameOverlay;
import com.fenmerix.game.RaidRiftChatTask;
import com.fenmerix.game.RaidRiftCommandTask;

// Raid / Rift browser panel: a list of entries on the left and the
// details of the selected entry, with its action buttons, on the right.
public final class RaidView extends FrameLayout {
    /**
     * Overlay this panel attaches to; it supplies the screen size, baseLevel and the inventory
     * panel that loads item icons.
     */
    public final GameOverlay screen;
    /**
     * Chosen once in the constructor; it selects the JSON keys, the texts, the lock rule and the
     * buttons used everywhere below.
     */
    public final boolean isRift;
    /**
     * Bound to the main looper, so refresher always runs on the UI thread even when populate() is
     * called from elsewhere.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Single reusable runnable, so handler.removeCallbacks can cancel the exact instance that
     * populate() posted.
     */
    public final RaidDataLoader refresher = new RaidDataLoader(this,(byte)0);
    /**
     * Source for populate(): it is read as a "raids" or "floors" array plus an optional "settings"
     * object; while it is null, show() displays a loading row instead.
     */
    public JSONObject raidData;
    /**
     * Created fresh by each show(); populate() and showMessage() do nothing until it exists.
     */
    public LinearLayout listContainer;
    /**
     * Right column that holds the details scroller and the pinned button row, both rebuilt by
     * populate().
     */
    public LinearLayout detailContainer;
    /**
     * Its scroll offset is saved before the list is rebuilt and restored afterwards, so a
     * repopulate does not jump back to the top.
     */
    public ScrollView listScroll;
    // Downloaded images, keyed by their image string; a null value marks
    // a download that was already requested.
    public static final HashMap bitmapCache;

    static {
        Charset.forName("EUC-KR");
        bitmapCache=new HashMap();
    }

    /**
     * Index into the current array; populate() clamps it to the last entry when the array shrinks.
     */
    public int selectedIndex;
    public float offsetX;   // position of the panel's top-left, design units
    public float offsetY;
    public float scale = 1.8f;   // refreshed from screen height in show()

    /**
     * Blocking HTTP GET that returns the whole response body; it must run off the UI thread, and
     * connect and read each time out after 10 seconds with an IOException.
     */
    public static byte[] downloadBytes(String url) throws IOException {
        HttpURLConnection connection=(HttpURLConnection)new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setUseCaches(false);
        try (InputStream in=connection.getInputStream()) {
            ByteArrayOutputStream out=new ByteArrayOutputStream();
            byte[] buffer=new byte[16384];
            int read;
            // read() returns -1 at end of stream; with a non-empty buffer it never returns 0, so
            // the loop ends only at the end of the body.
            while((read=in.read(buffer))>0)
                out.write(buffer,0,read);
            return out.toByteArray();
        } finally {
            // Runs after try-with-resources has closed the stream, including when reading throws.
            connection.disconnect();
        }
    }

    /**
     * Whole values print with no decimal point; others print with up to four decimals and no
     * trailing zeros, e.g. 12.0 gives "12", 2.5 gives "2.5000" and then "2.5", 0.00004 gives
     * "0.0000", then "0.", then "0".
     */
    public static String formatNumber(double n) {
        // A missing JSON number reaches here as NaN; NaN never equals itself, so it takes the
        // format path and comes out as "NaN".
        if (n == Math.rint(n)) {
            return String.valueOf((long)n);
        }
        return String.format(Locale.US,"%.4f",n).replaceAll("0+$","").replaceAll("\\.$","");
    }

    // Radial glow behind the boss / rift art.
    public static GradientDrawable makeGlow(int color, int r) {
        // The colour fades into the panel's dark purple from a centre placed at half the width and
        // 60% of the height; the radius is three quarters of r, e.g. r = 66 gives 49.5 px.
        GradientDrawable g=new GradientDrawable();
        g.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        g.setColors(new int[]{color,0xFF1B1530});
        g.setGradientCenter(.5f,.6f);
        g.setGradientRadius(r*.75f);
        return g;
    }

    public static LinearLayout.LayoutParams fullWidthParams() {
        return new LinearLayout.LayoutParams(-1,-2);
    }

    // Wrap-width button slot; all but the first get a left margin.
    public final LinearLayout.LayoutParams columnParams(boolean indent) {
        // Wrap content horizontally and match the row's height, so every button fills the
        // fixed-height button row.
        LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(-2,-1);
        if(indent)
            p.leftMargin=dp(10);
        return p;
    }

    // A labelled button with a top-to-bottom gradient; disabled ones
    // run through a desaturation filter instead of getting a listener.
    public final TextView makeButton(String label,int background,int accent,
                        int gradFrom,int gradTo,boolean enabled,
                        Runnable action) {
        TextView button=makeText(label,14,accent,true);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(16),0,dp(16),0);
        button.setMinWidth(dp(150));
        // The border uses the background argument as its stroke colour; the fill is the two
        // gradient colours.
        GradientDrawable background_=new GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{gradFrom,gradTo});
        background_.setCornerRadius(dp(17));
        background_.setStroke(strokeWidth(),background);
        button.setBackground(background_);
        if(enabled) {
            // Only enabled buttons get a listener; a disabled button has none, so tapping it runs
            // nothing.
            button.setOnClickListener(new RunnableClickListener(action,(byte)2));
        } else {
            // Saturation 0 turns the button grey, then the scale multiplies red, green and blue by
            // 0.6 while alpha stays 1.
            ColorMatrix matrix=new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrix dim=new ColorMatrix();
            dim.setScale(.6f,.6f,.6f,1);
            matrix.postConcat(dim);
            Paint paint=new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            // A hardware layer drawn with this paint applies the colour filter to the whole
            // button, text and background together.
            button.setLayerType(View.LAYER_TYPE_HARDWARE,paint);
        }
        return button;
    }

    /**
     * Removes the pending refresher first, so a 500 ms repopulate cannot rebuild views on a panel
     * that is no longer shown.
     */
    public final void detach() {
        handler.removeCallbacks(refresher);
        if(getParent()!=null)
            ((ViewGroup)getParent()).removeView(this);
    }

    /**
     * Any non-zero n makes a rift panel; each kind starts at its own default position in design
     * units, which show() later clamps.
     */
    public RaidView(int n,Context context,GameOverlay gameScreen) {
        super(context);
        screen=gameScreen;
        isRift=n!=0;
        offsetX=isRift?140:120;
        offsetY=isRift?90:80;
        // Clickable, so taps on empty parts of the panel are consumed by it.
        setClickable(true);
    }

    /**
     * Raids are locked unless "open" is true, so a missing flag counts as locked. Rifts lock only
     * when baseLevel is known (above 0) and below "minLevel": with baseLevel 40 and minLevel 50 it
     * is locked, with baseLevel 0 it is not.
     */
    public final boolean isLocked(JSONObject jSONObject) {
        if(!isRift)
            return !jSONObject.optBoolean("open");
        int level=screen.baseLevel;
        return level>0&&level<jSONObject.optInt("minLevel");
    }

    /**
     * Three cache states per key: a bitmap means draw it now; a key mapped to null means a
     * download is already pending; no key means start one.
     */
    public final void loadImage(ImageView image,final String key) {
        Bitmap cached=(Bitmap)bitmapCache.get(key);
        if(cached!=null) {
            // Nearest-neighbour scaling.
            BitmapDrawable image2=new BitmapDrawable(getResources(),cached);
            // Filtering off scales the bitmap nearest-neighbour, keeping small images sharp.
            image2.setFilterBitmap(false);
            image.setImageDrawable(image2);
            return;
        }
        if(bitmapCache.containsKey(key))
            // Already requested: one download per key.
            return;
        // The null entry is stored before the thread starts, so a second call for the same key in
        // the same populate() returns early instead of starting a second download.
        bitmapCache.put(key,(Bitmap)null);
        // Runs on a separate thread named "raid-img"; this method does not wait for it.
        new Thread(new DeferredTask(this,key,(byte)3),"raid-img").start();
    }

    public final void populate() {
        // Needs both the views built by show() and the loaded data; otherwise it returns without
        // doing anything.
        if(listContainer!=null&&raidData!=null) {
        // Set again by makeItemSlot while an item icon is still missing.
        refreshPending=false;
        // Raid data keeps its entries under "raids", rift data under "floors".
        JSONArray optJSONArray=raidData.optJSONArray(isRift?"floors":("raids"));
        // A missing or empty array changes nothing: the previous list, or the loading message,
        // stays on screen.
        if(optJSONArray==null||optJSONArray.length()==0) {
        }
        else {
        // E.g. selectedIndex 5 with 3 entries becomes 2, so the detail lookup below stays in
        // range.
        selectedIndex=Math.min(selectedIndex,optJSONArray.length()-1);
        // Read before removeAllViews, because clearing the list can reset the scroll offset.
        int scrollY=listScroll.getScrollY();
        listContainer.removeAllViews();
        for(int i=0;i<optJSONArray.length();i++) {
            JSONObject object=optJSONArray.optJSONObject(i);
            boolean z=isLocked(object);
            // Selected rows get a brighter gradient and border from makeRowBox.
            LinearLayout linearLayout=makeRowBox(i==selectedIndex);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);

            FrameLayout imageFrame=new FrameLayout(getContext());
            imageFrame.setBackground(makeGlow(0xFF5B3D7A,dp(66)));
            ImageView image=new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Raid entries keep their image in the "boss" object, if any; rifts keep "image" at the top
            // level.
            loadImage(image,(isRift)?object.optString("image"):object.optJSONObject("boss")!=null?object.optJSONObject("boss").optString("image"):"");
            imageFrame.addView(image,new FrameLayout.LayoutParams(dp(70),dp(60),Gravity.CENTER));
            linearLayout.addView(imageFrame,new LinearLayout.LayoutParams(dp(76),dp(66)));
            LinearLayout linearLayout4=new LinearLayout(getContext());
            linearLayout4.setOrientation(LinearLayout.VERTICAL);
            StringBuilder stringBuilder;
            if(!isRift) {
                JSONArray optJSONArray2=object.optJSONArray("levels");
                // The first two numbers of "levels" give the level range, e.g. [10, 20] gives "Lv
                // 10 - 20"; with no array the text is only "Lv ".
                stringBuilder=new StringBuilder("Lv ");
                stringBuilder.append((optJSONArray2!=null)?new StringBuilder()
                    .append(optJSONArray2.optInt(0)).append(" - ").append(optJSONArray2.optInt(1))
                    .toString():"");
            }
            else {
                // Rift rows show the entry level followed by the monster level text as the server
                // sends it.
                stringBuilder=new StringBuilder("Lv ");
                stringBuilder.append(object.optInt("minLevel"))
                    .append("+ · monsters ")
                    .append(object.optString("monsterLevels"));
            }
            linearLayout4.addView(makeText(stringBuilder.toString(),11,0xFF9FD0FF,true));
            TextView makeText13=makeText(object.optString("name"),13,0xFFF2F5FF,true);
            makeText13.setLineSpacing(0,1.0033445f);
            linearLayout4.addView(makeText13);
            if(z)
                linearLayout4
                    .addView(makeText("🔒 "+((!isRift)?(object.optString("lockedNote").isEmpty())?"Locked":(object.optString("lockedNote")):("Opens at level "+object.optInt("minLevel"))),10,0xFFFFB36B,false));
            // Weight 1 with zero width gives the text column all the row width left over after the
            // fixed 76-unit image frame.
            LinearLayout.LayoutParams layoutParamsOldM=new LinearLayout.LayoutParams(0,-2,1);
            layoutParamsOldM.leftMargin=dp(10);

            linearLayout.addView(linearLayout4,layoutParamsOldM);
            if(z) {
                // Locked rows keep 30% of their saturation and 70% of their brightness, so they
                // stay readable but look faded.
                ColorMatrix matrix=new ColorMatrix();
                matrix.setSaturation(0.3f);
                ColorMatrix colorMatrix2=new ColorMatrix();
                colorMatrix2.setScale(0.7f,0.7f,0.7f,1);
                matrix.postConcat(colorMatrix2);
                Paint paint=new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(matrix));
                linearLayout.setLayerType(View.LAYER_TYPE_HARDWARE,paint);
            }
            // Each row's listener holds its own index i, so the row passes its position on when
            // tapped.
            linearLayout.setOnClickListener(new RaidClickListener(this,i,(byte)1));
            LinearLayout.LayoutParams layoutParamsOldL=new LinearLayout.LayoutParams(-1,dp(66));
            layoutParamsOldL.bottomMargin=dp(6);
            listContainer.addView(linearLayout,layoutParamsOldL);
        }
        // Posted so the old offset is restored after the rebuilt list has been laid out and has
        // its full height again.
        listScroll.post(new ScrollRestorer(this,scrollY,(byte)1));
        // Safe after the clamp above; the details always show the entry at selectedIndex.
        JSONObject curObject=optJSONArray.optJSONObject(selectedIndex);
        detailContainer.removeAllViews();
        boolean curLocked=isLocked(curObject);

        // The details scroll; the button row below stays pinned at the
        // bottom of the column.
        ScrollView scroller=new ScrollView(getContext());
        LinearLayout contentStack=new LinearLayout(getContext());
        contentStack.setOrientation(LinearLayout.VERTICAL);
        contentStack.setPadding(0,0,dp(5),0);
        scroller.addView(contentStack,
            new FrameLayout.LayoutParams(-1,-2));
        // Height 0 with weight 1 lets the scroller take all the height the 34-unit button row
        // below does not use.
        LinearLayout.LayoutParams layoutParamsOldK=new LinearLayout.LayoutParams(-1,0,1);
        layoutParamsOldK.bottomMargin=dp(8);
        detailContainer.addView(scroller,layoutParamsOldK);
        LinearLayout linearLayout2=new LinearLayout(getContext());
        linearLayout2.setPadding(dp(6),dp(6),dp(6),dp(6));
        GradientDrawable linearLayout2Background=new GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{0xFF2A2347,0xFF1A2440,0xFF1A2440});
        linearLayout2Background.setCornerRadius(dp(6));
        linearLayout2Background.setStroke(strokeWidth(),0xFF34466F);
        linearLayout2.setBackground(linearLayout2Background);
        FrameLayout frameLayout2=new FrameLayout(getContext());
        GradientDrawable fl2glow=makeGlow(0xFF6A4590,dp(100));
        fl2glow.setCornerRadius(dp(6));
        fl2glow.setStroke(strokeWidth(),0xFF6B5AA0);
        frameLayout2.setBackground(fl2glow);
        ImageView image2=new ImageView(getContext());
        image2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Image key rule as for the list rows; because the key is already in bitmapCache, this
        // reuses the same bitmap or pending download.
        loadImage(image2,(isRift)?curObject.optString("image"):curObject.optJSONObject("boss")!=null?curObject.optJSONObject("boss").optString("image"):"");
        frameLayout2.addView(image2,new FrameLayout.LayoutParams(dp(114),dp(96),Gravity.CENTER));
        linearLayout2.addView(frameLayout2,new LinearLayout.LayoutParams(dp(120),dp(100)));
        LinearLayout linearLayout5=new LinearLayout(getContext());
        linearLayout5.setOrientation(LinearLayout.VERTICAL);
        TextView makeText16=makeText(curObject.optString("name"),17,0xFFFFFFFF,true);
        LinearLayout.LayoutParams layoutParamsOldJ=fullWidthParams();
        layoutParamsOldJ.topMargin=dp(2);
        layoutParamsOldJ.bottomMargin=dp(4);
        linearLayout5.addView(makeText16,layoutParamsOldJ);
        TextView makeText17=makeText(curObject.optString("desc"),11,0xFFB9C4DE,false);
        makeText17.setLineSpacing(0,1.1857708f);
        // Caps a long description so the fixed-height header card keeps its size.
        makeText17.setMaxHeight(dp(75));
        linearLayout5.addView(makeText17);
        LinearLayout.LayoutParams layoutParamsOldH=new LinearLayout.LayoutParams(0,-2,1);
        layoutParamsOldH.leftMargin=dp(10);
        linearLayout2.addView(linearLayout5,layoutParamsOldH);
        contentStack.addView(linearLayout2,new LinearLayout.LayoutParams(-1,dp(112)));
        // A missing "settings" object becomes empty, so every optInt below reads 0 instead of
        // failing.
        JSONObject settings=raidData.optJSONObject("settings");
        if(settings==null) {
            settings=new JSONObject();
        }
        LinearLayout linearLayout7=new LinearLayout(getContext());
        // Two solid layers are shrunk to one stroke each and pinned to top and bottom, giving the
        // stat row a thin rule above and below.
        linearLayout7.setBackground(new LayerDrawable(new Drawable[]{
            FormatUtil.solidDrawable(0xFF2C3B60),
            FormatUtil.solidDrawable(0xFF2C3B60)
        }));
        LayerDrawable linearLayout7Background=
            (LayerDrawable)linearLayout7.getBackground();
        linearLayout7Background.setLayerHeight(0,strokeWidth());
        linearLayout7Background.setLayerGravity(0,Gravity.TOP);
        linearLayout7Background.setLayerHeight(1,strokeWidth());
        linearLayout7Background.setLayerGravity(1,Gravity.BOTTOM);
        // Raid stats are player count, level range and boss; rift stats are daily entries, entry
        // level and run length. addStat splits the row into three equal columns.
        if(!isRift) {
            JSONArray optJSONArray3=curObject.optJSONArray("levels");
            JSONObject optJSONObject8=curObject.optJSONObject(("boss"));
            addStat(linearLayout7,"Max Players",new StringBuilder()
                .append(settings.optInt("maxMembers")).append(" players").toString());
            addStat(linearLayout7,"Required Level",(optJSONArray3!=null)?new StringBuilder()
                .append(optJSONArray3.optInt(0)).append(" - ").append(optJSONArray3.optInt(1))
                .toString():"");
            addStat(linearLayout7,("Boss"),(optJSONObject8!=null)?new StringBuilder()
                .append(optJSONObject8.optString("name")).append(" (Lv ").append(optJSONObject8.optInt("level"))
                .append(")").toString():"");
        }
        else {
            addStat(linearLayout7,"Entries per day",new StringBuilder()
                .append(settings.optInt("daily")).append(" per day").toString());
            addStat(linearLayout7,"Required Level",new StringBuilder()
                .append(curObject.optInt("minLevel")).append("+").toString());
            addStat(linearLayout7,"Each run",new StringBuilder()
                .append(settings.optInt("minutes")).append(" minutes").toString());
        }
        LinearLayout.LayoutParams layoutParamsOldG=new LinearLayout.LayoutParams(-1,-2);
        layoutParamsOldG.topMargin=dp(8);
        layoutParamsOldG.bottomMargin=dp(4);
        contentStack.addView(linearLayout7,layoutParamsOldG);
        if(!isRift) {
            JSONObject forge=curObject.optJSONObject(("forge"));
            JSONArray blueprints=(forge!=null)?forge.optJSONArray(("blueprints")):null;
            // The blueprint section appears only for raids whose "forge" object has a non-empty
            // "blueprints" array.
            if(blueprints!=null&&blueprints.length()>0) {
                contentStack.addView(makeSectionHeader("Blueprint Rewards","personal roll per eligible daily clear"));
                int dp5=dp(5);
                FlowLayout gridLayout2=new FlowLayout(getContext(),dp5,dp5);
                // The total chance is split evenly across blueprints, e.g. 12% over 4 gives 3 and
                // shows "3%"; 10% over 3 gives "3.3333%".
                double d2=(forge.optDouble(("chancePercent")))/(blueprints.length());
                for(int i2=0;i2<blueprints.length();i2++) {
                    // Blueprints always show amount 1, so no count badge, and a normal frame.
                    FrameLayout _localFrameLayout=makeItemSlot((blueprints.optJSONObject(i2)).optInt("item"),1,formatNumber(d2),false);
                    gridLayout2.addView(_localFrameLayout,new ViewGroup.LayoutParams(dp(38),dp(38)));
                }
                contentStack.addView(gridLayout2);
                TextView makeText24=makeText(new StringBuilder()
                    .append(forge.optInt("chancePercent"))
                    .append("% total personal blueprint roll. Earn 1 research per eligible daily clear; ").append(forge.optInt("researchNeed"))
                    .append(" research guarantees a chosen blueprint at @craft. Account-bound blueprints; tradable crafted gear. Click an icon for item details.").toString(),11,0xFFFFE1A6,false);
                makeText24.setLineSpacing(0,1.1857708f);
                LinearLayout.LayoutParams layoutParamsOldF=fullWidthParams();
                layoutParamsOldF.topMargin=dp(5);
                layoutParamsOldF.bottomMargin=dp(8);
                contentStack.addView(makeText24,layoutParamsOldF);
            }
            contentStack.addView(makeSectionHeader("Rewards","eligible daily clear: 2 rewards + 1 bound mark"));
            // Common rewards never get the gold frame; rare drops get it for entries marked
            // "epic".
            contentStack.addView(makeRewardRow(curObject.optJSONArray(("common")),false));
            contentStack.addView(makeSectionHeader("Rare Drops","one lucky member each"));
            contentStack.addView(makeRewardRow(curObject.optJSONArray(("rare")),true));
            TextView makeText25=makeText("Equipment rewards roll the same random bonuses as monster drops: one STR/AGI/VIT/INT/DEX/LUK +1 to +5, plus up to two extra bonuses (45% chance each).",11,0xFFC9D3EA,false);
            makeText25.setLineSpacing(0,1.1857708f);
            LinearLayout.LayoutParams layoutParamsOldE=fullWidthParams();
            layoutParamsOldE.topMargin=dp(5);
            layoutParamsOldE.bottomMargin=dp(8);
            contentStack.addView(makeText25,layoutParamsOldE);
        }
        else {
            TextView makeText26=makeText("",12,0xFFFFD7D8,false);
            // Flag 0 is the legacy HTML mode; the bold red spans mark the PK warning and the EXP
            // multiplier.
            makeText26.setText(Html.fromHtml(new StringBuilder()
                .append("<b><font color='#ff9ea1'>PK zone:</font></b> other adventurers can attack you (not your party or guild). <b><font color='#ff9ea1'>")
                .append(settings.optInt("expMultiplier")).append("x EXP</font></b> on top of the server rates. Dying costs no EXP. Auto Attack is off inside.").toString(),0));
            makeText26.setLineSpacing(0,1.1594204f);
            makeText26.setPadding(dp(10),(dp(7)),(dp(10)),(dp(7)));
            GradientDrawable makeText27Background=new GradientDrawable();
            makeText27Background.setColor(0x1FE5484D);
            makeText27Background.setCornerRadius(dp(6));
            makeText27Background.setStroke(strokeWidth(),0x59E5484D);
            makeText26.setBackground(makeText27Background);
            LinearLayout.LayoutParams layoutParamsOldD=fullWidthParams();
            layoutParamsOldD.topMargin=dp(8);
            layoutParamsOldD.bottomMargin=dp(4);
            contentStack.addView(makeText26,layoutParamsOldD);
            contentStack.addView(makeSectionHeader("Monsters","level-matched, respawning fast"));
            int dpMonster=dp(5);
            FlowLayout gridLayout=new FlowLayout(getContext(),dpMonster,dpMonster);
            JSONArray optJSONArray5=curObject.optJSONArray(("monsters"));
            // A missing "monsters" array stops the loop before the first pass, leaving an empty
            // flow of tags.
            for(int i6=0;optJSONArray5!=null&&i6<optJSONArray5.length();i6++) {
                JSONObject optJSONObject14=optJSONArray5.optJSONObject(i6);
                TextView makeText28=makeText("",11.5f,0xFFDFE6FF,false);
                // The monster name is HTML-escaped before it goes into the markup, so its
                // characters show as plain text.
                makeText28.setText(Html.fromHtml((Html.escapeHtml(optJSONObject14.optString("name")))+"&nbsp;<font color='#9fb4e8'>Lv "+(optJSONObject14.optInt("level"))+"</font>",0));
                makeText28.setPadding(dp(8),dp(2),dp(8),dp(2));
                GradientDrawable makeText29Background=new GradientDrawable();
                makeText29Background.setColor(0x12FFFFFF);
                makeText29Background.setCornerRadius(dp(10));
                makeText29Background.setStroke(strokeWidth(),0x1FFFFFFF);
                makeText28.setBackground(makeText29Background);
                gridLayout.addView(makeText28);
            }
            LinearLayout.LayoutParams layoutParamsOldM=fullWidthParams();
            layoutParamsOldM.topMargin=dp(4);
            layoutParamsOldM.bottomMargin=dp(8);
            contentStack.addView(gridLayout,layoutParamsOldM);
            contentStack.addView(makeSectionHeader("Rewards","drops at server rates, cards 1x"));
            int dpReward=dp(5);
            FlowLayout gridLayout3=new FlowLayout(getContext(),dpReward,dpReward);
            JSONArray optJSONArray6=curObject.optJSONArray(("rewards"));
            for(int i7=0;optJSONArray6!=null&&i7<optJSONArray6.length();i7++) {
                JSONObject optJSONObject18=optJSONArray6.optJSONObject(i7);
                double d5=(optJSONObject18.optDouble(("chance")));
                // Chances below 0.1 use two fixed decimals, e.g. 0.05 gives "0.05"; others use
                // formatNumber, e.g. 0.5 gives "0.5". A "kind" of "card" gets the gold frame.
                FrameLayout frameLayout6=makeItemSlot(optJSONObject18.optInt("item"),1,(d5<0.1)?String.format(Locale.US,"%.2f",d5):formatNumber(d5),"card".equals(optJSONObject18.optString(("kind"))));
                gridLayout3.addView(frameLayout6,new ViewGroup.LayoutParams(dp(38),dp(38)));
            }
            contentStack.addView(gridLayout3);
        }
        // Raids show party rules, or the lock note (falling back to "This raid is locked.") when
        // locked; rifts show the opening level when locked, otherwise the daily entry and time
        // rules. Locked text is orange.
        TextView makeText30=makeText((!isRift)?(!curLocked)?("Party of "+(settings.optInt("minMembers"))+"-"+(settings.optInt("maxMembers"))+". Eligible online members enter automatically with the leader. One rewarded clear per account daily, plus 1 bound Raid Mark. Retry or practice freely; no boss/add EXP or ground loot. Rewards reset at midnight (Manila time)."):(curObject.optString("lockedNote").isEmpty()?"This raid is locked.":(curObject.optString("lockedNote"))):(curLocked)?(curObject.optString("name")+" opens at base level "+curObject.optInt("minLevel")+"."):(settings.optInt("daily"))+" entries a day per character, "+(settings.optInt("minutes"))+" minutes each; the run ends with a warp back to Prontera. Entries reset at midnight (Manila time).",11,(curLocked)?(0xFFFFB36B):(0xFFC9D3EA),false);
        makeText30.setPadding(0,(dp(4)),0,(dp(4)));
        contentStack.addView(makeText30);
        LinearLayout popupButtons=new LinearLayout(getContext());
        popupButtons.setGravity(Gravity.END);
        // The first button is always enabled; the second, which opens the selected entry, is
        // disabled while it is locked.
        if(!isRift) {
            popupButtons.addView(makeButton("Enter Raid",0xFF5FB6E8,0xFFFFFFFF,0xFF2A5F86,0xFF173A57,true,new RaidRiftCommandTask(this,(byte)0)),columnParams(false));
            String raidId=curObject.optString(("id"));
            // The id is read now, so the task keeps the entry selected at build time even if the
            // selection changes later.
            popupButtons.addView(makeButton("Create a Raid",0xFFE0A95A,0xFFFFD59A,0xFF5A3A1A,0xFF2D1D0D,!curLocked,new RaidRiftChatTask(this,raidId,(byte)0)),columnParams(true));
        }
        else {
            popupButtons.addView(makeButton("My Entries",0xFF767676,0xFF000000,0xFF2B3A5C,0xFF1B2640,true,new RaidRiftCommandTask(this,(byte)1)),columnParams(false));
            String riftId=curObject.optString(("id"));
            popupButtons.addView(makeButton("Enter Rift",0xFF5FB6E8,0xFFFFFFFF,0xFF2A5F86,0xFF173A57,!curLocked,new RaidRiftChatTask(this,riftId,(byte)1)),columnParams(true));
        }
        detailContainer.addView(popupButtons,new LinearLayout.LayoutParams(-1,dp(34)));
        // Cancels any earlier schedule, so at most one repopulate is ever pending.
        handler.removeCallbacks(refresher);
        // Repeats every 500 ms while any item icon is still missing, and stops once a pass finds
        // them all.
        if(refreshPending)
            handler.postDelayed(refresher,500L);
        }
        }
    }

    /**
     * Converts design units to pixels; show() sets scale to height / 600, e.g. a 1080 px tall
     * overlay gives 1.8, so dp(10) is 18 px.
     */
    public final int dp(float n) {
        return Math.round(n*scale);
    }

    /**
     * Never below 1 px, so borders stay visible when scale is small (e.g. 0.4 gives dp(1) = 0).
     */
    public final int strokeWidth() {
        return Math.max(1,dp(1));
    }

    // Count-badged slot with a percent label; cards and epic rare drops
    // get a gold frame.
    public final FrameLayout makeItemSlot(int itemId,int amount,String percentLabel,boolean gold) {
        FrameLayout slot=new FrameLayout(getContext());
        GradientDrawable slotBackground=new GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            gold?new int[]{0xFF6B3F12,0xFF3A210B}
                :new int[]{0xFF2B3D68,0xFF1C2846});
        slotBackground.setCornerRadius(dp(5));
        slotBackground.setStroke(strokeWidth(),
            gold?0xFFFFB347:0xFF3F5585);
        slot.setBackground(slotBackground);
        ImageView itemImage=new ImageView(getContext());
        // Asks the inventory panel for the icon; a null result means it is not available yet.
        Bitmap icon=screen.getInventoryPanel().loadItemBitmap(itemId,true);
        if(icon==null) {
            // Icon not loaded yet: populate() runs again shortly.
            refreshPending=true;
        }
        else {
            Resources resources=getResources();
            BitmapDrawable drawable=new BitmapDrawable(
                resources,icon);
            drawable.setFilterBitmap(false);
            itemImage.setImageDrawable(drawable);
        }
        slot.addView(itemImage,new FrameLayout.LayoutParams(dp(24),dp(24),Gravity.CENTER));
        // The count badge appears only for stacks above one.
        if(amount>1) {
            TextView count=makeText(String.valueOf(amount),9,0xFFFFFFFF,true);
            count.setShadowLayer(1f,dp(1),dp(1),0xFF000000);
            FrameLayout.LayoutParams countParams=new FrameLayout.LayoutParams(
                -2,-2,Gravity.TOP|Gravity.END);
            countParams.rightMargin=dp(2);
            slot.addView(count,countParams);
        }
        // Every slot shows a chance label; callers pass the number already formatted, without the
        // percent sign.
        TextView percent=makeText(percentLabel+"%",8,0xFFFFE28A,false);
        percent.setShadowLayer(1f,dp(1),dp(1),0xFF000000);
        percent.setGravity(Gravity.CENTER);
        slot.addView(percent,new FrameLayout.LayoutParams(-1,-2,Gravity.BOTTOM));
        // Taps pass the item id, not a list index, to the listener.
        slot.setOnClickListener(new RaidClickListener(this,itemId,(byte)0));
        return slot;
    }

    public final FlowLayout makeRewardRow(JSONArray rewards,boolean rareStyle) {
        FlowLayout grid=new FlowLayout(getContext(),dp(5),dp(5));
        for(int i=0;rewards!=null&&i<rewards.length();i++) {
            JSONObject reward=rewards.optJSONObject(i);
            // A missing "amount" counts as 1, which hides the badge; a missing "chance" becomes
            // NaN and shows "NaN%".
            grid.addView(makeItemSlot(reward.optInt("item"),reward.optInt("amount",1),
                    formatNumber(reward.optDouble("chance")),
                    rareStyle&&reward.optBoolean("epic")),
                new ViewGroup.LayoutParams(dp(38),dp(38)));
        }
        return grid;
    }

    public final LinearLayout makeRowBox(boolean selected) {
        LinearLayout row=new LinearLayout(getContext());
        row.setPadding(0,0,dp(8),0);
        // The selected border is purple for rifts and blue for raids; unselected rows share one
        // muted border.
        int stroke=selected?(isRift?0xD9B56CFF:0xFF9FD0FF)
            :0xFF34466F;
        GradientDrawable background=new GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            selected?new int[]{0xFF35508A,0xFF22325A}
                :new int[]{0xFF26355C,0xFF1A2440});
        background.setCornerRadius(dp(6));
        background.setStroke(strokeWidth(),stroke);
        row.setBackground(background);
        // Clips children to the rounded outline, so images and the lock filter stay inside the
        // corners.
        row.setClipToOutline(true);
        return row;
    }

    public final TextView makeSectionHeader(String title,String details) {
        TextView header=makeText("",12,0xFFD6DEF2,false);
        // Title and details go into the markup as given; the calls in this class pass fixed
        // strings.
        header.setText(Html.fromHtml("<b>"+title+"</b>&nbsp;&nbsp;"
            +"<small><font color='#8d9bbd'>"+details+"</font></small>",0));
        LinearLayout.LayoutParams params=fullWidthParams();
        params.topMargin=dp(6);
        params.bottomMargin=dp(4);
        // Set here because callers add the header without their own layout params.
        header.setLayoutParams(params);
        return header;
    }

    public final void show() {
        // Acts as a toggle: calling it again while the panel is attached closes it.
        if(getParent()!=null) {
            detach();
            return;
        }
        GameOverlay gameOverlay=screen;
        if(getParent()==null) {
            int width=gameOverlay.getWidth();
            int height=gameOverlay.getHeight();
            // The design is 600 units tall, so scale follows the overlay height, and every later
            // dp() call uses it.
            float height2=gameOverlay.getHeight()/600F;
            scale=height2;
            // Keeps the 760 by 480 panel on screen, e.g. 1920x1080 gives scale 1.8, a width of
            // about 1066.7 units and a largest offsetX of about 306.7; on screens narrower than
            // 760 units the upper bound is negative.
            offsetX=Math.min(Math.max(0F,offsetX),width/height2-760);
            offsetY=Math.min(Math.max(0F,offsetY),height/height2-480);
            FrameLayout.LayoutParams panelParams=new FrameLayout.LayoutParams(
                dp(760),dp(480),Gravity.TOP|Gravity.START);
            panelParams.leftMargin=dp(offsetX);
            panelParams.topMargin=dp(offsetY);
            gameOverlay.addView(this,panelParams);
        }
        bringToFront();
        // Each opening rebuilds the whole view tree, so nothing from a previous opening is reused.
        removeAllViews();
        LinearLayout panel=new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable panelBackground=new GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0xFF1D2742,0xFF121A2E});
        panelBackground.setCornerRadius(dp(8));
        panelBackground.setStroke(strokeWidth(),0xFF4F6A9E);
        panel.setBackground(panelBackground);
        panel.setClipToOutline(true);
        addView(panel,new FrameLayout.LayoutParams(-1,-1));

        FrameLayout titleBar=new FrameLayout(getContext());
        LayerDrawable titleBackground=new LayerDrawable(new Drawable[]{
            new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFF2C3C66,0xFF1B2647}),
            FormatUtil.solidDrawable(0xFF4F6A9E)});
        titleBackground.setLayerHeight(1,strokeWidth());
        titleBackground.setLayerGravity(1,Gravity.BOTTOM);
        titleBar.setBackground(titleBackground);
        TextView title=makeText(
            isRift?"Rifts":"Dungeon Raid",
            14,0xFF9FD0FF,true);
        title.setLetterSpacing(0.07142857142857142857f);
        title.setShadowLayer(dp(6),0f,0f,0x9978B4FF);
        titleBar.addView(title,new FrameLayout.LayoutParams(-2,-2,Gravity.CENTER));
        TextView closeButton=makeText("×",18,0xFFCFD8EE,false);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setOnClickListener(new ActionClickListener(this,(byte)9));
        FrameLayout.LayoutParams closeParams=new FrameLayout.LayoutParams(
            dp(30),dp(30),Gravity.CENTER_VERTICAL|Gravity.END);
        closeParams.rightMargin=dp(2);
        titleBar.addView(closeButton,closeParams);
        titleBar.setOnTouchListener(new DragTouchListener(this,(byte)1));
        panel.addView(titleBar,new LinearLayout.LayoutParams(-1,dp(30)));

        LinearLayout body=new LinearLayout(getContext());
        body.setPadding(dp(8),dp(8),dp(8),dp(8));
        // Height 0 with weight 1 lets the body fill everything under the 30-unit title bar.
        panel.addView(body,new LinearLayout.LayoutParams(-1,0,1f));

        listScroll=new ScrollView(getContext());
        listContainer=new LinearLayout(getContext());
        listContainer.setOrientation(LinearLayout.VERTICAL);
        listScroll.addView(listContainer,new FrameLayout.LayoutParams(-1,-2));
        // The list has a fixed 300-unit width; the detail column's weight takes the rest.
        body.addView(listScroll,new LinearLayout.LayoutParams(dp(300),-1));

        detailContainer=new LinearLayout(getContext());
        detailContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams detailParams=new LinearLayout.LayoutParams(
            0,-1,1f);
        detailParams.leftMargin=dp(8);
        body.addView(detailContainer,detailParams);

        // Data already loaded is shown at once without a new fetch.
        if(raidData!=null) {
            populate();
            return;
        }
        showMessage(isRift?"Loading rifts...":"Loading raids...");
        // Prevents a second loader thread while one is already running.
        if(fetching)
            return;
        fetching=true;
        // Unlike refresher, this loader instance is created with mode 1 and run on its own thread
        // named "raid-rift".
        RaidDataLoader loadTask=new RaidDataLoader(this,(byte)1);
        new Thread(loadTask,"raid-rift").start();
    }

    /**
     * Does nothing before show() has built the list; otherwise it replaces all rows with one
     * message row the height of a normal entry.
     */
    public final void showMessage(String message) {
        if(listContainer==null)
            return;
        listContainer.removeAllViews();
        LinearLayout row=makeRowBox(false);
        TextView text=makeText(message,13,0xFFF2F5FF,true);
        text.setPadding(dp(10),dp(10),dp(10),dp(10));
        row.addView(text);
        listContainer.addView(row,new LinearLayout.LayoutParams(-1,dp(66)));
    }

    public final void addStat(LinearLayout layout,String title,String value) {
        LinearLayout col=new LinearLayout(getContext());
        col.setOrientation(LinearLayout.VERTICAL);
        col.setGravity(Gravity.CENTER_HORIZONTAL);
        col.setPadding(0,dp(5),0,dp(5));
        TextView label=makeText(title,10,0xFF8D9BBD,false);
        label.setGravity(Gravity.CENTER);
        col.addView(label);
        TextView valueText=makeText(value,13,0xFF9FD0FF,true);
        valueText.setGravity(Gravity.CENTER);
        col.addView(valueText);
        // Zero width with weight 1 gives every stat column an equal share of the row.
        layout.addView(col,new LinearLayout.LayoutParams(0,-2,1f));
    }

    /**
     * Set when show() starts the loader; show() only reads it, so clearing it is left to other
     * code.
     */
    public boolean fetching;
    /**
     * Cleared at the start of populate() and set by makeItemSlot for each missing icon.
     */
    public boolean refreshPending;

    public final TextView makeText(String text,float size,int color,boolean bold) {
        TextView view=new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        // Unit 0 means raw pixels, so text size follows the same scale as dp(), e.g. size 14 at
        // scale 1.8 gives 25.2 px.
        view.setTextSize(0,size*scale);
        view.setTypeface(Typeface.create("sans-serif",(bold?Typeface.BOLD:Typeface.NORMAL)));
        view.setIncludeFontPadding(false);
        // Default line spacing; several callers replace it with their own multiplier afterwards.
        view.setLineSpacing(0,1.15f);
        return view;
    }
}
