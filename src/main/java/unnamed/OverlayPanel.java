/*
 * Builds a floating panel of scaled labels, buttons and progress bars, and ties a background
 * worker and a main-thread update task to the panel's lifetime. Sizes come from dp, which
 * multiplies by the panel's own scale factor instead of the display density. startWorker launches
 * one worker, tagged with the current generation, and only while the panel is attached. dismiss
 * bumps the generation, cancels the pending update task and detaches the panel, so a worker that
 * compares its tag with generation can tell it is stale.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class OverlayPanel extends FrameLayout {

    public final TextView[][] grid;

    public final View[] bars;

    public final View[] accentLines;

    public final TaskRunnable updateTask;

    public final ArrayList buttons;

    public float scale;

    /**
     * Incremented by each dismiss; a worker receives the value that was current when it started.
     */
    public int generation;

    public String text;

    /**
     * Never reset here, so each instance starts at most one worker.
     */
    public boolean threadStarted;

    public int maxHeight;

    public TextView actionButton;

    public TextView timeView;

    public TextView detailView;

    public TextView statusView;

    public TextView viewMatchButton;

    public final Handler mainHandler;

    public final ArrayList itemViews;

    public final com.fenmerix.game.GameOverlay host;

    public static final String[] COLOR_NAMES = {"red", "blue", "white"};

    public OverlayPanel(Context context, com.fenmerix.game.GameOverlay host) {
        super(context);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.scale = 1.8f;
        this.grid = new TextView[3][6];
        this.itemViews = new ArrayList();
        this.buttons = new ArrayList();
        this.bars = new View[3];
        this.accentLines = new View[3];
        this.updateTask = new TaskRunnable(this, (byte) 4);
        this.host = host;
        // A clickable frame consumes touches, keeping them from reaching views behind the panel.
        setClickable(true);
    }

    public final TextView makeButton(String text) {
        TextView button = createLabel(text, 13.0f, -3890, false);
        button.setGravity(17);
        // Gravity 17 centers the text; horizontal padding 11 and vertical padding 7 become 20 and
        // 13 px at the default scale of 1.8.
        button.setPadding(dp(11.0f), dp(7.0f), dp(11.0f), dp(7.0f));
        GradientDrawable background = new GradientDrawable();
        background.setColor(-13351329);
        background.setCornerRadius(dp(4.0f));
        // Kept at 1 px or more, even when a small scale rounds dp(1) down to 0.
        background.setStroke(Math.max(1, dp(1.0f)), -7570339);
        button.setBackground(background);
        return button;
    }

    public final void dismiss() {
        this.generation++;
        // Removes only queued runs of updateTask; a worker thread that is already running is not
        // touched here.
        this.mainHandler.removeCallbacks(this.updateTask);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public final LinearLayout.LayoutParams createLayoutParams() {

        android.widget.LinearLayout.LayoutParams params =
                new android.widget.LinearLayout.LayoutParams(-1, -2);
        params.leftMargin = dp(14.0f);
        params.rightMargin = dp(14.0f);
        params.topMargin = dp(13.0f);
        params.bottomMargin = 0;
        return params;
    }

    public final void startWorker() {
        if (!threadStarted && getParent() != null) {
            threadStarted = true;
            // Captured before the thread starts, so any later dismiss leaves generation different
            // from gen.
            int gen = generation;
            Thread worker = new Thread(new WorkerRunnable(this, gen, (byte) 0), "guardian-wars");
            worker.start();
        }
    }

    public final void setProgressBackground(View view, int fillColor, float fraction) {
        GradientDrawable drawable = FormatUtil.solidDrawable(-11905690);
        drawable.setCornerRadius(dp(6.0f));
        GradientDrawable fill = new GradientDrawable();
        fill.setColor(fillColor);
        fill.setCornerRadius(dp(6.0f));
        Drawable clipped = new ClipDrawable(fill, 8388611, 1);
        // The level is the clamped fraction on ClipDrawable's 0 to 10000 scale, revealed from the
        // start edge: 0.25 gives 2500, 1.4 gives 10000 and -0.2 gives 0.
        clipped.setLevel(Math.round(10000.0f * Math.max(0.0f, Math.min(1.0f, fraction))));
        // The track layer is drawn first, with the clipped fill on top of it.
        LayerDrawable drawable1 = new LayerDrawable(new Drawable[]{drawable, clipped});
        view.setBackground(drawable1);
    }

    public final TextView createLabel(String text, float textSize, int color, boolean bold) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(color);
        // The size is in raw pixels, scaled the same way as dp: 13 at scale 1.8 gives 23.4 px.
        textView.setTextSize(0, textSize * this.scale);
        textView.setTypeface(Typeface.create("sans-serif", bold ? 1 : 0));
        textView.setIncludeFontPadding(false);
        return textView;
    }

    public final int dp(float value) {
        // With the default scale of 1.8, dp(14) gives round(25.2) = 25.
        return Math.round(value * this.scale);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // caps the height when a maximum is set
        int i = this.maxHeight;
        if (i > 0) {
            // AT_MOST lets the content be shorter than maxHeight but never taller, and it replaces
            // whatever height spec the parent passed.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(i, Integer.MIN_VALUE);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
