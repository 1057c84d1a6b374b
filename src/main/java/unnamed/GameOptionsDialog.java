/*
 * Builds a scaled options panel from bitmap textures: show clears and rebuilds a title bar, close
 * icon, label and a column of image buttons picked by inGame and canSave. Positions and sizes are
 * in design units converted by scaled, so scale must be set before any view is placed. Buttons
 * stack by buttonCount, which onMeasure reuses for the panel's exact size, and texture misses set
 * texturesMissing, which gates openedAt on the next show.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmerix.game.GameOptionRunnable;
import com.fenmerix.game.GameOverlay;

public final class GameOptionsDialog extends FrameLayout {
  public final GameOverlay game;
  public float scale;
  public boolean inGame, canSave, texturesMissing;
  public int buttonCount;
  public long openedAt, updatedAt;

  public GameOptionsDialog(Context context, GameOverlay host) {
    super(context);
    game = host;
    // A clickable view consumes touches, so taps on the panel's background do not pass to views
    // behind it.
    setClickable(true);
  }

  public final void addButton(String baseName, Runnable action) {
    ImageView view = new ImageView(getContext());
    BitmapDrawable up = loadTexture(baseName.concat("a.bmp"));
    BitmapDrawable down = loadTexture(baseName.concat("c.bmp"));
    if (up != null) {
      StateListDrawable states = new StateListDrawable();
      if (down != null) {
        // The pressed state is added before the empty state set, since StateListDrawable uses the
        // first matching entry and the empty set matches everything.
        states.addState(new int[] {android.R.attr.state_pressed}, down);
      }
      states.addState(new int[0], up);
      view.setImageDrawable(states);
    }
    view.setScaleType(ImageView.ScaleType.FIT_XY);
    view.setOnClickListener(new RunnableClickListener(action, (byte) 1));
    // Rows start 23 units down, under the title bar: button 0 at y 23, button 1 at y 46.
    placeView(view, 30f, 23f + buttonCount * 23, 221f, 20f);
    ++buttonCount;
  }

  public final BitmapDrawable loadTexture(String name) {
    String assetName = "data\\texture\\\uc720\uc800\uc778\ud130\ud398\uc774\uc2a4\\".concat(name);
    Bitmap bitmap = game.loadBitmap(assetName);
    if (bitmap != null) {
      BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
      // Filtering off keeps scaled bitmaps pixel-sharp instead of smoothed.
      drawable.setFilterBitmap(false);
      drawable.setColorFilter(SkillInfoLayout.DARK_THEME_FILTER);
      return drawable;
    } else {
      texturesMissing = true;
      return null;
    }
  }

  public final void placeView(View view, float x, float y, float w, float h) {
    LayoutParams lp = new LayoutParams(scaled(w), scaled(h));
    lp.leftMargin = scaled(x);
    lp.topMargin = scaled(y);
    addView(view, lp);
  }

  public final void show(float uiScale, boolean inGame, boolean canSave) {
    removeAllViews();
    long now = System.currentTimeMillis();
    // texturesMissing still holds the previous show's result here, so openedAt only moves when
    // that show found every texture; the flag is then cleared and refilled by this show's loads.
    if (!texturesMissing) openedAt = now;
    updatedAt = now;
    texturesMissing = false;
    this.inGame = inGame;
    this.canSave = canSave;
    // Example: uiScale 1 gives 1.5 * 412 / 600 = 1.03, so the 280-unit width becomes round(288.4)
    // = 288 px.
    this.scale = uiScale * 1.5f * 412f / 600f;
    GradientDrawable bg = FormatUtil.solidDrawable(Color.BLACK);
    bg.setCornerRadius(scaled(5f));
    // Math.max keeps the border at least 1 px when a small scale rounds it to 0.
    bg.setStroke(Math.max(1, scaled(1f)), 0xFF373C38);
    setBackground(bg);
    setElevation(scaled(24f));
    ImageView title = new ImageView(getContext());
    BitmapDrawable titleBarTex = loadTexture("basic_interface\\titlebar_fix.bmp");
    if (titleBarTex != null) title.setImageDrawable(titleBarTex);
    title.setScaleType(ImageView.ScaleType.FIT_XY);
    title.setScaleType(ImageView.ScaleType.FIT_START);
    placeView(title, 0f, 0f, 280f, 17f);
    ImageView closeButton = new ImageView(getContext());
    BitmapDrawable closeTex = loadTexture("basic_interface\\sys_base_off.bmp");
    if (closeTex != null) closeButton.setImageDrawable(closeTex);
    closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
    placeView(closeButton, 4f, 3f, 11f, 11f);
    TextView titleText = new TextView(getContext());
    titleText.setText("Game Options");
    titleText.setTextColor(Color.WHITE);
    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(11f));
    titleText.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
    titleText.setIncludeFontPadding(false);
    titleText.setSingleLine(true);
    placeView(titleText, 18f, 3f, 240f, 14f);
    buttonCount = 0;
    if (this.inGame) {
      if (this.canSave) {
        addButton("esc_05", new GameOptionRunnable(this, (byte) 0));
      }
      addButton("esc_04", new GameOptionRunnable(this, (byte) 1));
    }
    addButton("esc_01", new GameOptionRunnable(this, (byte) 2));
    if (!this.inGame) {
      addButton("esc_06", new SettingsRunnable(this, (byte) 0));
      addButton("esc_07", new SettingsRunnable(this, (byte) 1));
      addButton("esc_08", new SettingsRunnable(this, (byte) 2));
    }
    addButton("esc_03", new GameOptionRunnable(this, (byte) 3));
    addButton("esc_02", new SettingsRunnable(this, (byte) 3));
  }

  public final int scaled(float value) { return Math.round(value * scale); }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Ignores the parent's specs: height is the title row, one 23-unit row per button and a 3-unit
    // bottom margin, e.g. four buttons give 23 + 92 + 3 = 118 units.
    super.onMeasure(
        MeasureSpec.makeMeasureSpec(scaled(280f), MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(scaled(23f + buttonCount * 23 + 3f), MeasureSpec.EXACTLY));
  }
}
