package unnamed;

import android.os.Parcelable;

/** Marker interface for a Parcelable that may serialize a null string as a sentinel. */
public interface NullStringParcelable extends Parcelable {
    /**
     * A real string equal to this value cannot be told apart from null.
     */
    String NULL = "SAFE_PARCELABLE_NULL_STRING";
}
