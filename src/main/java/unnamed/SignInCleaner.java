package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.Iterator;

public abstract class SignInCleaner {

    public static final TagLogger LOGGER = new TagLogger("GoogleSignInCommon");

    public static void clearSignInState(Context context) {
        // Stored sign-in data is cleared before listeners and the active session are told.
        GoogleSignInHelper.getInstance(context).clearStorage();
        synchronized (SignInListener.listeners) {
        }
        Iterator it = SignInListener.listeners.iterator();
        while (it.hasNext()) {
            ((SignInListener) it.next()).signOut();
        }
        // Notify the active session, if any, ahead of its queued messages.
        synchronized (SignInSession.lock) {
            SignInSession instance = SignInSession.instance;
            if (instance != null) {
                // The generation is bumped before message 10 is posted, so the handler already
                // sees the new value.
                instance.sessionGeneration.incrementAndGet();
                Handler handler = instance.handler;
                handler.sendMessageAtFrontOfQueue(handler.obtainMessage(10));
            }
        }
    }
}
