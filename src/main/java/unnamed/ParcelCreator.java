/*
 * Rebuilds parcelables from a Parcel, one creator instance per class, picking the class by the
 * selector it was made with; newArray gives an array of that same class. Some classes are read
 * with plain sequential reads. Others start with an object header followed by id-tagged fields,
 * read through ParcelReader, where absent fields keep their defaults and unknown ids are skipped.
 * Any selector without its own case yields a ClientConfig.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of several parcelables, chosen by selector; each case reads back what that class's
 * writeToParcel writes.
 */
public final class ParcelCreator implements Parcelable.Creator
{
    /**
     * Fixed per CREATOR; createFromParcel and newArray switch on it with matching cases.
     */
    public final byte selector;

    public ParcelCreator(final byte selector)
    {
        this.selector = selector;
    }

    @Override
    public final Object createFromParcel(final Parcel parcel)
    {
        switch (this.selector)
        {
            case 4:
            {
                // Read strictly in order with no field headers, so each read must line up with the
                // write order; one mismatch shifts every later field.
                final SavedState state = new SavedState();
                state.tags = parcel.createStringArrayList();
                state.labels = parcel.createStringArrayList();
                state.items = parcel.createTypedArray(ParcelItem.CREATOR);
                state.count = parcel.readInt();
                state.title = parcel.readString();
                state.notes = parcel.createStringArrayList();
                state.entries = parcel.createTypedArrayList(ParcelItem.CREATOR);
                state.extras = parcel.createTypedArrayList(PendingLaunch.CREATOR);
                return state;
            }
            case 17:
            {
                // Throws BadParcelableException when the next int is not an object header; end
                // bounds the field loop.
                final int end = ParcelReader.beginHeader(parcel);
                BooleanParcelable option = null;
                ClientConfig config = null;
                String tokenId = null;
                boolean flag = false;
                int code = 0;
                ParcelableBytes extra = null;
                FlaggedString extraInfo = null;
                boolean enabled = false;
                // Fields may arrive in any order. A field that is not present leaves its default
                // (null, false or 0), and a repeated id keeps the last value.
                while (parcel.dataPosition() < end)
                {
                    final int header = parcel.readInt();
                    // The low 16 bits are the field id and the high 16 bits the size. For example,
                    // header 0x00040005 is field 5 (code) with 4 bytes.
                    switch (header & 0xFFFF)
                    {
                        case 1: option = (BooleanParcelable) ParcelReader.readParcelable(parcel, header, BooleanParcelable.CREATOR); break;
                        case 2: config = (ClientConfig) ParcelReader.readParcelable(parcel, header, ClientConfig.CREATOR); break;
                        case 3: tokenId = ParcelReader.readString(parcel, header); break;
                        case 4: flag = ParcelReader.readBoolean(parcel, header); break;
                        case 5: code = ParcelReader.readInt(parcel, header); break;
                        case 6: extra = (ParcelableBytes) ParcelReader.readParcelable(parcel, header, ParcelableBytes.CREATOR); break;
                        case 7: extraInfo = (FlaggedString) ParcelReader.readParcelable(parcel, header, FlaggedString.CREATOR); break;
                        case 8: enabled = ParcelReader.readBoolean(parcel, header); break;
                        default: ParcelReader.skip(parcel, header);
                    }
                }
                return new SignInRequest(option, config, tokenId, flag, code, extra, extraInfo, enabled);
            }
            case 18:
                return new PendingIntentParcel((PendingIntent) readParcelableField(parcel, 1, PendingIntent.CREATOR));
            case 23:
                // Any nonzero int reads as true, and a missing field 1 gives false.
                return new BooleanParcelable(readIntField(parcel, 1) != 0);
            case 24:
                // There is no object header here: a bare int comes first, then the Intent, loaded
                // with this class's class loader.
                return new ResultData(parcel.readInt(), (Intent) parcel.readParcelable(Intent.class.getClassLoader()));
            case 25:
                return new ParcelItem(parcel.readString());
            case 26:
                return new PendingLaunch(parcel.readString(), parcel.readInt());
            case 27:
                return new AuthResult(readIntField(parcel, 2));
            case 28:
                return new ServerRequest((AuthResult) readParcelableField(parcel, 2, AuthResult.CREATOR));
            case 29:
                // ServerNotice, AccountInfo and ClientConfig keep none of their fields, so each
                // object is read past.
                parcel.setDataPosition(ParcelReader.beginHeader(parcel));
                return new ServerNotice();
            case 30:
                parcel.setDataPosition(ParcelReader.beginHeader(parcel));
                return new AccountInfo();
            default:
                // Every unmatched selector lands here, so an unknown selector still returns a
                // ClientConfig after skipping one object.
                parcel.setDataPosition(ParcelReader.beginHeader(parcel));
                return new ClientConfig();
        }
    }

    @Override
    public final Object[] newArray(final int size)
    {
        switch (this.selector)
        {
            case 4: return new SavedState[size];
            case 17: return new SignInRequest[size];
            case 18: return new PendingIntentParcel[size];
            case 23: return new BooleanParcelable[size];
            case 24: return new ResultData[size];
            case 25: return new ParcelItem[size];
            case 26: return new PendingLaunch[size];
            case 27: return new AuthResult[size];
            case 28: return new ServerRequest[size];
            case 29: return new ServerNotice[size];
            case 30: return new AccountInfo[size];
            default: return new ClientConfig[size];
        }
    }
    /** Reads an object and returns its int field of the given id, 0 when the field is absent. */
    private static int readIntField(final Parcel parcel, final int id)
    {
        // Every field other than id is skipped by its size; if id occurs more than once, the last
        // value wins. For example, fields 1 and 2 with id 2 returns field 2's int.
        final int end = ParcelReader.beginHeader(parcel);
        int value = 0;
        while (parcel.dataPosition() < end)
        {
            final int header = parcel.readInt();
            if ((header & 0xFFFF) == id)
            {
                value = ParcelReader.readInt(parcel, header);
            } else
            {
                ParcelReader.skip(parcel, header);
            }
        }
        return value;
    }

    /** Reads an object and returns its parcelable field of the given id, null when absent. */
    private static Object readParcelableField(final Parcel parcel, final int id, final Parcelable.Creator creator)
    {
        // Same walk as readIntField: creator builds the value between the field header and its
        // end, and the position is then reset to the field end.
        final int end = ParcelReader.beginHeader(parcel);
        Object value = null;
        while (parcel.dataPosition() < end)
        {
            final int header = parcel.readInt();
            if ((header & 0xFFFF) == id)
            {
                value = ParcelReader.readParcelable(parcel, header, creator);
            } else
            {
                ParcelReader.skip(parcel, header);
            }
        }
        return value;
    }
}
