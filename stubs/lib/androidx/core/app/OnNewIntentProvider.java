package androidx.core.app;

/**
 * Stand-in for androidx.core.app.OnNewIntentProvider (androidx core), with just what the code uses:
 * androidx.activity.ComponentActivity only implements it and calls none of its members.
 */
public interface OnNewIntentProvider
{
}
