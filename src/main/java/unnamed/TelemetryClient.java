/*
 * Client for the platform's client telemetry service. The constructor passes service id 270, the
 * settings and both callbacks to the base class. Its overrides return the interface descriptor,
 * the start action, the supported features and an empty extras bundle, and turn a binder into an
 * interface.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

/**
 * A Telemetry client.
 */
public final class TelemetryClient extends com.google.android.gms.common.internal.a {

  public final TelemetryOptions options;

  public TelemetryClient(
      Context context,
      Looper looper,
      ClientSettings clientSettings,
      TelemetryOptions options,
      ApiRequest connectionCallbacks,
      ApiRequest connectionFailedListener) {
    super(
        context,
        looper,
        270,
        clientSettings,
        connectionCallbacks,
        connectionFailedListener);
    this.options = options;
  }

  @Override
  public final int e() {
    return 203400000;
  }

  @Override
  public final IInterface m(IBinder b) {
    // A null binder yields null. A local interface that is already a RemoteServiceProxy is reused;
    // otherwise a new proxy wraps the binder under the telemetry descriptor.
    if (b == null) {
      return null;
    }
    IInterface localInterface = b.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
    if (localInterface instanceof RemoteServiceProxy) {
      return localInterface;
    }
    return new RemoteServiceProxy(b, "com.google.android.gms.common.internal.service.IClientTelemetryService", (byte) 0);
  }

  @Override
  public final Feature[] o() {
    return ParcelWriter.TELEMETRY_FEATURES;
  }

  @Override
  public final Bundle p() {
    // getClass only forces a null check on options; nothing from options goes into the bundle.
    this.options.getClass();
    return new Bundle();
  }

  @Override
  public final String r() {
    return "com.google.android.gms.common.internal.service.IClientTelemetryService";
  }

  @Override
  public final String s() {
    return "com.google.android.gms.common.telemetry.service.START";
  }

  @Override
  public final boolean t() {
    return true;
  }
}
