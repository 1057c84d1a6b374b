package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.widget.ImageView;

public final class CircularSpinnerView extends ImageView {

    public final Paint centerPaint;
    public final Path clipPath;
    public final boolean circular;
    public final float fixedSize;
    public boolean running;
    public final Paint ringPaint = new Paint(1);

    public CircularSpinnerView(Context context, boolean circular, float fixedSize) {
        super(context);
        this.centerPaint = new Paint(1);
        this.clipPath = new Path();
        this.circular = circular;
        this.fixedSize = fixedSize;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (!this.running) {
            super.onDraw(canvas);
            return;
        }
        float width = getWidth();
        float height = getHeight();
        // One drawing unit is 1/34 of the width, so 17 units is mid-width; a 68px view gives a 2px
        // unit and centre 34.
        float unit = width / 34.0f;
        long currentTimeMillis = System.currentTimeMillis();
        float glowUnit = this.fixedSize;
        // A zero, negative or NaN fixedSize falls back to that unit.
        if (!(glowUnit > 0.0f)) {
            glowUnit = unit;
        }
        if (!this.circular) {
            super.onDraw(canvas);
            GlowRenderer.drawGlowOrb(canvas, 0.0f, 0.0f, width / glowUnit, glowUnit, currentTimeMillis);
            postInvalidateOnAnimation();
            return;
        }
        Path path = this.clipPath;
        path.reset();
        path.addCircle(width / 2.0f, height / 2.0f, Math.min(width, height) / 2.0f, Path.Direction.CW);
        // save and restore bracket both the circular clip and the rotation, so neither leaks into
        // later drawing.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        GlowRenderer.drawGlowOrb(canvas, 0.0f, 0.0f, width / glowUnit, glowUnit, currentTimeMillis);
        // One full turn every 6000 ms; 1500 ms into a cycle gives 0.25, which is 90 degrees.
        float turn = ((float) (currentTimeMillis % 6000)) / 6000.0f;
        float pivot = unit * 17.0f;
        // The pivot is (17u, 17u), which is the view centre only when height equals width.
        canvas.rotate(360.0f * turn, pivot, pivot);
        float glowY = 3.0f * unit;
        float glowRadius = 4.5f * unit;
        RadialGradient radialGradient = new RadialGradient(pivot, glowY, glowRadius, new int[]{-734872, -1712010904, 16042344}, new float[]{0.2f, 0.5f, 1.0f}, Shader.TileMode.CLAMP);
        Paint paint = this.ringPaint;
        paint.setShader(radialGradient);
        canvas.drawCircle(pivot, glowY, glowRadius, paint);
        Paint paint2 = this.centerPaint;
        paint2.setColor(-1849);
        canvas.drawCircle(pivot, glowY, 1.0f * unit, paint2);
        canvas.restore();
        // Each frame requests the next, so the animation keeps going until running is false.
        postInvalidateOnAnimation();
    }
}
