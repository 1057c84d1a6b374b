package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.invoke.MethodType;

/**
 * Writes SafeParcelable objects: a header with the object id 20293 and its size, then each field
 * as a header (id and size) followed by its value; null values are left out. Also holds the
 * null-tolerant equality, the index checks of the immutable lists, the boxed class of a class
 * reference, the client-telemetry features and the TGA pixel reader.
 */
public final class ParcelWriter
{
    public static final Feature[] TELEMETRY_FEATURES = {new Feature("CLIENT_TELEMETRY", 1)};

    /** Starts an object or field with the given id; returns the position finishHeader needs. */
    public static int beginHeader(final Parcel parcel, final int id)
    {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Writes the size of what followed beginHeader into its header. */
    public static void finishHeader(final Parcel parcel, final int start)
    {
        final int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** Writes a field header; sizes from 0xFFFF up take an int of their own. */
    public static void writeHeader(final Parcel parcel, final int id, final int size)
    {
        if (size >= 0xFFFF)
        {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
            return;
        }
        parcel.writeInt(size << 16 | id);
    }

    public static void writeString(final Parcel parcel, final int id, final String value)
    {
        if (value != null)
        {
            final int start = beginHeader(parcel, id);
            parcel.writeString(value);
            finishHeader(parcel, start);
        }
    }

    public static void writeParcelable(final Parcel parcel, final int id, final Parcelable value, final int flags)
    {
        if (value != null)
        {
            final int start = beginHeader(parcel, id);
            value.writeToParcel(parcel, flags);
            finishHeader(parcel, start);
        }
    }

    public static void writeByteArray(final Parcel parcel, final int id, final byte[] value)
    {
        if (value != null)
        {
            final int start = beginHeader(parcel, id);
            parcel.writeByteArray(value);
            finishHeader(parcel, start);
        }
    }

    public static void writeBundle(final Parcel parcel, final int id, final Bundle value)
    {
        if (value != null)
        {
            final int start = beginHeader(parcel, id);
            parcel.writeBundle(value);
            finishHeader(parcel, start);
        }
    }

    /** True when both are null or a equals b. */
    public static boolean equal(final Object a, final Object b)
    {
        return a == b || (a != null && a.equals(b));
    }

    /** Throws IndexOutOfBoundsException unless 0 <= start <= end <= size. */
    public static void checkPositionIndexes(final int start, final int end, final int size)
    {
        if (start < 0 || end < start || end > size)
        {
            throw new IndexOutOfBoundsException(start < 0 || start > size ? outOfBoundsMessage(start, size, "start index")
                    : end < 0 || end > size ? outOfBoundsMessage(end, size, "end index")
                    : "end index (" + end + ") must not be less than start index (" + start + ")");
        }
    }

    /** Throws IndexOutOfBoundsException unless 0 <= index < size. */
    public static void checkElementIndex(final int index, final int size)
    {
        if (index < 0 || index >= size)
        {
            throw new IndexOutOfBoundsException(index < 0 ? "index (" + index + ") must not be negative"
                    : "index (" + index + ") must be less than size (" + size + ")");
        }
    }

    /** The message for a position index outside 0..size. */
    public static String outOfBoundsMessage(final int index, final int size, final String description)
    {
        return index < 0 ? description + " (" + index + ") must not be negative"
                : description + " (" + index + ") must not be greater than size (" + size + ")";
    }

    /** The class a reference names, boxed when it is a primitive class. */
    public static Class javaObjectType(final JavaClassReference reference)
    {
        final Class type = reference.getJavaClass();
        return type.isPrimitive() ? MethodType.methodType(type).wrap().returnType() : type;
    }

    /**
     * The ARGB color of the TGA pixel at data[pos]: bytes B, G, R, then A when bytesPerPixel is 4;
     * 24-bit pixels are opaque.
     */
    public static int readPixel(final int pos, final int bytesPerPixel, final byte[] data)
    {
        final int b = data[pos] & 0xff, g = data[pos + 1] & 0xff, r = data[pos + 2] & 0xff;
        final int a = bytesPerPixel == 4 ? data[pos + 3] & 0xff : 0xff;
        return a << 24 | r << 16 | g << 8 | b;
    }
}
