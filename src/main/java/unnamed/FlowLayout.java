package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next one does not fit, with
 * hGap pixels between neighbours and vGap pixels between lines; its height wraps the lines.
 */
public final class FlowLayout extends ViewGroup
{
    public final int hGap;
    public final int vGap;

    public FlowLayout(Context context, int hGap, int vGap)
    {
        super(context);
        this.hGap = hGap;
        this.vGap = vGap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // With no width limit every child stays on the first line.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int[] size = placeChildren(bounded ? MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()
                : Integer.MAX_VALUE, false);
        int width = size[0] + getPaddingLeft() + getPaddingRight();
        int height = Math.max(size[1] + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        placeChildren(right - left - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Walks the visible children line by line within the given width, laying them out when asked,
     * and returns the widest line and the total height of the lines.
     */
    private int[] placeChildren(int maxWidth, boolean layout)
    {
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
            {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The first child of a line always stays, however wide it is.
            if (x > 0 && x + w > maxWidth)
            {
                x = 0;
                y += lineHeight + vGap;
                lineHeight = 0;
            }
            if (layout)
            {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            }
            widest = Math.max(widest, x + w);
            lineHeight = Math.max(lineHeight, h);
            x += w + hGap;
        }
        return new int[]{widest, y + lineHeight};
    }
}
