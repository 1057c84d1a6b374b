package unnamed;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * Makes the ids of sign-in log sessions.
 */
public final class LogSessionIds
{
    private static final SecureRandom random = new SecureRandom();

    /** 16 random bytes, URL-safe Base64 without padding or line breaks. */
    public static String generateId()
    {
        final byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
