/*
 * Holds one service binding per ServiceConfig and shares it among the client connections kept in
 * clients. state is 2 after construction and after a disconnect, 3 while a bind is in progress,
 * and 1 once connected. bind relaxes StrictMode on API 31 and later, and on success schedules
 * message 1, which carries config, on the supervisor handler after bindTimeoutMillis. Connect and
 * disconnect both cancel that message and update the shared state under supervisor.lock before
 * notifying each client.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.Executor;

public final class ServiceBinder implements ServiceConnection {
    public final ServiceSupervisor supervisor;
    public final ServiceConfig config;
    public final HashMap clients;
    public byte state;
    public boolean bound;
    public IBinder binder;
    public ComponentName componentName;

    public ServiceBinder(ServiceSupervisor supervisor, ServiceConfig config) {
        this.supervisor = supervisor;
        this.config = config;
        this.clients = new HashMap();
        this.state = (byte) 2;
    }

    public final void bind(String callerTag, Executor executor) {
        // state becomes 3 before the attempt; a failed bind puts it back to 2.
        this.state = (byte) 3;
        StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
        if (Build.VERSION.SDK_INT >= 31) {
            // permitUnsafeIntentLaunch exists only from API 31. Building from the current policy
            // keeps all of its other settings.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder(vmPolicy).permitUnsafeIntentLaunch().build());
        }
        try {
            ServiceSupervisor owner = this.supervisor;
            this.bound = owner.tracker.bind(owner.context, callerTag, this.config.getIntent(owner.context), this, executor);
            if (this.bound) {
                // The message is tied to this config, so removeMessages(1, config) in the
                // callbacks cancels only this binder's timeout.
                this.supervisor.handler.sendMessageDelayed(this.supervisor.handler.obtainMessage(1, this.config), this.supervisor.bindTimeoutMillis);
            } else {
                this.state = (byte) 2;
                try {
                    ServiceSupervisor unbindOwner = this.supervisor;
                    // A failed bind is still unbound. An IllegalArgumentException from unbind is
                    // ignored, so state stays 2.
                    unbindOwner.tracker.unbind(unbindOwner.context, this);
                } catch (IllegalArgumentException e) {
                }
            }
            StrictMode.setVmPolicy(vmPolicy);
        } catch (Throwable th) {
            // The previous policy is restored on the exception path as well as on the normal path.
            StrictMode.setVmPolicy(vmPolicy);
            throw th;
        }
    }

    @Override
    public final void onBindingDied(ComponentName componentName) {
        // A dead binding is handled exactly like a disconnect: binder is cleared, clients are told
        // and state becomes 2.
        onServiceDisconnected(componentName);
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        synchronized (this.supervisor.lock) {
            this.supervisor.handler.removeMessages(1, this.config);
            this.binder = iBinder;
            this.componentName = componentName;
            // Clients are notified while the lock is held. A client that changes clients during
            // its callback would cause a ConcurrentModificationException.
            for (ServiceConnection onServiceConnected : (Collection<ServiceConnection>) this.clients.values()) {
                onServiceConnected.onServiceConnected(componentName, iBinder);
            }
            // state becomes 1 only after every client has been notified.
            this.state = 1;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        synchronized (this.supervisor.lock) {
            this.supervisor.handler.removeMessages(1, this.config);
            this.binder = null;
            // componentName is kept after a disconnect while binder is cleared.
            this.componentName = componentName;
            for (ServiceConnection onServiceDisconnected : (Collection<ServiceConnection>) this.clients.values()) {
                onServiceDisconnected.onServiceDisconnected(componentName);
            }
            this.state = 2;
        }
    }
}
