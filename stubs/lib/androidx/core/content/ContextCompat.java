package androidx.core.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for androidx.core.content.ContextCompat (androidx core), with just the member the code
 * calls.
 */
public final class ContextCompat
{
    /** Starts the activity with the given options. */
    public static void startActivity(final Context context, final Intent intent, final Bundle options)
    {
        context.startActivity(intent, options);
    }
}
