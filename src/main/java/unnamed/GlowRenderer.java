/*
 * Paints an animated glowing orb on a Canvas. drawGlowOrb clips to a circle, fills a halo, draws a
 * ring, sweeps a timed shine across it and adds two highlights that orbit the centre through
 * drawHaloCircle, easing with smoothStep. The four paints and the clip path are static and shared,
 * and each draw sets a paint's shader and alpha just before using it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;

public abstract class GlowRenderer
{
	public static final Path clipPath;

	public static final Paint glowPaint;

	public static final Paint haloPaint;

	public static final Paint ringPaint;

	public static final Paint shinePaint;

	/**
	 * The radius is size·center·1.25 and the stop offsets are divided by center. With center 1.8,
	 * position 0.65 and position2 0.85, the stops fall at about 0.36 and 0.47.
	 */
	public static void drawHaloCircle(final Canvas canvas, final float x, final float y, final float size,
									   final int color, final int color2, final float position, final float position2,
									   final float center)
	{
		final int[] colors = new int[]{color, color, color2, 16777215};
		final float[] pos = new float[]{0.0f, position / center, position2 / center, 1.0f};
		final float r = size * center * 1.25f;

		final RadialGradient gradient = new RadialGradient(x, y, r, colors, pos, Shader.TileMode.CLAMP);
		final Paint paint = GlowRenderer.glowPaint;
		paint.setShader(gradient);

		canvas.drawCircle(x, y, r, paint);
	}

	public static void drawGlowOrb(final Canvas canvas, final float left, final float top, final float dotSize,
											 final float size, final long time)
	{
		final float diameter = dotSize * size;
		final float radius = diameter / 2.0f;
		final float centerX = left + radius;
		final float centerY = top + radius;

		final Path mask = GlowRenderer.clipPath;
		mask.reset();
		mask.addCircle(centerX, centerY, radius, Path.Direction.CW);

		canvas.save();
		canvas.clipPath(mask);

		int[] colors = new int[]{0, 8576511, 310566399, 1039521154, 16110978};
		float[] positions = new float[]{0.0f, 0.48f, 0.72f, 0.94f, 1.0f};
		// Radius times 1.4142 (about √2) carries the gradient to the corners of the square drawn
		// below; the circular clip trims it.
		RadialGradient gradient = new RadialGradient(centerX, centerY, radius * 1.4142f, colors, positions, Shader.TileMode.CLAMP);

		final Paint paint = GlowRenderer.haloPaint;
		paint.setShader(gradient);
		paint.setAlpha(Math.round(255.0f * 0.8f));
		canvas.drawRect(left, top, left + diameter, top + diameter, paint);

		colors = new int[]{14216703, 14216703, 903409151};
		// Since radius is dotSize·size/2, the middle stop is 1 − 6/dotSize, e.g. 0.75 for dotSize
		// 24. It stays within 0..1 only when dotSize is at least 6.
		positions = new float[]{0.0f, 1.0f - 3.0f * size / radius, 1.0f};
		gradient = new RadialGradient(centerX, centerY, radius, colors, positions, Shader.TileMode.CLAMP);

		final Paint ring = GlowRenderer.ringPaint;
		ring.setShader(gradient);
		ring.setAlpha(Math.round(255.0f * 0.8f));
		canvas.drawCircle(centerX, centerY, radius, ring);

		// The shine sweeps across during part of each 8 second cycle.
		final float phase = time % 8000L / 8000.0f;
		// Before phase 0.12 nothing shows. From 0.12 to 0.57 the shine travels from −0.85 to 0.85
		// widths, fading in to 0.68 by 0.25, holding until 0.43 and fading out by 0.57. Time 10000
		// gives phase 0.25, full shine.
		float trail = -0.85f;
		float shine = 0.0f;

		if (phase > 0.12f)
		{
			if (phase >= 0.57f)
			{
				trail = 0.85f;
			} else
			{
				final float elapsed = phase - 0.12f;
				trail = -0.85f + smoothStep(elapsed / 0.45f) * 1.7f;

				if (phase < 0.25f)
				{
					shine = smoothStep(elapsed / 0.13f) * 0.68f;
				} else if (phase < 0.43f)
				{
					shine = 0.68f;
				} else
				{
					shine = (1.0f - smoothStep((phase - 0.43f) / 0.14f)) * 0.68f;
				}
			}
		}

		if (shine > 0.003f)
		{
			final float target = (dotSize + 16.0f) * size;
			final float half = target / 2.0f;
			final double tilt = Math.toRadians(22.0);
			final float cos = (float) Math.cos(tilt);
			final float sin = (float) Math.sin(tilt);
			final float span = (float) (Math.abs(Math.sin(Math.toRadians(112.0)) * target)
					+ Math.abs(Math.cos(Math.toRadians(112.0)) * target)) / 2.0f;

			canvas.save();
			canvas.translate(trail * target + centerX, centerY);
			canvas.rotate(-12.0f);

			colors = new int[]{0, 0, 895085311, 1940424703, -1929379841, 1728034782, 1090510986, 16769162, 16769162};
			positions = new float[]{0.0f, 0.29f, 0.39f, 0.46f, 0.5f, 0.54f, 0.6f, 0.7f, 1.0f};
			final LinearGradient sweep = new LinearGradient(-cos * span, -sin * span, cos * span, sin * span, colors,
					positions, Shader.TileMode.CLAMP);

			final Paint sweepPaint = GlowRenderer.shinePaint;
			sweepPaint.setShader(sweep);
			// At full shine this is round(255·0.68·0.8·1.8) = 250; the min caps it at 255.
			sweepPaint.setAlpha(Math.min(255, Math.round(255.0f * shine * 0.8f * 1.8f)));
			canvas.drawRect(-half, -half, half, half, sweepPaint);

			canvas.restore();
		}

		// The highlights turn once every 9 seconds; time 4500 gives 180°. The two final restores
		// close this rotation and then the clip.
		final float angle = (float) (time % 9000L) / 9000.0f * 360.0f;
		canvas.save();
		canvas.rotate(angle, centerX, centerY);

		drawHaloCircle(canvas, left + diameter * 0.5f, top + diameter * 0.13f, size, -1060, -1996497780, 0.65f, 0.85f, 1.8f);
		drawHaloCircle(canvas, left + diameter * 0.22f, top + diameter * 0.7f, size, -3606273, 1719002111, 0.55f, 0.8f, 1.5f);

		canvas.restore();
		canvas.restore();
	}

	/**
	 * Cubic ease 3x² − 2x³ over the input clamped to 0..1. For example, 0.5 gives 0.5 and 0.25
	 * gives 0.15625.
	 */
	public static float smoothStep(final float value)
	{
		final float clamped = Math.max(0.0f, Math.min(1.0f, value));
		return (3.0f - clamped * 2.0f) * (clamped * clamped);
	}

	static
	{
		shinePaint = new Paint(1);
		glowPaint = new Paint(1);
		haloPaint = new Paint(1);
		ringPaint = new Paint(1);
		clipPath = new Path();
	}

}
