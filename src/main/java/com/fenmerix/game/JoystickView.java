/*
 * Floating analog stick that follows a finger: onTouchEvent places the base, and updateStick turns
 * the finger's offset from the base centre into a vector of length 0 to 1 for
 * NativeBridge.joystick. knobX and knobY hold that centre in view coordinates, and setKnobPosition
 * keeps them in step with the base's translation. On release both parts animate back to the home
 * point.
 */
package com.fenmerix.game;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/** Floating analog stick that reports its deflection through NativeBridge.joystick(). */
public final class JoystickView extends FrameLayout {
    public final FrameLayout base;
    public final View thumb;
    /**
     * Id of the finger steering the stick, or -1 while no finger is down.
     */
    public int pointerId = -1;

    public final GameOverlay host;
    public final float homeX;

    public final float homeY;
    public float knobX;
    public float knobY;

    public JoystickView(GameOverlay game, Context context, float homeX, float homeY) {
        super(context);
        host = game;
        this.homeX = homeX;
        this.homeY = homeY;
        base = new FrameLayout(context);
        base.setBackground(game.circle(2f, 0x520A0C16, 0x66E8C26A));
        thumb = new View(context);
        GradientDrawable knob = new GradientDrawable();
        knob.setShape(GradientDrawable.OVAL);
        knob.setColor(0xD9E8C26A);
        thumb.setBackground(knob);
        thumb.setElevation(game.dp(4));
        base.addView(thumb, new LayoutParams(game.dp(64), game.dp(64), Gravity.CENTER));
        addView(base, new LayoutParams(game.dp(144), game.dp(144)));
        // Lets the translated base draw past this view's own bounds instead of being cut off.
        setClipChildren(false);
        setKnobPosition(homeX, homeY);
        base.setAlpha(0.75f);
    }

    /**
     * Centres the base on the given point; the base is 144dp square, so its top-left sits 72dp up
     * and left of that point.
     */
    public final void setKnobPosition(float viewX, float viewY) {
        knobX = viewX;
        knobY = viewY;
        base.setTranslationX(viewX - host.dp(72));
        base.setTranslationY(viewY - host.dp(72));
    }

    /** Moves the thumb toward the touch point, dragging the base along past maxRadius. */
    public final void updateStick(float screenX, float screenY, float maxRadius, float deadZone) {
        float deltaX = screenX - knobX;
        float deltaY = screenY - knobY;
        float distance = (float) Math.hypot(deltaX, deltaY);
        // Past the rim, the base is dragged along the finger's direction until the finger sits
        // exactly maxRadius from its centre, so the thumb stays on the rim.
        if (distance > maxRadius) {
            setKnobPosition(screenX - deltaX / distance * maxRadius, screenY - deltaY / distance * maxRadius);
            deltaX = screenX - knobX;
            deltaY = screenY - knobY;
            distance = maxRadius;
        }
        thumb.setTranslationX(deltaX);
        thumb.setTranslationY(deltaY);
        if (distance < deadZone) {
            NativeBridge.joystick(0, 0);
            return;
        }
        // With maxRadius 72 and deadZone 8.64, a finger 40 away gives strength (40 - 8.64) / 63.36
        // ≈ 0.49, and scaling by strength / distance turns the offset into a vector of that
        // length; at the rim it is 1. The dead-zone return above keeps distance 0 out of this
        // division.
        float strength = (distance - deadZone) / (maxRadius - deadZone);
        float scale = strength / distance;
        NativeBridge.joystick(deltaX * scale, deltaY * scale);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float maxRadius = host.dp(72);
        float deadZone = maxRadius * 0.12f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointerId = event.getPointerId(0);
                // Cancelling the return animations keeps them from pulling the base and thumb home
                // after this touch has moved them.
                base.animate().cancel();
                thumb.animate().cancel();
                float centerHalf = host.dp(72);
                float limit = getWidth() - centerHalf;
                // The base centre is clamped 72dp inside each edge so the whole base stays on
                // screen; updateStick still gets the raw touch point, so a touch near an edge
                // starts with the thumb already deflected.
                float clampedX = Math.max(centerHalf, Math.min(limit, event.getX()));
                float limitY = getHeight() - centerHalf;
                setKnobPosition(clampedX, Math.max(centerHalf, Math.min(limitY, event.getY())));
                base.setAlpha(1f);
                performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                updateStick(event.getX(), event.getY(), maxRadius, deadZone);
                return true;
            case MotionEvent.ACTION_MOVE:
                // findPointerIndex gives -1 once the steering finger is gone, and such moves are
                // ignored.
                int index = event.findPointerIndex(pointerId);
                if (index >= 0) updateStick(event.getX(index), event.getY(index), maxRadius, deadZone);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Another finger lifting leaves the stick alone; the steering finger releases it.
                if (event.getPointerId(event.getActionIndex()) != pointerId) return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pointerId = -1;
                NativeBridge.joystick(0, 0);
                thumb.animate().translationX(0).translationY(0).setDuration(90).start();
                knobX = homeX;
                knobY = homeY;
                base.animate().translationX(homeX - host.dp(72)).translationY(homeY - host.dp(72))
                        .alpha(0.75f).setDuration(140).start();
                return true;
            default:
                return true;
        }
    }
}
