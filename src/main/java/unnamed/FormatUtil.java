package unnamed;

import android.graphics.drawable.GradientDrawable;

import java.util.Map;

/** Small text and drawable helpers shared by the game's views. */
public final class FormatUtil {
    private FormatUtil() {
    }

    /** The prefix followed by the number, e.g. withPrefix(7, "Class ") gives "Class 7". */
    public static String withPrefix(int value, String prefix) {
        return prefix + value;
    }

    /** A plain rectangle filled with one colour; callers add corners and strokes. */
    public static GradientDrawable solidDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        return drawable;
    }

    /** Appends both texts to the builder and returns its whole text. */
    public static String appendText(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /** Maps two keywords to their ids in one call. */
    public static void putPair(int firstId, Map<String, Integer> map, String firstKey, int secondId, String secondKey) {
        map.put(firstKey, firstId);
        map.put(secondKey, secondId);
    }
}
