/*
 * Keeps inventory state (slot-keyed items, weight, zeny, tab and selection) in a FrameLayout and
 * supplies item lookup and styling helpers to other views. Item data comes from
 * NativeBridge.itemInfo as EUC-KR tab-separated text, cut to an eight-field row and memoised in
 * infoCache. getItemName, loadItemBitmap and itemName all read through getItemInfo. Message
 * strings are loaded from the message table on first use and indexed from one. Sizes go through
 * dp, which multiplies by scale, so scale must be set before any helper builds a view or every
 * size comes out as zero.
 */
package com.fenmerix.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.TreeMap;

import unnamed.FormatUtil;

public final class ItemInfoView extends FrameLayout {
    public static final Charset charset = Charset.forName("EUC-KR");
    public static final String[] tabNames = new String[]{"Use", "Eqp", "Etc", "Fav"};
    public String[] messages;
    public float scale;
    public int lookJob;
    public int lookHair;
    public int lookHairColor;
    public long firstShownAt, messageExpiry;
    public long updatedAt;
    public long weight;
    public long maxWeight;
    public long zeny;
    public boolean bitmapMissing;
    public final GameOverlay owner;
    public int tabIndex = 0;
    public int selectedIndex = -1;
    /**
     * Maps an Integer slot index to a long[] item record; StorageDialog walks this map and hashes
     * it to notice inventory changes.
     */
    public final TreeMap items = new TreeMap();
    /**
     * Holds only parsed rows; a failed lookup is not stored, so it is asked for again on the next
     * call.
     */
    public final HashMap infoCache = new HashMap();
    public String filter = "";

    public ItemInfoView(Context context, GameOverlay owner) {
        super(context);
        this.owner = owner;
        setClickable(true);
    }

