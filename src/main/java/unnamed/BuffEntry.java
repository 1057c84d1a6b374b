package unnamed;

/**
 * One buff line of NativeBridge.buffState, as HudUpdater parses it and BuffIconView draws it.
 */
public final class BuffEntry {
    /** Status id, the key into BuffIconView.loadStatusInfo. */
    public int id;
    /** Second field of the line; the icons are sorted by it in ascending order. */
    public long sortKey;
    /** Total duration of the buff in ms. */
    public long maxDurationMs;
    /** Time left in ms when the line was read; below 0 means the buff has no timer. */
    public long durationMs;
    /** When the line was read; the time left is durationMs minus the time since then. */
    public long startTime;
}
