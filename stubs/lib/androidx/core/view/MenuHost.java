package androidx.core.view;

/**
 * Stand-in for androidx.core.view.MenuHost (androidx core), with just what the code uses:
 * androidx.activity.ComponentActivity only implements it and calls none of its members.
 */
public interface MenuHost
{
}
