package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One class for several helper roles, by constructor: (object) builds the toString of that object
 * from add(name, value); (byte) is an options builder holding enabled and value; (tracker, helper,
 * byte) is the completion listener that drops helper from the tracker's trackedTasks once its task
 * completes. Every instance can track tasks.
 */
public final class MultiHelper
{
    public final Object target;

    public final Object helper;

    public final byte kind;

    public final ArrayList fields = new ArrayList();

    public final Map trackedTasks = Collections.synchronizedMap(new WeakHashMap());

    public Object enabled;

    public Object value;

    public MultiHelper(final Object target)
    {
        this(target, null, (byte) 0);
    }

    public MultiHelper(final byte kind)
    {
        this(null, null, kind);
    }

    public MultiHelper(final Object target, final Object helper, final byte kind)
    {
        this.target = target;
        this.helper = helper;
        this.kind = kind;
    }

    public final MultiHelper add(final String name, final Object value)
    {
        this.fields.add(name + "=" + value);
        return this;
    }

    /** The completion listener role: the completed task's helper is no longer tracked. */
    public final void onComplete(final CompletableTask task)
    {
        ((MultiHelper) this.target).trackedTasks.remove(this.helper);
    }

    @Override
    public final String toString()
    {
        if (this.kind != 0)
        {
            return super.toString();
        }
        return this.target.getClass().getSimpleName() + "{" + String.join(", ", this.fields) + "}";
    }
}
