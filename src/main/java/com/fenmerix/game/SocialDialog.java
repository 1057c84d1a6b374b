/*
 * Builds a full-height rounded dialog for one social tab: 0 is party, 1 is guild, any other value
 * is quests. It has a title row with a close button above a scrollable content area, and offers
 * small view factories for filling that area. show dismisses any open dialog, stores the tab,
 * resets lastSignature and, after showing, posts refreshTask on the main-thread handler.
 * readSocialRows turns the native social state into rows of tab-separated fields.
 */
package com.fenmerix.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.util.ArrayList;

import unnamed.ActionClickListener;
import unnamed.FormatUtil;
import unnamed.SocialDismissListener;

public final class SocialDialog {
  public static final Charset eucKrCharset = Charset.forName("EUC-KR");
  public final Context context;
  public final Handler handler = new Handler(Looper.getMainLooper());
  public final RefreshTask refreshTask = new RefreshTask(this, (byte)8);
  /**
   * Cached at construction for every dp-to-pixel conversion in toPixels and makeRoundedBackground.
   */
  public final float density;
  public AlertDialog alertDialog;
  public byte tab;
  /**
   * Reset to -1 on every show.
   */
  public int lastSignature = -1;
  public Dialog dialog;
  public LinearLayout content;

  public SocialDialog(Context context) {
    this.context = context;
    this.density = context.getResources().getDisplayMetrics().density;
  }

  /**
   * Catching Exception covers null input as well as malformed numbers; both give 0.
   */
  public static long parseLong(String string) {
    try {
      return Long.parseLong(string.trim());
    } catch (Exception e) {
      return 0L;
    }
  }

  public static ArrayList readSocialRows() {
    ArrayList result = new ArrayList();

    // Blank lines are dropped. The -1 split limit keeps trailing empty columns, so each row keeps
    // its full field count.
    for(String line : new String(NativeBridge.socialState(), eucKrCharset).split("\n")) {
      if (!line.isEmpty()) {
         result.add(line.split("\t", -1));
      }
    }

    return result;
  }

  public final TextView makeButton(String label, boolean selected, View.OnClickListener onClick) {
    // A selected button has an accent fill with dark text; an unselected one has a transparent
    // fill with accent text and outline. Gravity 17 centres the label.
    TextView view = this.makeLabel(label, 14.0F, selected ? -14738928 : -1523094, true);
    view.setGravity(17);
    view.setBackground(selected ? this.makeRoundedBackground(11.0F, -1523094, -1523094) : this.makeRoundedBackground(11.0F, 0, -1523094));
    view.setOnClickListener(onClick);
    return view;
  }

  public final GradientDrawable makeRoundedBackground(float cornerDp, int fillColor, int strokeColor) {
    GradientDrawable drawable = FormatUtil.solidDrawable(fillColor);
    drawable.setCornerRadius(cornerDp * this.density);
    // The stroke stays at least 1 px even when 1 dp rounds to 0.
    drawable.setStroke(Math.max(1, this.toPixels(1.0F)), strokeColor);
    return drawable;
  }

  public final LinearLayout.LayoutParams makeMarginParams(float topMarginDp, int height) {
    // -1 is MATCH_PARENT width; only the top margin is converted from dp.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, height);
    params.topMargin = this.toPixels(topMarginDp);
    return params;
  }

  public final EditText makeEditText(String hint) {
    EditText editText = new EditText(this.context);
    editText.setHint(hint);
    // Input type 1 is plain single-line text.
    editText.setInputType(1);
    editText.setSingleLine(true);
    editText.setTextColor(-857384);
    editText.setHintTextColor(-8554648);
    editText.setPadding(this.toPixels(12.0F), 0, this.toPixels(12.0F), 0);
    editText.setBackground(this.makeRoundedBackground(10.0F, -15065813, 1726530154));
    return editText;
  }

  public final TextView makeLabel(String text, float textSize, int textColor, boolean bold) {
    TextView label = new TextView(this.context);
    label.setText(text);
    label.setTextSize(textSize);
    label.setTextColor(textColor);
    if (bold) {
      label.setTypeface(label.getTypeface(), Typeface.BOLD);
    }

    return label;
  }

  public final void show(int tab) {
    this.tab = (byte)tab;
    this.lastSignature = -1;
    // The guild tab sends social request 5 with no payload before the dialog is built.
    if (tab == 1) {
      NativeBridge.social(5, (byte[])null);
    }

    // Dismissing the old dialog first keeps only one on screen when show is called again.
    if (this.dialog != null && this.dialog.isShowing()) {
      this.dialog.dismiss();
    }

    this.dialog = new Dialog(this.context);
    this.dialog.requestWindowFeature(1);
    LinearLayout root = new LinearLayout(this.context);
    root.setOrientation(1);
    root.setPadding(this.toPixels(16.0F), this.toPixels(12.0F), this.toPixels(16.0F), this.toPixels(12.0F));
    root.setBackground(this.makeRoundedBackground(16.0F, -183759336, 1944633962));
    LinearLayout headerRow = new LinearLayout(this.context);
    headerRow.setGravity(16);
    // Weight 1 on the title pushes the close button to the right edge.
    headerRow.addView(this.makeLabel(tab == 0 ? "Party" : (tab == 1 ? "Guild" : "Quests"), 20.0F, -1523094, true), new LinearLayout.LayoutParams(0, -2, 1.0F));
    TextView closeButton = this.makeLabel("✕", 18.0F, -4673376, true);
    closeButton.setPadding(this.toPixels(14.0F), 0, this.toPixels(4.0F), 0);
    closeButton.setOnClickListener(new ActionClickListener(this, (byte)12));
    headerRow.addView(closeButton);
    root.addView(headerRow);
    ScrollView scroll = new ScrollView(this.context);
    this.content = new LinearLayout(this.context);
    this.content.setOrientation(1);
    scroll.addView(this.content);
    // Zero height with weight 1 lets the scroll area take all the height left under the header.
    LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(-1, 0, 1.0F);
    scrollParams.topMargin = this.toPixels(8.0F);
    root.addView(scroll, scrollParams);
    this.dialog.setContentView(root);
    Window window = this.dialog.getWindow();
    if (window != null) {
      // A transparent window background lets the root's rounded corners show.
      window.setBackgroundDrawable(new ColorDrawable(0));
      int screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
      int screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
      // Width is the smaller of 560 dp and the screen minus 24 dp; height is the screen minus 24
      // dp.
      window.setLayout(Math.min(this.toPixels(560.0F), screenWidth - this.toPixels(24.0F)), screenHeight - this.toPixels(24.0F));
    }

    this.dialog.setOnDismissListener(new SocialDismissListener(this));
    this.dialog.show();
    this.handler.post(this.refreshTask);
  }

  /**
   * For example, density 2.75 turns 12 dp into 33 px.
   */
  public final int toPixels(float dp) {
    return Math.round(dp * this.density);
  }
}
