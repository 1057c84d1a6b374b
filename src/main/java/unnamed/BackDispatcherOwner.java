package unnamed;

/**
 * Hands out its back dispatcher.
 */
public interface BackDispatcherOwner
{
    androidx.activity.OnBackPressedDispatcher getOnBackPressedDispatcher();
}
