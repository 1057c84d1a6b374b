package androidx.core.app;

/**
 * Stand-in for androidx.core.app.OnMultiWindowModeChangedProvider (androidx core), with just what the code uses:
 * androidx.activity.ComponentActivity only implements it and calls none of its members.
 */
public interface OnMultiWindowModeChangedProvider
{
}
