package unnamed;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The process-wide manager of API connections, when one exists: its handler takes the connection
 * messages, and sessionGeneration counts sign-outs.
 */
public final class SignInSession
{
    public static final Object lock = new Object();

    public static SignInSession instance;

    public final AtomicInteger sessionGeneration = new AtomicInteger(1);

    public Handler handler;
}
