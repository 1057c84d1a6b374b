/*
 * Builds the scaled pieces of an NPC dialogue layer: a rounded panel background, buttons with
 * their row params, and colour-coded text. Each size goes through dp, so scale must be set first.
 * The constructor only queues the refresh task, which runs on the main looper after construction
 * returns.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.Charset;

import com.fenmerix.game.RefreshTask;

/**
 * Layer for NPC dialogue over the game. Its own RefreshTask (kind 6) reads npcState and builds the
 * text box and the choice list into it; sizes follow scale, the view height over 600.
 */
public final class NpcDialogView extends FrameLayout
{
    public static final Charset charset = Charset.forName("EUC-KR");
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String lastText;
    public float scale;

    public NpcDialogView(Context context)
    {
        super(context);
        handler.post(new RefreshTask(this, (byte) 6));
    }

    /**
     * Colour codes "^RRGGBB" colour the text after them; ^000000 goes back to the box's own text
     * colour.
     */
    public static CharSequence translate(String text)
    {
        SpannableStringBuilder out = new SpannableStringBuilder();
        int color = 0;
        // The lookahead split keeps each code with the text after it. For example, "Hi
        // ^FF0000red^000000back" gives "Hi ", "^FF0000red" and "^000000back"; empty text gives one
        // empty part and an empty result.
        for (String part : text.split("(?=\\^[0-9a-fA-F]{6})"))
        {
            if (part.matches("(?s)\\^[0-9a-fA-F]{6}.*"))
            {
                // The colour carries over to later parts until another code changes it, and parts
                // before the first code stay at 0.
                color = Integer.parseInt(part.substring(1, 7), 16);
                part = part.substring(7);
            }
            int start = out.length();
            out.append(part);
            if (color != 0)
            {
                // The alpha byte is forced to opaque, so ^FF0000 becomes 0xFFFF0000. A colour of 0
                // adds no span, so that text keeps the TextView's own colour.
                out.setSpan(new ForegroundColorSpan(0xFF000000 | color), start, out.length(), 33);
            }
        }
        return out;
    }

    public final int dp(float value)
    {
        // Rounds after scaling: with scale 1.5 (a view 900 pixels high), dp(22) is 33. While scale
        // is still 0, its default, every size comes out as 0.
        return Math.round(value * scale);
    }

    public final Drawable createBackground()
    {
        GradientDrawable background = FormatUtil.solidDrawable(0xF2FFF8EA);
        background.setCornerRadius(dp(20));
        background.setStroke(dp(3), 0xFFC99A3A);
        return background;
    }

    /**
     * A stroke colour of 0 leaves the button without a border.
     */
    public final TextView makeButton(String label, int fillColor, int strokeColor, View.OnClickListener listener)
    {
        TextView button = new TextView(getContext());
        button.setText(label);
        button.setTextColor(0xFF2A2116);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(22));
        button.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(24), 0, dp(24), 0);
        GradientDrawable background = FormatUtil.solidDrawable(fillColor);
        background.setCornerRadius(dp(16));
        if (strokeColor != 0)
        {
            background.setStroke(dp(2), strokeColor);
        }
        button.setBackground(background);
        button.setOnClickListener(listener);
        return button;
    }

    public final LinearLayout.LayoutParams buttonParams()
    {
        // The width wraps the label and the height is fixed; the left margin spaces buttons placed
        // side by side in a row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(60));
        params.leftMargin = dp(10);
        return params;
    }
}
