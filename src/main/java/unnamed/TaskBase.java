package unnamed;

/**
 * A task: work that completes once, with a result or an exception.
 */
public abstract class TaskBase
{
}
