package unnamed;

/**
 * The activity an androidx.activity.a is, as the callbacks built in its constructor hold it (its
 * menu, back and result hooks); androidx.activity.a.e(host) turns it back into that activity.
 */
public interface HostActivity
{
}
