package unnamed;

/**
 * A call whose outcome completes a task; by default it needs no features and resolves none.
 */
public abstract class TaskApiCall extends BaseApiCall
{
    public TaskApiCall(final int type)
    {
        super(type);
    }

    public boolean shouldAutoResolve(final ApiRequest request)
    {
        return false;
    }

    public Feature[] getRequiredFeatures(final ApiRequest request)
    {
        return null;
    }
}
