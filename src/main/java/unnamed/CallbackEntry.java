package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A registered callback. As a back callback: whether it is enabled, the handles that remove it
 * and the fragment manager it serves. As a result callback: the callback and the contract that
 * parses its result.
 */
public final class CallbackEntry
{
    public boolean enabled;

    public final CopyOnWriteArrayList cancellables = new CopyOnWriteArrayList();

    public FragmentRegistry manager;

    public ResultCallback<Object> callback;

    public ResultContract contract;
}
