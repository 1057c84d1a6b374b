package unnamed;

/**
 * The activity an androidx.activity.ComponentActivity is, as the callbacks built in its constructor hold it (its
 * menu, back and result hooks); androidx.activity.ComponentActivity.callSuperOnBackPressed(host) turns it back into that activity.
 */
public interface HostActivity
{
}
