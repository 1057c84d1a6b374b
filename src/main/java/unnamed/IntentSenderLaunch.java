/*
 * Parcelable holder for an IntentSender, an optional fill-in Intent and a pair of flag values.
 * writeToParcel and the Parcel constructor must use the same field order: sender, fill-in intent,
 * mask, values. Changing one without the other corrupts every field read after the change.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentSenderLaunch implements Parcelable {
    public static final Parcelable.Creator<IntentSenderLaunch> CREATOR = new ParcelableCreator((byte) 6);
    public final IntentSender intentSender;
    public final Intent fillInIntent;
    public final int flagsMask;
    public final int flagsValues;

    public IntentSenderLaunch(IntentSender intentSender, int flagsMask, int flagsValues) {
        this.intentSender = intentSender;
        // The public constructor always leaves fillInIntent null. Only the Parcel constructor can
        // restore a non-null one; writeParcelable records a null marker for null values.
        this.fillInIntent = null;
        this.flagsMask = flagsMask;
        this.flagsValues = flagsValues;
    }

    public IntentSenderLaunch(Parcel parcel) {
        // readParcelable needs a class loader, and the framework classes' own loaders are used for
        // this.
        this.intentSender = (IntentSender) parcel.readParcelable(IntentSender.class.getClassLoader());
        this.fillInIntent = (Intent) parcel.readParcelable(Intent.class.getClassLoader());
        this.flagsMask = parcel.readInt();
        this.flagsValues = parcel.readInt();
    }

    @Override
    public final int describeContents() {
        // Zero reports that the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.intentSender, flags);
        parcel.writeParcelable(this.fillInIntent, flags);
        parcel.writeInt(this.flagsMask);
        parcel.writeInt(this.flagsValues);
    }
}
