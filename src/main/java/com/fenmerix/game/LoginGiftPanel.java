/*
 * Drives a 14-day login gift panel. requestClaim sends a numbered chat command and arms a 10 s
 * task, and onServerMessage parses the matching ~RHLOGIN status line into currentDay,
 * claimedCount, serverDate and lastResult. When the stored trigger allows it, onServerMessage
 * calls host.showLoginGift. If the gift list is not loaded, it instead starts a LoginGiftTask once
 * on a "login-gifts" thread. rebuildGifts redraws the cards, status message and button states from
 * this shared state, and schedules a retry while item icons are missing. reset and dismiss cancel
 * handler tasks and detach the view.
 */
package com.fenmerix.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LoginGiftClickListener;
import unnamed.FlowLayout;
import unnamed.FormatUtil;
import unnamed.GiftItem;
import unnamed.LoginGiftTask;
import unnamed.PagingState;
import unnamed.StatusPollTask;

public final class LoginGiftPanel extends FrameLayout {
    public final GameOverlay host;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public LinearLayout giftContainer;
    public TextView statusText;
    public TextView claimButton;
    public TextView refreshButton;
    /**
     * Converts logical sizes to pixels for toPixels, label text and corner radii; at 1.8,
     * toPixels(192.0F) = round(345.6) = 346.
     */
    public float density = 1.8F;
    /**
     * The source passed to requestClaim. onServerMessage shows the panel only for "manual", or for
     * "auto" when a claim is available.
     */
    public String trigger;
    /**
     * Set when the background load starts, so repeated status lines start only one thread.
     */
    public boolean fetching;
    /**
     * True from requestClaim until a matching status line arrives. While it is set, new requests
     * are refused and both buttons and every card are disabled.
     */
    public boolean pending;
    public boolean failed;
    public boolean ready;
    public boolean imagesMissing;
    public int currentDay;
    public int claimedCount;
    public int serverDate;
    /**
     * 3 is the value before any reply; rebuildGifts reports failure for negative values and
     * success for 0, so 3 selects neither message.
     */
    public int lastResult = 3;
    /**
     * Incremented for each request and echoed back as the first status field; replies carrying any
     * other value are ignored.
     */
    public int requestSeq;
    public List gifts;
    /**
     * All three tasks run on the main-looper handler and are cancelled with removeCallbacks at the
     * points that reschedule them or close the panel.
     */
    public final LoginGiftTask timeoutTask = new LoginGiftTask(this, (byte)1);
    public final StatusPollTask closeTask = new StatusPollTask(this, (byte)0);
    public final StatusPollTask imageRetryTask = new StatusPollTask(this, (byte)1);
    public static final Charset eucKr = Charset.forName("EUC-KR");

    public LoginGiftPanel(Context context, GameOverlay host) {
        super(context);
        this.host = host;
        this.setClickable(true);
    }

