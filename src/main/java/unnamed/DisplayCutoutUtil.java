package unnamed;

import android.view.WindowManager;

/** Applies a display cutout mode to window layout params. */
public abstract class DisplayCutoutUtil {
	/**
	 * The layoutInDisplayCutoutMode field exists only from API 28, so callers must check the API
	 * level.
	 */
	public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams lp, int mode) {
		lp.layoutInDisplayCutoutMode = mode;
	}
}
