package unnamed;

/**
 * Told the outcome of an IntentSender a fragment started.
 */
public interface BinderCall
{
    void onIntentSenderResult(Object outcome);
}
