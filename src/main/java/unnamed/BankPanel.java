/*
 * Keeps the Zeny Storage window's views and screen density, along with builders for its parts: dp
 * turns dp into whole pixels, label styles text, and roundedBackground gives actionButton its
 * outlined or filled look.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.Charset;

import com.fenmerix.game.RefreshTask;

/**
 * State of the "Zeny Storage" window: HudButtonListener builds its dialog, and RefreshTask kind 0
 * keeps its labels and message up to date from bankState while it shows.
 */
public final class BankPanel
{
    public static final Charset charset = Charset.forName("EUC-KR");
    public final Context context;
    public final float density;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final RefreshTask refreshTask = new RefreshTask(this, (byte) 0);
    public Dialog dialog;
    public TextView bankLabel;
    public TextView onHandLabel;
    public EditText amountInput;
    public TextView messageView;
    /** Revision of the message last shown; -1 so the first one read is shown. */
    public int messageRevision = -1;

    public BankPanel(Context context)
    {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * The typed amount; empty, non-numeric or out-of-range text gives 0.
     */
    public final int selectedAmount()
    {
        try
        {
            // Integer.parseInt throws on empty text, letters or a value beyond int range, and the
            // catch also covers a null amountInput, so each of these gives 0.
            return Integer.parseInt(amountInput.getText().toString().trim());
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    public final int dp(float value)
    {
        // Rounds to the nearest pixel: at density 1.5, 4 dp gives 6 and 0.5 dp gives round(0.75) =
        // 1.
        return Math.round(value * density);
    }

    public final GradientDrawable roundedBackground(float radius, int fillColor, int strokeColor)
    {
        GradientDrawable drawable = FormatUtil.solidDrawable(fillColor);
        // The radius is scaled by density but not rounded, unlike dp.
        drawable.setCornerRadius(radius * density);
        // The stroke stays at least one pixel even where dp(1) rounds to 0, at a density under
        // 0.5.
        drawable.setStroke(Math.max(1, dp(1)), strokeColor);
        return drawable;
    }

    public final TextView label(String text, float size, int color, boolean bold)
    {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextSize(size);
        label.setTextColor(color);
        if (bold)
        {
            // Bold keeps the label's current typeface family.
            label.setTypeface(label.getTypeface(), Typeface.BOLD);
        }
        return label;
    }

    public final LinearLayout.LayoutParams rowParams(float topMarginDp, int height)
    {
        // The height is used as given, in pixels or a layout constant, while the top margin is
        // converted from dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        params.topMargin = dp(topMarginDp);
        return params;
    }

    public final TextView actionButton(String text, boolean filled)
    {
        TextView button = label(text, 16, filled ? -14738928 : -1523094, true);
        button.setGravity(Gravity.CENTER);
        // Filled uses the outline colour as its fill, with the other colour for the text; outlined
        // has a transparent fill (0) and text in the outline colour.
        button.setBackground(filled ? roundedBackground(12, -1523094, -1523094) : roundedBackground(12, 0, -1523094));
        return button;
    }
}
