package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for com.google.android.gms.common.api.Status (Play services base), with just the
 * members the code uses, under the obfuscated field names it reads: b the status code, c the
 * message, d the resolution. The fourth constructor argument (the connection result) is not kept;
 * no caller reads it.
 */
public final class Status implements Parcelable
{
    /** Reads back what writeToParcel wrote: code, message, resolution. */
    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>()
    {
        @Override
        public Status createFromParcel(final Parcel parcel)
        {
            return new Status(parcel.readInt(), parcel.readString(),
                    (PendingIntent) parcel.readParcelable(PendingIntent.class.getClassLoader()), null);
        }

        @Override
        public Status[] newArray(final int size)
        {
            return new Status[size];
        }
    };

    public final int b;

    public final String c;

    public final PendingIntent d;

    public Status(final int statusCode, final String statusMessage, final PendingIntent resolution, final Parcelable connectionResult)
    {
        this.b = statusCode;
        this.c = statusMessage;
        this.d = resolution;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeInt(this.b);
        dest.writeString(this.c);
        dest.writeParcelable(this.d, flags);
    }
}
