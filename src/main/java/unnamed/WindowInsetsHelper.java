package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

/** Edge-to-edge window setup for Android 11 and up; callers must check the API level. */
public abstract class WindowInsetsHelper {
	/** The content is laid out behind the system bars. */
	public static void setupWindow(Window window) {
		window.setDecorFitsSystemWindows(false);
	}

	/** Hidden bars come back only for a moment when swiped in from the edge. */
	public static void setupController(WindowInsetsController controller) {
		controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
	}
}
