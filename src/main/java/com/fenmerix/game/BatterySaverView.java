/*
 * Full-screen black overlay that, while visible, draws the status lines, the time spent in the
 * saver and a slider. Dragging the knob past 85% of its travel and releasing turns it off.
 * setActive is the single switch: turning on resets the timer, EXP baseline and knob, shows the
 * view and posts statusTask on the main-thread handler; turning off removes that callback and
 * hides the view, and both report to game.saverChanged. onDraw and onTouchEvent share trackBounds
 * and the same knob geometry, so the knob that is drawn and the knob that is dragged line up.
 */
package com.fenmerix.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.nio.charset.Charset;
import java.util.Locale;

/** Black battery-saver screen showing character status, base EXP gained and the
 *  time spent in it, with a slider the user drags to resume. */
public final class BatterySaverView extends View {
	public final GameMain game;
	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Handler handler = new Handler(Looper.getMainLooper());
	public float dragProgress;
	public final float density;
	public boolean dragging;

	/**
	 * baseExpStart of -1 means no baseline; onDraw then shows 0 EXP gained.
	 */
	public long startTime, baseExpStart = -1;
	/**
	 * Status lines are drawn only when there are more than nine entries, since onDraw reads
	 * indexes 0 through 9.
	 */
	public String[] status = {};
	public final RefreshTask statusTask = new RefreshTask(this, RefreshTask.BATTERY_SAVER);

	public BatterySaverView(MainActivity playerMain, GameMain gm) {
		super(playerMain);
		game = gm;
		density = playerMain.getResources().getDisplayMetrics().density;
		setVisibility(GONE);
		// Swallow touches meant for the views below.
		setClickable(true);
		setElevation(60 * density);
	}

	public static final Charset EUC_KR = Charset.forName("EUC-KR");

	/**
	 * Returns 0 for null, blank or non-numeric text instead of throwing, so a malformed status
	 * entry prints as 0.
	 */
	public static long parseLong(String s) {
		try { return Long.parseLong(s.trim()); } catch (Exception e) { return 0; }
	}

	/**
	 * The track is 60% of the width, capped at 420 dp, 52 dp tall and centered at 78% of the
	 * height; e.g. at density 2 on a 1000 px wide view it is 600 px wide, running from x 200 to
	 * 800.
	 */
	public final RectF trackBounds() {
		float w = getWidth(), h = getHeight();
		float track = Math.min(w * 0.6f, 420 * density);
		float cy = h * 0.78f, knob = 52 * density;
		return new RectF((w - track) / 2, cy - knob / 2, (w + track) / 2, cy + knob / 2);
	}

	public final void setActive(boolean on) {
		// Returns when the view is already in the requested state, so the timer is not reset and
		// game.saverChanged is not called twice.
		if (on == (getVisibility() == VISIBLE)) return;
		if (on) {
			startTime = SystemClock.elapsedRealtime();
			baseExpStart = -1;
			dragProgress = 0;
			setVisibility(VISIBLE);
			bringToFront();
			handler.post(statusTask);
		} else {
			handler.removeCallbacks(statusTask);
			setVisibility(GONE);
		}
		game.saverChanged(on);
	}

	@Override
	public final void onDraw(Canvas c) {
		c.drawColor(Color.BLACK);
		float w = getWidth(), h = getHeight();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(0xffe8c26a);
		paint.setTextSize(22 * density);
		c.drawText("Battery Saver", w / 2, h * 0.18f, paint);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setColor(0xffb8b8c8);
		paint.setTextSize(15 * density);
		float y = h * 0.30f, line = 26f * density;
		if (status.length > 9) {
			String mapName = new String(NativeBridge.currentMap(), EUC_KR);
			c.drawText(status[0] + "  ·  " + (mapName.endsWith(".gat") ? mapName.substring(0, mapName.length() - 4) : mapName), w / 2, y, paint);
			y += line;
			c.drawText(String.format(Locale.US, "HP %,d / %,d    SP %,d / %,d",
						parseLong(status[4]), parseLong(status[5]), parseLong(status[6]), parseLong(status[7])), w / 2, y, paint);
			y += line;
			long baseExp = parseLong(status[8]), expMax = parseLong(status[9]);
			// Negative differences clamp to 0; e.g. 500 gained with an expMax of 20,000 prints 500
			// (2.50%), and the percentage is left out when expMax is 0 or less.
			long gained = baseExpStart < 0 ? 0 : Math.max(0, baseExp - baseExpStart);
			c.drawText(String.format(Locale.US, "Base EXP gained %,d%s", gained,
						expMax > 0 ? String.format(Locale.US, "  (%.2f%%)", gained * 100.0 / expMax) : ""), w / 2, y, paint);
			y += line;
		}
		// Whole seconds since setActive(true), shown as h:mm:ss; 3725 s prints 1:02:05.
		long elapsed = (SystemClock.elapsedRealtime() - startTime) / 1000;
		c.drawText(String.format(Locale.US, "In battery saver %d:%02d:%02d",
					elapsed / 3600, (elapsed / 60) % 60, elapsed % 60), w / 2, y, paint);

		// Slider.
		RectF track = trackBounds();
		paint.setColor(0xff1a1c28);
		c.drawRoundRect(track, track.height() / 2, track.height() / 2, paint);
		paint.setColor(0xff8a8fa8);
		paint.setTextSize(14 * density);
		c.drawText("Swipe to return to the game  ›››", track.centerX(), track.centerY() + 5 * density, paint);
		// The knob radius is 4 dp less than half the track height, and its center moves from 4 dp
		// plus the radius inside the left end to the same inset from the right end.
		float knobR = (track.height() / 2) - 4 * density;
		float knobX = track.left + 4 * density + knobR
			+ dragProgress * (track.width() - 8 * density - 2 * knobR);
		paint.setColor(0xffe8c26a);
		c.drawCircle(knobX, track.centerY(), knobR, paint);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent e) {
		RectF track = trackBounds();
		float knobR = (track.height() / 2) - 4 * density;
		float travel = track.width() - 8 * density - 2 * knobR;
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Only a press inside the track starts a drag; other presses are still consumed
				// because the method always returns true.
				dragging = track.contains(e.getX(), e.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					// Maps the finger x to 0..1 along the knob's travel, clamped at both ends; on
					// a 600 px track at density 2 the travel is 600 - 16 - 88 = 496 px.
					dragProgress = Math.max(0, Math.min(1,
								(e.getX() - track.left - 4 * density - knobR) / travel));
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing past 0.85 turns the saver off; otherwise the knob springs back to 0.
				if (dragging && dragProgress > 0.85f) {
					setActive(false);
				} else {
					dragProgress = 0;
					invalidate();
				}
				dragging = false;
				break;
		}
		return true;
	}
}
