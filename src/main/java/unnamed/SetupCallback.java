package unnamed;

/**
 * What PackSetup hands back to the starter once the game files are in place; MainActivity's
 * ActionCallback carries the activity and the data directory.
 */
public interface SetupCallback {
}
