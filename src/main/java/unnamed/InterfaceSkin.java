package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.fenmerix.game.SkillTooltip;

/**
 * The skin of the native-style windows (equip, skill tree, status, emotion list, equip preview).
 * Sizes are design units times the window's scale. The colours are the native client's light
 * window colours passed through SkillTooltip.adjustColor, the same dark-theme shift that
 * SkillInfoLayout.DARK_THEME_FILTER gives the textures inside the windows.
 */
public final class InterfaceSkin {
    private InterfaceSkin() {
    }

    /** Window body: white turned dark, 5-unit corners and a 1-unit grey border of at least 1 px. */
    public static Drawable windowBackground(float scale) {
        GradientDrawable background = FormatUtil.solidDrawable(SkillTooltip.adjustColor(0xFFFFFFFF));
        background.setCornerRadius(5.0F * scale);
        background.setStroke(Math.max(1, Math.round(scale)), SkillTooltip.adjustColor(0xFFC5C5C5));
        return background;
    }

    /** Title bar: a top-to-bottom gradient whose top corners follow the window's 5-unit corners. */
    public static Drawable titleBarBackground(float scale) {
        GradientDrawable bar = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{SkillTooltip.adjustColor(0xFFF4F6FA), SkillTooltip.adjustColor(0xFFCDD3DE)});
        float radius = 5.0F * scale;
        bar.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0F, 0.0F, 0.0F, 0.0F});
        return bar;
    }

    /** Window title: 11 units in pixels, bold, on one line, in the theme's text colour. */
    public static TextView titleLabel(Context context, String text, float scale) {
        TextView title = new TextView(context);
        title.setText(text);
        title.setTextColor(SkillTooltip.adjustColor(0xFF000000));
        title.setTextSize(0, Math.round(11.0F * scale));
        title.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        title.setIncludeFontPadding(false);
        title.setSingleLine(true);
        return title;
    }

    /**
     * A tab with 3-unit top corners. The selected tab takes the window colour so it joins the body
     * below it; the others are grey.
     */
    public static Drawable tabBackground(float scale, boolean selected) {
        GradientDrawable tab = FormatUtil.solidDrawable(SkillTooltip.adjustColor(selected ? 0xFFFFFFFF : 0xFFD6D6D6));
        float radius = 3.0F * scale;
        tab.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0F, 0.0F, 0.0F, 0.0F});
        tab.setStroke(Math.max(1, Math.round(scale)), SkillTooltip.adjustColor(0xFFB5B5B5));
        return tab;
    }
}
