package unnamed;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * An API client; every live one is in listeners, for sign-out to reach.
 */
public abstract class SignInListener
{
    public static final Set listeners = Collections.newSetFromMap(new WeakHashMap());

    public abstract void signOut();
}
