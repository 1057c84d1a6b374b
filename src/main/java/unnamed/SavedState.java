/*
 * Bundles several lists, a typed item array, a count and a title so they can be written to a
 * Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class SavedState implements Parcelable {
   public static final Parcelable.Creator<SavedState> CREATOR = new ParcelCreator((byte) 4);

   public ArrayList entries;
   public ArrayList extras;
   public int count;
   public String title;
   public ArrayList notes;
   public ArrayList tags;
   public ArrayList labels;
   public ParcelItem[] items;

   @Override
   public final int describeContents() {
      return 0;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // Fields are written in this fixed order, which differs from their declaration order. The
      // reading side in CREATOR must consume them in the same sequence.
      parcel.writeStringList(this.tags);
      parcel.writeStringList(this.labels);
      parcel.writeTypedArray(this.items, flags);
      parcel.writeInt(this.count);
      parcel.writeString(this.title);
      parcel.writeStringList(this.notes);
      parcel.writeTypedList(this.entries);
      parcel.writeTypedList(this.extras);
   }
}
