package unnamed;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.fenmerix.game.NativeBridge;

/**
 * The game's GL surface. GameMain sets up its context and renderer; every touch on it goes to
 * the native side, pointer by pointer.
 */
public final class GameHost extends GLSurfaceView {
    public GameHost(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            // A move carries every pointer that is down.
            for (int i = 0; i < event.getPointerCount(); i++) {
                NativeBridge.touch(action, event.getPointerId(i), event.getX(i), event.getY(i));
            }
        } else {
            // Down, up and cancel concern the pointer at the action index.
            int i = event.getActionIndex();
            NativeBridge.touch(action, event.getPointerId(i), event.getX(i), event.getY(i));
        }
        return true;
    }
}
