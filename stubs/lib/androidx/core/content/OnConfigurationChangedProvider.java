package androidx.core.content;

/**
 * Stand-in for androidx.core.content.OnConfigurationChangedProvider (androidx core), with just what the code uses:
 * androidx.activity.a only implements it and calls none of its members.
 */
public interface OnConfigurationChangedProvider
{
}
