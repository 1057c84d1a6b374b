/*
 * Polls NativeBridge.loadPercent() on every draw and schedules its own next redraw, 50 ms apart
 * while loading and 500 ms apart while the missing-files message is shown.
 */
package com.fenmerix.game;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Map loading progress bar: a 240×15 cyan-bordered box, scaled to the view
 * height, filled in proportion to loadPercent. A negative loadPercent (missing
 * map files) shows a message instead.
 */
public final class LoadBarView extends View {
    public final Paint paint = new Paint();

    public LoadBarView(GameOverlay game) {
        super(game.getContext());
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Sizes come from a 600-unit-tall layout scaled to the view: at 1200 px high the scale is
        // 2, so the bar is 480 × 30 px, centred horizontally with its top at 900.
        float screenScale = getHeight() / 600f;
        float width = 240f * screenScale;
        float height = 15f * screenScale;
        float divisor = 2f;
        float cx = (getWidth() - width) / divisor;
        float top = getHeight() * 0.75f;
        int loadPercent = NativeBridge.loadPercent();
        if (loadPercent < 0) {
            paint.setColor(0xFFFFFFFF);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(15f * getResources().getDisplayMetrics().density);
            String msg = "This map's files are missing. Please update the game, or tell a GM.";
            canvas.drawText(msg, getWidth() / divisor, top - (10f * screenScale), paint);
            postInvalidateDelayed(500);
            return;
        }
        int clampedPercent = Math.max(0, Math.min(100, loadPercent));
        paint.setColor(0xFF00FFFF);
        canvas.drawRect(cx, top, cx + width, top + height, paint);
        paint.setColor(0xFF8C8C8C);
        canvas.drawRect(cx + screenScale, top + screenScale, (cx + width) - screenScale, (top + height) - screenScale, paint);
        paint.setColor(0xFF4263A5);
        float innerLeft = 2 * screenScale;
        float innerTop = top + innerLeft;
        // Three stacked rectangles: cyan outer, grey inset by one unit, blue fill inset by two. A
        // full fill spans 236 units, so at scale 2 and 50 % it runs 236 px starting from cx + 4.
        float innerRight = (cx + innerLeft) + (((236 * clampedPercent) * screenScale) / 100.0f);
        float innerBottom = (top + height) - innerLeft;
        canvas.drawRect(cx + innerLeft, innerTop, innerRight, innerBottom, paint);
        postInvalidateDelayed(50);
    }
}
