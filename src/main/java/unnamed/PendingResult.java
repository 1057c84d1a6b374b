/*
 * Abstract callback bound to a client, carrying a request code and extras; subclasses report
 * availability and receive an AuthResult, while cancel detaches it.
 */
package unnamed;

import android.os.Bundle;

/**
 * A callback registered with a client; cancelling it detaches it from the client.
 */
public abstract class PendingResult {

  public final Bundle extras;
  public final int requestCode;
  public final com.google.android.gms.common.internal.a client;
  public final com.google.android.gms.common.internal.a clientRef;
  public Boolean active;
  public boolean finished;

  public PendingResult(com.google.android.gms.common.internal.a client, int requestCode, Bundle extras) {
    this.client = client;
    this.clientRef = client;
    this.active = Boolean.TRUE;
    this.finished = false;
    this.requestCode = requestCode;
    this.extras = extras;
  }

  public final void cancel() {
    synchronized (this) {
      // Active is nulled under this object's monitor before the callback leaves the client's k
      // collection; the two locks are taken one after the other, never together.
      this.active = null;
    }
    com.google.android.gms.common.internal.a connectionManager = this.clientRef;
    synchronized (connectionManager.k) {
      connectionManager.k.remove(this);
    }
  }

  public abstract boolean isAvailable();

  public abstract void deliver(AuthResult response);
}
