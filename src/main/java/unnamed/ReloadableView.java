package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view whose content can be built again; {@link TaskRunnable} kind 2 reloads it while its
 * content exists.
 */
public abstract class ReloadableView extends FrameLayout {
    public View content;

    public ReloadableView(Context context) {
        super(context);
    }

    /** Builds the content again. */
    public abstract void reload();
}
