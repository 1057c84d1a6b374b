package unnamed;

import com.fenmerix.game.EquipPreviewView;

/**
 * Kind 0 asks the engine for the preview image again; any other kind rebuilds the window after a
 * texture was missing.
 */
public final class PreviewRefreshTask implements Runnable
{
    public final EquipPreviewView preview;
    public final byte kind;

    public PreviewRefreshTask(EquipPreviewView preview, byte kind)
    {
        this.preview = preview;
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        if (kind == 0)
        {
            preview.refreshPreview();
        }
        else
        {
            preview.rebuild();
        }
    }
}
