package com.google.android.gms.auth.api.signin;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Play services auth),
 * with just the members the code uses: b(json) reads a saved account, and CREATOR reads back what
 * writeToParcel wrote. The account is kept as its JSON; no caller reads single fields.
 */
public final class GoogleSignInAccount implements Parcelable
{
    public static final Parcelable.Creator<GoogleSignInAccount> CREATOR = new Parcelable.Creator<GoogleSignInAccount>()
    {
        @Override
        public GoogleSignInAccount createFromParcel(final Parcel parcel)
        {
            try
            {
                return b(parcel.readString());
            } catch (final JSONException ex)
            {
                throw new BadParcelableException(ex);
            }
        }

        @Override
        public GoogleSignInAccount[] newArray(final int size)
        {
            return new GoogleSignInAccount[size];
        }
    };

    public final JSONObject json;

    public GoogleSignInAccount(final JSONObject json)
    {
        this.json = json;
    }

    /** Reads an account saved as JSON; malformed text throws JSONException. */
    public static GoogleSignInAccount b(final String json) throws JSONException
    {
        return new GoogleSignInAccount(new JSONObject(json));
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeString(this.json.toString());
    }
}