    public static long parseLongOrZero(String value) {
        try {
            // Surrounding whitespace is ignored, so " 12 " gives 12; a null value or non-numeric
            // text falls into the catch and gives 0.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public final void applyTopMargin(LinearLayout.LayoutParams lp) {
        lp.topMargin = dp(12);
    }

    public final TextView createButton(String text, float textSp, int fillColor, int strokeColor, int textColor, boolean bold) {
        TextView btn = makeLabel(text, textSp, textColor, bold);
        btn.setGravity(17);
        // A border of 1 dp is drawn only when strokeColor is non-zero; a zero stroke colour means
        // no outline.
        btn.setBackground(makeBackground(fillColor, strokeColor, 16.0f, strokeColor != 0 ? 1.0f : 0.0f));
        return btn;
    }

    public final int dp(float v) {
        // Example: with scale 1.5, dp(12) = round(12 × 0.68666667 × 1.5) = round(12.36) = 12.
        return Math.round(v * 0.68666667f * scale);
    }

    public final Bitmap loadItemBitmap(int id, boolean identified) {
        String[] row = getItemInfo(id);
        if (row == null) {
            return null;
        }
        // An unidentified item uses the fifth row field when it is non-empty; otherwise, or once
        // identified, the second field names the bitmap.
        String resource = (!identified && !row[4].isEmpty()) ? row[4] : row[1];
        return owner.loadBitmap("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\" + "item\\" + resource + ".bmp");
    }

    public final String[] getItemInfo(int id) {
        Integer key = id;
        HashMap<Integer, String[]> cache = this.infoCache;
        String[] hit = cache.get(key);
        if (hit != null) {
            return hit;
        }
        byte[] raw = NativeBridge.itemInfo(id);
        if (raw != null) {
            // The -1 limit keeps trailing empty fields, so a line ending in blank columns still
            // reaches the nine-field minimum; field 0 is dropped and fields 1 to 8 become row[0]
            // to row[7].
            String[] f = new String(raw, charset).split("\t", -1);
            if (f.length >= 9) {
                String[] row = { f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8] };
                cache.put(id, row);
                return row;
            }
        }
        return null;
    }

    public final String itemName(long[] item) {
        // item[0] is the id and a non-zero item[5] marks the item as identified.
        String base = getItemName((int) item[0], item[5] != 0);
        int grade = (int) item[8] & 0xFFFF;
        // Only grades 255 and 254 carry maker and element data.
        if (grade != 255 && grade != 254) return base;
        int forgeInfo = (int) item[9];
        // Joins the low 16 bits of item[11] as the high half with those of item[10]; for example
        // item[11] = 1 and item[10] = 2 give 0x10002.
        int card = (int) ((item[11] & 0xFFFF) << 16) | (int) (item[10] & 0xFFFF);
        StringBuilder prefix = new StringBuilder();
        // The second byte of forgeInfo, divided by 5, picks the level: a byte of 10 gives 2, so
        // message 461 with fallback "Very Very Strong ". Bytes below 5 or above 19 add nothing.
        int stylish = grade == 255 ? (forgeInfo >> 8) & 0xFF : 0;
        if ((stylish = stylish / 5) >= 1 && stylish <= 3) {
            prefix.append(getMessage(stylish + 459,
                    stylish == 1 ? "Very Strong " : stylish == 2 ? "Very Very Strong " : "Very Very Very Strong "));
        }
        String maker = card != 0 ? new String(NativeBridge.makerName(card), charset) : "";
        int element = grade == 255 ? forgeInfo & 0xF : 0;
        if (!maker.isEmpty()) {
            // Element 1 maps to 453, and 453 - 451 = 2 selects the fallback "'s Water "; element 3
            // maps to 452, which selects "'s Fire ". Any other element uses 451.
            int msgId = element == 1 ? 453 : element == 2 ? 455 : element == 3 ? 452 : element == 4 ? 454 : 451;
            String[] elements = { "'s ", "'s Fire ", "'s Water ", "'s Wind ", "'s Earth " };
            prefix.append(maker).append(getMessage(msgId, elements[msgId - 451]));
        } else if (element >= 1 && element <= 4) {
            String[] elements = { "Water", "Earth", "Fire", "Wind" };
            // Without a maker name, elements 1 to 4 use messages 116 to 119 and get a trailing
            // space.
            prefix.append(getMessage(element + 115, elements[element - 1])).append(' ');
        }
        return prefix + base;
    }

    public final GradientDrawable makeBackground(int fillColor, int strokeColor, float radiusDp, float strokeDp) {
        GradientDrawable background = FormatUtil.solidDrawable(fillColor);
        background.setCornerRadius(dp(radiusDp));
        if (strokeDp > 0.0f) {
            // The stroke is at least one pixel even when the scaled width rounds to zero.
            background.setStroke(Math.max(1, dp(strokeDp)), strokeColor);
        }
        return background;
    }

    public final TextView makeLabel(String text, float textSp, int color, boolean bold) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(color);
        // Unit 0 is raw pixels, so the size already includes the dp scaling.
        label.setTextSize(0, dp(textSp));
        label.setTypeface(Typeface.create("sans-serif-condensed", bold ? 1 : 0));
        label.setIncludeFontPadding(false);
        return label;
    }

    public final String getItemName(int id, boolean identified) {
        String[] row = getItemInfo(id);
        if (row == null) return FormatUtil.withPrefix(id, "Item ");
        // The fourth field replaces the name only while the item is unidentified and that field is
        // non-empty.
        return (identified || row[3].isEmpty()) ? row[0] : row[3];
    }

    public final String getMessage(int stringId, String fallback) {
        // The message table is read on first use.
        if (this.messages == null) {
            // If the read returns null, messages stays null and the read is tried again on the
            // next call.
            byte[] file = NativeBridge.readFile("data\\msgstringtable.txt".getBytes(charset));
            if (file != null) {
                this.messages = new String(file, charset).split("\r?\n");
            }
        }
        String[] table = this.messages;
        // Ids start at one, so id 1 reads the first line; an id past the end returns the fallback.
        if (table != null && stringId - 1 < table.length) {
            String msg = table[stringId - 1];
            // A single trailing '#' is removed from the stored text.
            return msg.endsWith("#") ? msg.substring(0, msg.length() - 1) : msg;
        }
        return fallback;
    }
}
