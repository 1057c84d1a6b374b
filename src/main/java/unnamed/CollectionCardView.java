/*
 * Builds an item card from the long[] record in cardData. The card has a background, artwork, a
 * name, a close button, an optional preview button and a coloured, scrolling description that is
 * sized to its text. For classes 4, 5 and 12 it also adds a row of four card slots. Each populate
 * call clears and rebuilds every child view, so cardData, cardCount and flags must be set before
 * it runs. Positions are given in a 280-by-140 design space and turned into pixels through dp. Any
 * bitmap that fails to load is recorded in needsReload.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenmerix.game.GameOverlay;
import com.fenmerix.game.ItemInfoView;

public final class CollectionCardView extends LinearLayout {
    public final GameOverlay gameData;
    /**
     * index 0 is the item id, 1 the class, 5 obtained when nonzero, 7 the plus level, and 8 to 11
     * the slot cards; indexes past the end are only read after a length check.
     */
    public long[] cardData;
    /**
     * pixels per design unit, set only by populate, so dp gives 0 for everything until populate
     * has run with non-null cardData.
     */
    public float scale;
    public int cardCount;
    public int flags;
    // set when a bitmap fails to load.
    public boolean needsReload;
    /**
     * firstShown keeps its value across a rebuild that follows a failed load; lastUpdated changes
     * on every populate.
     */
    public long firstShown, lastUpdated;

    public CollectionCardView(Context context, GameOverlay gameData) {
        super(context);
        this.gameData = gameData;
        setOrientation(VERTICAL);
        setClickable(true);
    }

    /**
     * with scale 1.03, dp(280) gives round(288.4) = 288.
     */
    public final int dp(float value) {
        return Math.round(value * scale);
    }

    /**
     * places the child at an absolute design-space rectangle inside a FrameLayout, converting
     * every edge with dp.
     */
    public final void addPositioned(FrameLayout parent, View child, float left, float top, float width, float height) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(width), dp(height));
        lp.leftMargin = dp(left);
        lp.topMargin = dp(top);
        parent.addView(child, lp);
    }

    // creates a white text label at the card text size.
    public final TextView createLabel(String text, boolean bold) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(-1);
        // the size is given in raw pixels, so it follows the card scale rather than the system
        // font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(11.0f));
        view.setTypeface(Typeface.create("sans-serif", bold ? Typeface.BOLD : Typeface.NORMAL));
        view.setIncludeFontPadding(false);
        return view;
    }

    // creates an imageview icon from the user interface texture folder.
    public final ImageView createIconView(String relativePath) {
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Bitmap bitmap = gameData.loadBitmap("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\".concat(relativePath));
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            drawable.setFilterBitmap(false);
            // every interface texture gets the same DARK_THEME_FILTER; the collection artwork at
            // 158 is set without it.
            drawable.setColorFilter(SkillInfoLayout.DARK_THEME_FILTER);
            view.setImageDrawable(drawable);
        } else {
            // a failed icon still returns an empty ImageView, so the layout keeps its shape.
            needsReload = true;
        }
        return view;
    }

    // populates the card ui layout and calculates the total card height.
    public final void populate(float baseScale, int maxHeight) {
        removeAllViews();
        long now = System.currentTimeMillis();
        // reads the flag left by the previous build before it is cleared, so retries after failed
        // loads keep the original firstShown.
        if (!needsReload) firstShown = now;
        lastUpdated = now;
        needsReload = false;
        if (cardData != null) {
            // with baseScale 1 the scale is 1.5 * 412 / 600 = 1.03.
            scale = 1.5f * baseScale * 412.0f / 600.0f;
            setElevation(dp(20.0f));
            GameOverlay game = gameData;
            ItemInfoView iv = game.getInventoryPanel();
            int itemId = (int) cardData[0];
            boolean obtained = cardData[5] != 0;
            String[] info = iv.getItemInfo(itemId);

            FrameLayout card = new FrameLayout(getContext());
            GradientDrawable bg = FormatUtil.solidDrawable(-16777216);
            bg.setCornerRadius(dp(5.0f));
            bg.setStroke(Math.max(1, dp(1.0f)), -12632257);
            card.setBackground(bg);

            ImageView backImg = new ImageView(getContext());
            Bitmap backBmp = game.loadBitmap("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\basic_interface\\collection_bg.bmp");
            if (backBmp != null) {
                BitmapDrawable backDraw = new BitmapDrawable(getResources(), backBmp);
                backDraw.setFilterBitmap(false);
                backDraw.setColorFilter(SkillInfoLayout.DARK_THEME_FILTER);
                backImg.setImageDrawable(backDraw);
                backImg.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                needsReload = true;
            }
            addPositioned(card, backImg, 0.0f, 0.0f, 280.0f, 140.0f);

            ImageView img = new ImageView(getContext());
            // a card that is not obtained shows info[4] if it is not empty, and otherwise info[1];
            // when there is no info the name is empty, and an empty name skips the load without
            // setting needsReload.
            String imageName = info == null ? "" : (!obtained && !info[4].isEmpty() ? info[4] : info[1]);
            Bitmap imgBmp = imageName.isEmpty() ? null :
                    game.loadBitmap("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\collection\\" + imageName + ".bmp");
            if (imgBmp != null) {
                img.setImageBitmap(imgBmp);
                img.setScaleType(ImageView.ScaleType.FIT_START);
            } else if (!imageName.isEmpty()) {
                needsReload = true;
            }
            addPositioned(card, img, 10.0f, 11.0f, 75.0f, 100.0f);

            long[] b = cardData;
            int slotMask = b.length > 8 ? (int) b[8] & 0xffff : 0;
            // for these three slot values maxCards stays 0 and the slot row is left out.
            boolean specialSlot = slotMask == 255 || slotMask == 254 || slotMask == 65280;
            int maxCards = 0;
            if (info != null && !specialSlot) {
                String countText = info[2];
                // a count that is not numeric leaves maxCards at 0, which drops the bracket suffix
                // and makes every slot show the disabled image.
                try { maxCards = Integer.parseInt(countText.trim()); } catch (Exception ignored) {}
            }

            // with a plus level of 3, obtained, and maxCards 2, the name becomes "+3 " then the
            // item name then " [2]".
            String nameText = (cardData[7] > 0 ? "+" + cardData[7] + " " : "")
                    + (cardData.length > 11 ? iv.itemName(cardData) : iv.getItemName(itemId, obtained))
                    + (maxCards > 0 && obtained ? " [" + maxCards + "]" : "");
            TextView nameLabel = createLabel(nameText, true);
            nameLabel.setSingleLine(true);
            addPositioned(card, nameLabel, 90.0f, 9.0f, 181.0f, 14.0f);

            ImageView closeBtn = createIconView("basic_interface\\sys_close_off.bmp");
            closeBtn.setPadding(dp(4.0f), dp(0.0f), dp(0.0f), dp(4.0f));
            closeBtn.setOnClickListener(new ActionClickListener(this, (byte) 6));
            addPositioned(card, closeBtn, 262.0f, 3.0f, 15.0f, 15.0f);

            // the preview button appears only when cardCount is positive and flags shares at least
            // one bit with mask 16129.
            if (cardCount > 0 && (flags & 16129) != 0) {
                FrameLayout prevFrame = new FrameLayout(getContext());
                ImageView prevBtn = createIconView("equip_preview\\btn_mounting_normal.bmp");
                prevBtn.setScaleType(ImageView.ScaleType.FIT_XY);
                prevFrame.addView(prevBtn, new FrameLayout.LayoutParams(-1, -1));
                TextView prevLabel = createLabel("Preview", false);
                prevLabel.setGravity(Gravity.CENTER);
                prevFrame.addView(prevLabel, new FrameLayout.LayoutParams(-1, -1));
                prevFrame.setOnClickListener(new AmountClickListener(this, itemId, (byte) 2));
                addPositioned(card, prevFrame, 9.0f, 115.0f, 80.0f, 20.0f);
            }

            ScrollView descScroll = new ScrollView(getContext());
            descScroll.setVerticalScrollBarEnabled(true);
            descScroll.setScrollbarFadingEnabled(false);
            descScroll.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
            // custom scrollbar thumb and track drawables need API 29; older devices keep the
            // default bar.
            if (Build.VERSION.SDK_INT >= 29) {
                GradientDrawable thumb = FormatUtil.solidDrawable(-4144960);
                thumb.setCornerRadius(dp(2.0f));
                descScroll.setVerticalScrollbarThumbDrawable(thumb);
                GradientDrawable track = new GradientDrawable();
                track.setColor(-14013910);
                track.setCornerRadius(dp(2.0f));
                descScroll.setVerticalScrollbarTrackDrawable(track);
            }
            String rawDesc = info == null ? "" : (obtained ? info[5] : info[6]);
            TextView descLabel = createLabel("", false);
            // convert newlines, then parse color tags (^RRGGBB)
            String parsed = rawDesc.replace((char) 30, '\n');
            SpannableStringBuilder ss = new SpannableStringBuilder();
            int pos = 0;
            int currentColor = 0xFFFFFFFF;
            for (int i = 0; i < parsed.length(); i++) {
                // the bound check makes sure all six digits exist before substring reads them.
                if (parsed.charAt(i) == '^' && i + 7 <= parsed.length()) {
                    String hex = parsed.substring(i + 1, i + 7);
                    if (hex.matches("[0-9A-Fa-f]{6}")) {
                        String before = parsed.substring(pos, i);
                        if (!before.isEmpty()) {
                            int start = ss.length();
                            ss.append(before);
                            ss.setSpan(new ForegroundColorSpan(currentColor), start, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        int rgb = Integer.parseInt(parsed.substring(i + 1, i + 7), 16);
                        // each channel is inverted and then remixed; the three weights for each
                        // output add up to 1, so ^000000 turns into white and ^FFFFFF into black.
                        float r = 255 - ((rgb >> 16) & 0xFF);
                        float g = 255 - ((rgb >> 8) & 0xFF);
                        float b2 = 255 - (rgb & 0xFF);
                        currentColor = 0xFF000000
                                | (Math.max(0, Math.min(255, Math.round(-0.574f * r + 1.43f * g + 0.144f * b2))) << 16)
                                | (Math.max(0, Math.min(255, Math.round(0.43f * g + 0.426f * r + 0.144f * b2))) << 8)
                                | Math.max(0, Math.min(255, Math.round(0.426f * r + 1.43f * g - 0.856f * b2)));
                        pos = i + 7;
                        // together with the loop's i++ this skips the whole seven-character tag.
                        i += 6;
                    }
                }
            }
            String remaining = parsed.substring(pos);
            if (!remaining.isEmpty()) {
                int start = ss.length();
                ss.append(remaining);
                ss.setSpan(new ForegroundColorSpan(currentColor), start, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            descLabel.setText(ss);

            // extra spacing is dp(18) minus 1.17 times the text size; at scale 1.03 that is 19 -
            // 12.87 = 6.13 pixels.
            descLabel.setLineSpacing(dp(18.0f) - dp(11.0f) * 1.17f, 1.0f);
            descLabel.setPadding(0, 0, dp(8.0f), dp(4.0f));
            descScroll.addView(descLabel);
            // measured at the exact column width with no height limit, so getMeasuredHeight is the
            // full height of the text before the card is sized.
            descLabel.measure(View.MeasureSpec.makeMeasureSpec(dp(170.0f), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int ch = (int) cardData[1];
            boolean hasActions = (ch == 4 || ch == 5 || ch == 12) && obtained;
            // the space reserved for the slot row comes out of maxHeight, and the card never grows
            // past dp(448).
            int available = Math.min(dp(448.0f), maxHeight - dp(16.0f) - (hasActions ? dp(36.0f) : 0));
            // at scale 1.03, with maxHeight 400, a slot row and text 500 tall: available =
            // min(461, 400 - 16 - 37) = 347, and cardH = max(144, min(347, 46 + 500)) = 347.
            int cardH = Math.max(dp(140.0f), Math.min(available, dp(45.0f) + descLabel.getMeasuredHeight()));

            // the description fills the card below its 35-unit top margin, leaving 10 units at the
            // bottom.
            FrameLayout.LayoutParams scrollLp = new FrameLayout.LayoutParams(dp(170.0f), cardH - dp(45.0f));
            scrollLp.leftMargin = dp(100.0f);
            scrollLp.topMargin = dp(35.0f);
            card.addView(descScroll, scrollLp);

            addView(card, new LayoutParams(dp(280.0f), cardH));
            int cardClass = (int) cardData[1];
            // this repeats the hasActions test but also requires !specialSlot.
            if ((cardClass == 4 || cardClass == 5 || cardClass == 12) && obtained && !specialSlot) {
                LinearLayout slotRow = new LinearLayout(getContext());
                GradientDrawable rowBg = FormatUtil.solidDrawable(-16777216);
                rowBg.setCornerRadius(dp(5.0f));
                rowBg.setStroke(Math.max(1, dp(1.0f)), -13157320);
                slotRow.setBackground(rowBg);
                slotRow.setPadding(dp(5.0f), dp(3.0f), dp(5.0f), dp(3.0f));

                // The four slots read cardData[8] to cardData[11], and a shorter record leaves the
                // missing slots empty. An empty slot below maxCards shows the empty image and the
                // rest the disabled one; with maxCards 2, slots 2 and 3 are disabled.
                for (int s = 0; s < 4; s++) {
                    int slotCard = s + 8 < cardData.length ? (int) cardData[s + 8] : 0;
                    final ImageView slotImg = new ImageView(getContext());
                    if (slotCard != 0) {
                        final Bitmap slotBmp = iv.loadItemBitmap(slotCard, true);
                        if (slotBmp != null) {
                            slotImg.setImageBitmap(slotBmp);
                        } else {
                            needsReload = true;
                        }
                    } else {
                        final Bitmap slotBmp = game.loadBitmap("data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\"
                                .concat(s < maxCards ? "empty_card_slot.bmp" : "basic_interface\\coparison_disable_card_slot.bmp"));
                        if (slotBmp != null) {
                            BitmapDrawable d = new BitmapDrawable(getResources(), slotBmp);
                            d.setFilterBitmap(false);
                            d.setColorFilter(SkillInfoLayout.DARK_THEME_FILTER);
                            slotImg.setImageDrawable(d);
                        } else {
                            needsReload = true;
                        }
                    }
                    LinearLayout.LayoutParams slotLp = new LinearLayout.LayoutParams(dp(24.0f), dp(24.0f));
                    slotLp.rightMargin = dp(2.0f);
                    slotRow.addView(slotImg, slotLp);
                }
                LayoutParams rowLp = new LayoutParams(dp(280.0f), -2);
                rowLp.topMargin = dp(3.0f);
                addView(slotRow, rowLp);
            }
        }
    }
}
