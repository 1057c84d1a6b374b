package androidx.core.view;

/**
 * Stand-in for androidx.core.view.MenuHostHelper (androidx core), with just what the code uses:
 * the constructor taking the callback that invalidates the host's menu.
 */
public class MenuHostHelper
{
    public final Runnable onInvalidateMenuCallback;

    public MenuHostHelper(final Runnable onInvalidateMenuCallback)
    {
        this.onInvalidateMenuCallback = onInvalidateMenuCallback;
    }
}
