package androidx.core.content;

/**
 * Stand-in for androidx.core.content.OnConfigurationChangedProvider (androidx core), with just what the code uses:
 * androidx.activity.ComponentActivity only implements it and calls none of its members.
 */
public interface OnConfigurationChangedProvider
{
}
