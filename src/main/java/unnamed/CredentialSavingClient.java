/*
 * Describes how the client connects to the credential-saving service: its descriptor, its start
 * action, its features and its extras. The base client calls these hooks when it binds. m turns
 * the returned IBinder into a RemoteBinderProxy, reusing one that is already present locally.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class CredentialSavingClient extends com.google.android.gms.common.internal.a {
    public final Bundle extras;

    @Override
    public final int e() {
        return 17895000;
    }

    public CredentialSavingClient(Context context, Looper looper, ClientSettings settings, ApiRequest connectionCallbacks, ApiRequest failureListener) {
        super(context, looper, 223, settings, connectionCallbacks, failureListener);
        // Created empty once per client; p returns this same Bundle each time, so anything put
        // into it goes with every connection request.
        this.extras = new Bundle();
    }

    @Override  // com.google.android.gms.common.internal.a
    public final IInterface m(IBinder binder) {
        // A null binder gives null, so the base class can tell that no service interface is
        // available.
        if(binder == null) {
            return null;
        }

        // queryLocalInterface returns an object only when the service lives in this process;
        // otherwise a new proxy is built around the raw binder with the same descriptor.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.auth.api.identity.internal.ICredentialSavingService");
        if(localInterface instanceof RemoteBinderProxy) {
            return ((RemoteBinderProxy)localInterface);
        }

        return new RemoteBinderProxy(binder, "com.google.android.gms.auth.api.identity.internal.ICredentialSavingService", ((byte)1));
    }

    @Override  // com.google.android.gms.common.internal.a
    public final Feature[] o() {
        return Checks.apiFeatures;
    }

    @Override  // com.google.android.gms.common.internal.a
    public final Bundle p() {
        return this.extras;
    }

    @Override  // com.google.android.gms.common.internal.a
    public final String r() {
        return "com.google.android.gms.auth.api.identity.internal.ICredentialSavingService";
    }

    @Override  // com.google.android.gms.common.internal.a
    public final String s() {
        return "com.google.android.gms.auth.api.identity.service.credentialsaving.START";
    }

    @Override  // com.google.android.gms.common.internal.a
    public final boolean t() {
        return true;
    }

    @Override  // com.google.android.gms.common.internal.a
    public final boolean u() {
        return true;
    }
}
