/*
 * Shared parcelable base whose describeContents returns 0, declaring that no file descriptors are
 * included.
 */
package unnamed;

public abstract class ParcelableBase implements NullStringParcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
