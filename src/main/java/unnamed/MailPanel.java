package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.Charset;

import com.fenmerix.game.RefreshTask;

/**
 * State of the mail window: HudButtonListener builds its dialog, and RefreshTask kind 5 fills the
 * inbox, the reading pane and the notice line from mailState while it shows.
 */
public final class MailPanel
{
    public static final Charset charset = Charset.forName("EUC-KR");
    public final Context context;
    public final float density;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final RefreshTask refreshTask = new RefreshTask(this, (byte) 5);
    public Dialog dialog;
    public LinearLayout inboxList;
    public LinearLayout readingPane;
    public TextView noticeLabel;
    /** Key and id of the mail being read; the key is empty while none is chosen. */
    public String mailKey = "";
    public int mailIndex;
    /** Last mailState signature drawn; -1 stands for a state without one. */
    public int selectedId = -1;

    public MailPanel(Context context)
    {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Null, blank, non-numeric or out-of-range text gives 0.
     */
    public static long parseLongOrZero(String value)
    {
        try
        {
            return Long.parseLong(value.trim());
        }
        catch (Exception e)
        {
            return 0L;
        }
    }

    public final int dp(float value)
    {
        return Math.round(value * density);
    }

    public final GradientDrawable roundedBackground(float radius, int fillColor, int strokeColor)
    {
        GradientDrawable drawable = FormatUtil.solidDrawable(fillColor);
        drawable.setCornerRadius(radius * density);
        drawable.setStroke(Math.max(1, dp(1)), strokeColor);
        return drawable;
    }

    public final TextView createLabel(String text, float size, int color, boolean bold)
    {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextSize(size);
        label.setTextColor(color);
        if (bold)
        {
            label.setTypeface(label.getTypeface(), Typeface.BOLD);
        }
        return label;
    }

    public final TextView createButton(String text, boolean filled, View.OnClickListener listener)
    {
        TextView button = createLabel(text, 14, filled ? -14738928 : -1523094, true);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(14), 0, dp(14), 0);
        button.setBackground(filled ? roundedBackground(11, -1523094, -1523094) : roundedBackground(11, 0, -1523094));
        button.setOnClickListener(listener);
        return button;
    }

    public final LinearLayout.LayoutParams buttonParams()
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(40));
        params.rightMargin = dp(8);
        return params;
    }
}
