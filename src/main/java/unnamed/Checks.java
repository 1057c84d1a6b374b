package unnamed;

import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;

/**
 * Base of fragment hosts and map helpers, and home of shared checks and keys: null checks, a
 * lenient format, the set hash, CBOR value reading, task completion from a status, the
 * saved-state handles of an activity, the extras keys, the features of the credential-saving API
 * and the phenotype settings holder with its lock.
 */
public abstract class Checks
{
    public static final Object ownerKey = new Object();

    public static final Object registryOwnerKey = new Object();

    public static final Object argsKey = new Object();

    public static final Feature[] apiFeatures = {new Feature("auth_api_credentials_save_password", 4),
            new Feature("auth_api_credentials_save_account_linking_token", 3)};

    public static final Object lock = new Object();

    public static SettingsHolder instance;

    public Checks()
    {
    }

    public Checks(final int ignored)
    {
    }

    /** Throws NullPointerException when reference is null. */
    public static void checkNotNull(final Object reference)
    {
        if (reference == null)
        {
            throw new NullPointerException();
        }
    }

    /** Throws NullPointerException with errorMessage when reference is null. */
    public static void checkNotNull(final String errorMessage, final Object reference)
    {
        if (reference == null)
        {
            throw new NullPointerException(errorMessage);
        }
    }

    /** Fills each %s of template with the next argument. */
    public static String format(final String template, final Object... args)
    {
        return String.format(template, args);
    }

    /** The hash of a set: the sum of its elements' hashes, null counting 0. */
    public static int setHashCode(final Set set)
    {
        int hash = 0;
        for (final Object element : set)
        {
            hash += element == null ? 0 : element.hashCode();
        }
        return hash;
    }

    /**
     * Reads one CBOR data item. Text strings are the one kind of value this code has a type for;
     * any other item is a decoding error.
     */
    public static TaggedValue readValue(final CborDecoder decoder) throws CborDecodeException
    {
        try
        {
            final int initial = decoder.readUnsignedByte();
            final int majorType = TaggedValue.extractWireType((byte) initial);
            final int info = initial & 31;
            if (majorType != 3 || info > 26)
            {
                throw new CborDecodeException("Unsupported CBOR item 0x" + Integer.toHexString(initial));
            }
            final int length = info < 24 ? info : info == 24 ? decoder.readUnsignedByte() : info == 25 ? decoder.readUnsignedShort() : decoder.readInt();
            final byte[] text = new byte[length];
            decoder.readFully(text);
            return new StringKey(new String(text, StandardCharsets.UTF_8));
        } catch (final CborDecodeException ex)
        {
            throw ex;
        } catch (final IOException ex)
        {
            throw new CborDecodeException(ex);
        }
    }

    /**
     * Completes task from a remote call's status: a success status (code 0 or below) sets the
     * result, any other sets the matching exception, resolvable when the status has a resolution.
     */
    public static void deliverResult(final Status status, final Object result, final TaskCompletionHelper task)
    {
        if (status.b <= 0)
        {
            task.setResult(result);
            return;
        }
        task.setException(status.d != null ? new ResolvableApiException(status) : new ApiException(status));
    }

    /**
     * Makes saved-state handles available to the activity's models: the provider for them is
     * registered once in its saved-state registry.
     */
    public static void enableSavedStateHandles(final androidx.activity.ComponentActivity owner)
    {
        final SavedStateRegistry registry = owner.getSavedStateRegistry();
        if (registry.providers.getEntry("androidx.lifecycle.internal.SavedStateHandlesProvider") == null)
        {
            registry.registerSavedStateProvider("androidx.lifecycle.internal.SavedStateHandlesProvider", new NoOpSavedStateProvider(owner));
        }
    }
}
