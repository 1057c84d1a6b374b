package unnamed;

import org.json.JSONObject;

/**
 * Runs on the "guardian-wars" thread: fetches the live scores from the portal data host and posts
 * them, or null when the download or its JSON fails, to RoundViewUpdater with the generation the
 * fetch was started for.
 */
public final class WorkerRunnable implements Runnable
{
    public final OverlayPanel panel;
    public final int generation;

    public WorkerRunnable(OverlayPanel panel, int generation, byte kind)
    {
        this.panel = panel;
        this.generation = generation;
    }

    @Override
    public final void run()
    {
        JSONObject scores = null;
        try
        {
            scores = new JSONObject(new String(
                    RaidView.downloadBytes("https://play.example/portal/data/guardian-wars.json"), "UTF-8"));
        }
        catch (Exception e)
        {
            // RoundViewUpdater shows the "Live scores unavailable" line for null.
        }
        panel.mainHandler.post(new RoundViewUpdater(panel, generation, scores));
    }
}