    public final void rebuildGifts() {
        // Nothing is drawn until both the container and the downloaded gift list exist.
        if (this.giftContainer != null && this.gifts != null) {
            this.imagesMissing = false;
            this.giftContainer.removeAllViews();
            // May be null, in which case no icon loads and every item counts as missing.
            ItemInfoView item = this.host.getInventoryPanel();
            ViewGroup row = null;

            for(int i = 0; i < this.gifts.size(); ++i) {
                // Seven cards per row: index 7 starts a new row, so the 14 days from fetchGifts
                // fill two rows of seven.
                int column = i % 7;
                if (column == 0) {
                    row = new LinearLayout(this.getContext());
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, this.toPixels(192.0F));
                    if (i > 0) {
                        rowParams.topMargin = this.toPixels(6.0F);
                    }

                    this.giftContainer.addView(row, rowParams);
                }

                PagingState g = (PagingState)this.gifts.get(i);
                // pageIndex holds the JSON day number. With currentDay 3, days 1 to 3 are claimed
                // and day 4 is claimable only if canClaim() holds; otherwise day 4 shows the
                // next-day text.
                boolean claimed = g.pageIndex <= this.currentDay;
                boolean claimable = g.pageIndex == this.currentDay + 1 && this.canClaim();

                String status;
                if (claimed) {
                    status = "\u2713 Claimed";
                } else if (claimable) {
                    status = "Claim today";
                } else if (g.pageIndex == this.currentDay + 1) {
                    status = "Next Manila day";
                } else {
                    status = "Day " + g.pageIndex;
                }

                LinearLayout card = new LinearLayout(this.getContext());
                card.setOrientation(1);
                card.setGravity(1);
                card.setPadding(this.toPixels(3.0F), this.toPixels(6.0F), this.toPixels(3.0F), this.toPixels(6.0F));
                // The fill depends first on claimable and then on loaded (the milestone flag); the
                // border depends only on loaded.
                GradientDrawable cardBg = this.roundedBox(0.0F, claimable ? -11846345 : (g.loaded ? -13029317 : -14409420), g.loaded ? -4023982 : -11450789);
                if (claimable) {
                    GradientDrawable highlight = new GradientDrawable();
                    highlight.setStroke(Math.max(1, this.toPixels(1.0F)), -930187);
                    // The second layer draws the highlight stroke inset by at least 1 px inside
                    // the base card border.
                    LayerDrawable layered = new LayerDrawable(new Drawable[]{cardBg, highlight});
                    int inset = Math.max(1, this.toPixels(1.0F));
                    layered.setLayerInset(1, inset, inset, inset, inset);
                    card.setBackground(layered);
                } else {
                    card.setBackground(cardBg);
                }

                // Only a claimable card with no request in flight gets a click listener. Claimed
                // cards are never claimable, so their alpha is 0.7 × 0.6 = 0.42, while other
                // locked cards get 0.6.
                boolean locked = !(claimable && !this.pending);
                card.setAlpha((claimed ? 0.7F : 1.0F) * (locked ? 0.6F : 1.0F));
                if (!locked) {
                    card.setOnClickListener(new LoginGiftClickListener(this, (byte)0));
                }

                card.addView(this.makeLabel("Day " + g.pageIndex, 12.0F, -403302, true), paramsWithTopMargin(0));
                ViewGroup grid = new FlowLayout(this.getContext(), this.toPixels(2.0F), this.toPixels(2.0F));
                ArrayList items = g.items;
                int itemCount = items.size();

                for(int itemIndex = 0; itemIndex < itemCount; ++itemIndex) {
                    GiftItem it = (GiftItem)items.get(itemIndex);
                    LinearLayout cell = new LinearLayout(this.getContext());
                    cell.setOrientation(1);
                    cell.setGravity(1);
                    ImageView icon = new ImageView(this.getContext());
                    icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    Bitmap bitmap = item != null ? item.loadItemBitmap(it.id, true) : null;
                    if (bitmap == null) {
                        this.imagesMissing = true;
                    } else {
                        BitmapDrawable iconDrawable = new BitmapDrawable(this.getResources(), bitmap);
                        iconDrawable.setFilterBitmap(false);
                        icon.setImageDrawable(iconDrawable);
                    }

                    cell.addView(icon, new LinearLayout.LayoutParams(this.toPixels(26.0F), this.toPixels(26.0F)));
                    cell.addView(this.makeLabel("\u00d7" + it.amount, 10.0F, -6997, false));
                    grid.addView(cell);
                }

                card.addView(grid, paramsWithTopMargin(this.toPixels(5.0F)));
                card.addView(this.makeLabel(String.format(Locale.US, "%,d Zeny", g.pageCount), 10.0F, -6997, false), paramsWithTopMargin(this.toPixels(5.0F)));
                // A zero-height spacer with weight 1 pushes the status label to the bottom of the
                // card.
                card.addView(new View(this.getContext()), new LinearLayout.LayoutParams(1, 0, 1.0F));
                TextView statusLabel = this.makeLabel(status, 10.0F, -6997, false);
                statusLabel.setGravity(17);
                card.addView(statusLabel, paramsWithTopMargin(this.toPixels(5.0F)));
                // Width 0 with weight 1 gives each card an equal share of the row; only cards
                // after the first in a row get a left margin.
                LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(0, -1, 1.0F);
                if (column != 0) {
                    cardParams.leftMargin = this.toPixels(6.0F);
                }

                // row is already set here, because the first index of every group of seven created
                // it.
                row.addView(card, cardParams);
            }

            String message;
            // The first matching branch wins, so a timeout or a delivery result hides the progress
            // messages.
            if (this.failed) {
                message = "The server did not respond. Refresh before trying again.";
            } else if (this.lastResult < 0) {
                message = "Delivery failed. No gift was consumed; refresh and try again.";
            } else if (this.lastResult == 0) {
                message = "Gift sent! Your RODEX mailbox is opening with your rewards.";
            } else if (this.currentDay >= 14) {
                message = "All 14 gifts claimed. Thank you for adventuring with Ember Vale!";
            } else if (this.canClaim()) {
                message = "Day " + (this.currentDay + 1) + " is ready to claim.";
            } else if (this.serverDate == 0) {
                message = "Checking your progress\u2026";
            } else {
                message = "Day " + this.currentDay + " claimed. Your next gift unlocks after midnight, Manila time.";
            }

            this.statusText.setText(message);
            // Claim is enabled only when nothing is pending and canClaim() holds; Refresh depends
            // only on pending.
            boolean claimEnabled = !this.pending && this.canClaim();
            this.claimButton.setEnabled(claimEnabled);
            this.claimButton.setAlpha(claimEnabled ? 1.0F : 0.6F);
            boolean busy = this.pending;
            this.refreshButton.setEnabled(!busy);
            this.refreshButton.setAlpha(!busy ? 1.0F : 0.6F);
            // Removed before reposting, so repeated rebuilds keep a single image retry pending,
            // 500 ms out.
            this.handler.removeCallbacks(this.imageRetryTask);
            if (this.imagesMissing) {
                this.handler.postDelayed(this.imageRetryTask, 500L);
            }

        }
    }

    public final boolean canClaim() {
        // Both conditions must hold: fewer than 14 days claimed, and claimedCount below the
        // serverDate from the last status line.
        return this.currentDay < 14 && this.claimedCount < this.serverDate;
    }

    /**
     * A blocking HTTP GET, so it must run off the main thread. It returns null for a non-200 code
     * or a days array whose length is not 14; I/O errors and malformed JSON throw.
     */
    public static ArrayList fetchGifts() throws IOException, JSONException {
        URL url = new URL("https://play.gameportal.example/portal/data/login-gifts.json");
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setUseCaches(false);

        try {
            InputStream in = conn.getInputStream();
            Throwable primaryError = null;

            try {
                if (conn.getResponseCode() != 200) {
                    return null;
                }

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];

                int read;
                // Reads until read() returns -1 (or 0), collecting the whole body before parsing
                // it as UTF-8.
                while((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }

                JSONArray days = (new JSONObject(out.toString("UTF-8"))).getJSONArray("days");
                if (days.length() != 14) {
                    return null;
                }

                ArrayList collected = new ArrayList();

                for(int index = 0; index < days.length(); ++index) {
                    JSONObject day = days.getJSONObject(index);
                    PagingState gift = new PagingState();
                    // Day fields map onto PagingState: day into pageIndex, zeny into pageCount (0
                    // if absent), and milestone into loaded (false if absent).
                    gift.pageIndex = day.getInt("day");
                    gift.pageCount = day.optInt("zeny");
                    gift.loaded = day.optBoolean("milestone");
                    JSONArray items = day.optJSONArray("items");
                    if (items != null) {
                        for(int itemIndex = 0; itemIndex < items.length(); ++itemIndex) {
                            JSONObject item = items.getJSONObject(itemIndex);
                            GiftItem giftItem = new GiftItem();
                            giftItem.id = item.getInt("id");
                            // amount defaults to 1 when it is absent; a missing id throws
                            // JSONException, which aborts the whole list.
                            giftItem.amount = item.optInt("amount", 1);
                            item.optString("name");
                            gift.items.add(giftItem);
                        }
                    }

                    collected.add(gift);
                }

                return collected;
            } catch (Throwable error) {
                // Remembered so that an error from close is attached as suppressed instead of
                // replacing the original error.
                primaryError = error;
                throw error;
            } finally {
                if (in != null) {
                    if (primaryError != null) {
                        try {
                            in.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                        }
                    } else {
                        in.close();
                    }
                }

            }
        } finally {
            // Sits in the outer finally, so it runs even when getInputStream throws.
            conn.disconnect();
        }
    }

    public static LinearLayout.LayoutParams paramsWithTopMargin(int topMargin) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -2);
        p.gravity = 1;
        p.topMargin = topMargin;
        return p;
    }

    public final GradientDrawable roundedBox(float radiusDp, int fill, int stroke) {
        GradientDrawable d = FormatUtil.solidDrawable(fill);
        // Only the corner radius is scaled here. The stroke uses toPixels with a 1 px floor, and a
        // stroke colour of 0 means no border.
        d.setCornerRadius(radiusDp * this.density);
        if (stroke != 0) {
            d.setStroke(Math.max(1, this.toPixels(1.0F)), stroke);
        }

        return d;
    }

    public final TextView makeButton(String title, boolean gold) {
        int textColor;
        if (gold) {
            textColor = -14542057;
        } else {
            textColor = -6997;
        }

        // The gold variant gets bold text and its own fill; both variants share one border colour
        // and 12 logical px text.
        TextView b = this.makeLabel(title, 12.0F, textColor, gold);
        b.setGravity(17);
        b.setPadding(this.toPixels(12.0F), this.toPixels(7.0F), this.toPixels(12.0F), this.toPixels(7.0F));
        GradientDrawable background;
        if (gold) {
            background = this.roundedBox(5.0F, -2904738, -7637946);
        } else {
            background = this.roundedBox(5.0F, -12832697, -7637946);
        }

        b.setBackground(background);
        b.setSingleLine(true);
        b.setEllipsize(TextUtils.TruncateAt.END);
        return b;
    }

    public final void dismiss() {
        // Clearing trigger stops later status lines from reopening the panel; timeoutTask stays
        // scheduled.
        this.trigger = null;
        this.handler.removeCallbacks(this.closeTask);
        this.handler.removeCallbacks(this.imageRetryTask);
        if (this.getParent() != null) {
            ((ViewGroup)this.getParent()).removeView(this);
        }

    }

    public final void onServerMessage(String text) {
        for (String line : text.split("\n")) {
            // Status lines look like ~RHLOGIN:seq:day:claimed:date:result
            if (line.startsWith("~RHLOGIN:")) {
                // The prefix is stripped and the rest is split on ':'. A line is used only with
                // exactly five fields; any other count is skipped silently.
                String[] p = line.substring("~RHLOGIN:".length()).trim().split(":");
                if (p.length == 5) {
                    int seq;
                    int day;
                    int claimed;
                    int date;
                    int result;
                    try {
                        seq = Integer.parseInt(p[0]);
                        day = Integer.parseInt(p[1]);
                        claimed = Integer.parseInt(p[2]);
                        date = Integer.parseInt(p[3]);
                        result = Integer.parseInt(p[4]);
                    } catch (NumberFormatException e) {
                        // A non-numeric field skips only this line, and later lines are still
                        // read.
                        continue;
                    }

                    // Only the reply to the newest request is accepted, and only with day at most
                    // 14 and date not below a fixed floor.
                    if (seq == this.requestSeq && day <= 14 && date >= 20260101) {
                        this.handler.removeCallbacks(this.timeoutTask);
                        this.pending = false;
                        this.failed = false;
                        this.currentDay = day;
                        this.claimedCount = claimed;
                        this.serverDate = date;
                        this.lastResult = result;
                        // && binds tighter than ||, so "manual" always qualifies and "auto" only
                        // when a claim is available.
                        if ("manual".equals(this.trigger) || "auto".equals(this.trigger) && this.canClaim()) {
                            if (this.gifts != null) {
                                this.host.showLoginGift(this);
                                this.rebuildGifts();
                            } else if (!this.fetching) {
                                // Set before the thread starts, so another status line during the
                                // download does not start a second thread.
                                this.fetching = true;
                                (new Thread(new LoginGiftTask(this, (byte)0), "login-gifts")).start();
                            }
                        }

                        // rebuildGifts may run twice for one status line when the branch above
                        // already called it.
                        if (this.getParent() != null) {
                            this.rebuildGifts();
                        }
                    }
                }
            }
        }

    }

    public final void requestClaim(String action, String source) {
        // A call made while a request is pending is ignored, including its source.
        if (!this.pending) {
            this.pending = true;
            this.failed = false;
            this.trigger = source;
            ++this.requestSeq;
            this.handler.removeCallbacks(this.timeoutTask);
            // Restarts the 10 s task for this request; a matching status line removes it.
            this.handler.postDelayed(this.timeoutTask, 10000L);
            // Example: action "claim" with requestSeq 2 sends "@logingift webclaim 2", encoded as
            // EUC-KR.
            NativeBridge.chatSend(0, ("@logingift web" + action + ' ' + this.requestSeq).getBytes(eucKr));
            if (this.getParent() != null) {
                this.rebuildGifts();
            }

        }
    }

    public final void reset() {
        this.handler.removeCallbacks(this.timeoutTask);
        this.handler.removeCallbacks(this.closeTask);
        // Returns to the no-data state: serverDate 0 gives the checking message and lastResult 3
        // gives no result message. gifts and fetching are left as they are, so a loaded list is
        // reused.
        this.serverDate = 0;
        this.claimedCount = 0;
        this.currentDay = 0;
        this.lastResult = 3;
        this.requestSeq = 0;
        this.failed = false;
        this.pending = false;
        this.ready = false;
        this.trigger = null;
        this.dismiss();
    }

    public final TextView makeLabel(String text, float logicalSize, int color, boolean bold) {
        TextView v = new TextView(this.getContext());
        v.setText(text);
        v.setTextColor(color);
        v.setTextSize(0, logicalSize * this.density);
        v.setTypeface(Typeface.create("sans-serif", bold ? 1 : 0));
        v.setIncludeFontPadding(false);
        // Line height is 1.15× and font padding is off, which keeps labels compact in the small
        // cards.
        v.setLineSpacing(0.0F, 1.15F);
        return v;
    }

    public final int toPixels(float dp) {
        // Example: toPixels(6.0F) = round(10.8) = 11 at density 1.8.
        return Math.round(dp * this.density);
    }
}
