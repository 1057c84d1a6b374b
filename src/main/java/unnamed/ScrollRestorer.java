package unnamed;

/**
 * Posted after RaidView.populate rebuilds its list, so the list is scrolled back to where it was
 * once the new rows are laid out.
 */
public final class ScrollRestorer implements Runnable
{
    public final RaidView view;
    public final int scrollY;

    public ScrollRestorer(RaidView view, int scrollY, byte mode)
    {
        this.view = view;
        this.scrollY = scrollY;
    }

    @Override
    public final void run()
    {
        view.listScroll.scrollTo(0, scrollY);
    }
}
