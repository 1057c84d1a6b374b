/*
 * Provides row and texture builders for an equipment panel, and turns taps into a two-step
 * take-off confirmation. buildRow picks an item for a slot mask and shows its icon and name.
 * toggleEquip keeps the pending slot and its timestamp. Every toggle asks the host to rebuild the
 * panel, so rows read pendingUnequipSlot again. A missing icon or texture sets missingTexture.
 */
package com.fenmerix.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import unnamed.EquipRowLongClickListener;
import unnamed.ChoiceClickListener;
import unnamed.SkillInfoLayout;

public final class EquipPanel extends LinearLayout {
/**
 * Entries are pairs of single-bit values (powers of two), the same form of mask that buildRow
 * tests with a bitwise AND.
 */
public static final int[][] GENERAL_SLOT_PAIRS=
            {{256,512},{1,16},{2,32},{4,64},{8,128}};
public static final int[][] COSTUME_SLOT_PAIRS=
            {{1024,2048},{4096,65536},{131072,262144},{8192,524288},{2097152,1048576}};
/**
 * Set when an item icon or a texture bitmap comes back null.
 */
public boolean missingTexture;
/**
 * pendingUnequipSlot -1 means no slot is awaiting the confirming tap. selectedTime is when the current
 * slot was first tapped.
 */
public final GameOverlay host; public float scale; public int selectedTab=0; public String previewKey=""; public boolean minimized; public Bitmap previewBitmap; public int pendingUnequipSlot=-1; public long firstShownAt, updatedAt, selectedTime;
public EquipPanel(Context context, GameOverlay host){super(context);this.host=host;setOrientation(VERTICAL);setClickable(true);}
/**
 * Walks the inventory in ascending key order and takes the first item whose item[4] shares a bit
 * with available and whose item[1] is neither 6 nor 10; that item's key becomes the slot. With no
 * match, an empty, unpainted row is returned. When item[7] > 0 it prefixes the name, so 3 gives +3
 * before it. When left is true the icon comes before the name and the start side is padded;
 * otherwise the order and padding are mirrored.
 */
public final LinearLayout buildRow(int available, TreeMap inventory, boolean left){LinearLayout row=new LinearLayout(getContext());row.setGravity((left?Gravity.START:Gravity.END)|Gravity.CENTER_VERTICAL);row.setPadding(left?dp(4):0,0,left?0:dp(4),0);int selected=-1;long[] item=null;for(Object element:inventory.entrySet()){Map.Entry entry=(Map.Entry)element;long[] candidate=(long[])entry.getValue();if((available&candidate[4])!=0&&candidate[1]!=6&&candidate[1]!=10){selected=(Integer)entry.getKey();item=candidate;break;}}if(item==null)return row;row.setBackgroundColor(0xFF000000);String text=(item[7]>0?"+"+item[7]+" ":"")+host.getInventoryPanel().itemName(item);TextView name=makeText(selected==pendingUnequipSlot?"Tap again to take off":text,10,selected==pendingUnequipSlot?0xFFFFD27A:0xFFFFFFFF,false);name.setMaxLines(2);name.setLineSpacing(0,.95f);name.setGravity((left?Gravity.START:Gravity.END)|Gravity.CENTER_VERTICAL);ImageView icon=new ImageView(getContext());Bitmap image=host.getInventoryPanel().loadItemBitmap((int)item[0],item[5]!=0);if(image!=null)icon.setImageBitmap(image);else missingTexture=true;LayoutParams textParams=new LayoutParams(dp(80),dp(24));if(left){row.addView(icon,new LayoutParams(dp(24),dp(24)));textParams.leftMargin=dp(2);row.addView(name,textParams);}else{textParams.rightMargin=dp(2);row.addView(name,textParams);row.addView(icon,new LayoutParams(dp(24),dp(24)));}row.setOnClickListener(new ChoiceClickListener(this,selected,(byte)2)); row.setOnLongClickListener(new EquipRowLongClickListener(this,item));return row;}
/**
 * Two taps on the same slot within 2500 ms send unequip. A tap at 0 ms arms the slot, a tap at
 * 1800 ms takes the item off and resets the slot to -1, and a tap at 3000 ms only arms it again.
 * Each call rebuilds the panel, so the row swaps its name for the prompt and back.
 */
public final void toggleEquip(int slot){if(pendingUnequipSlot==slot&&System.currentTimeMillis()-selectedTime<2500){NativeBridge.itemAction("unequip",slot,0);pendingUnequipSlot=-1;}else{pendingUnequipSlot=slot;selectedTime=System.currentTimeMillis();}host.rebuildEquipPanel();}public final TextView makeText(String text,float size,int color,boolean bold){TextView value=new TextView(getContext());value.setText(text);value.setTextColor(color);value.setTextSize(TypedValue.COMPLEX_UNIT_PX,dp(size));value.setTypeface(Typeface.create("sans-serif",bold?Typeface.BOLD:Typeface.NORMAL));value.setIncludeFontPadding(false);return value;}public final int dp(float value){return Math.round(value*scale);}


    /**
     * Unlike the emotion panel's version, a null bitmap also sets missingTexture before the empty
     * view is returned.
     */
    public final ImageView createTextureImage(String fileName) {
        ImageView view = new ImageView(
                getContext());
        view.setScaleType(
                ImageView.ScaleType.FIT_CENTER);
        Bitmap bitmap = host.loadBitmap(
                "data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\"
                        .concat(fileName));
        if (bitmap == null) {
            missingTexture = true;
            return view;
        }
        BitmapDrawable drawable =
                new BitmapDrawable(
                        getResources(), bitmap);
        drawable.setFilterBitmap(false);
        drawable.setColorFilter(
                SkillInfoLayout.DARK_THEME_FILTER);
        view.setImageDrawable(drawable);
        return view;
    }
}
