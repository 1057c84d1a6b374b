/*
 * Builds a sign-in client whose options merge any given GoogleSignInOptions with the scopes from
 * the client settings. The constructor copies those options into a builder, sets a fresh log
 * session id and adds each permitted scope. It then adjusts the scope set and builds new options
 * with 3 as the first argument. The remaining methods give the base client its service descriptor
 * and start action, and wrap a bound binder.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class SignInClient extends com.google.android.gms.common.internal.a {

	public final GoogleSignInOptions signInOptions;

	public SignInClient(Context ctx, Looper looper, ClientSettings cs, GoogleSignInOptions gso, ApiRequest cb, ApiRequest connFailedListener) {
		super(ctx, looper, 91, cs, cb, connFailedListener);
		Set permittedScopes = cs.scopes;

		SignInOptionsBuilder builder2;
		if(gso == null) {
			SignInOptionsBuilder builder = new SignInOptionsBuilder();
			builder2 = builder;
			builder.scopes = new HashSet();
			builder2.extensions = new HashMap();
		} else {
			SignInOptionsBuilder builder = new SignInOptionsBuilder();
			builder2 = builder;
			builder.scopes = new HashSet();
			builder2.extensions = new HashMap();
			builder2.scopes = new HashSet(gso.c);
			builder2.serverAuthCodeRequested = gso.f;
			builder2.forceCodeForRefreshToken = gso.g;
			builder2.idTokenRequested = gso.e;
			builder2.serverClientId = gso.h;
			builder2.account = gso.d;
			builder2.hostedDomain = gso.i;
			builder2.extensions = GoogleSignInOptions.c(gso.j);
			builder2.logSessionId = gso.k;
		}
		// This runs on both paths, so a log session id copied from gso never survives.
		builder2.logSessionId = LogSessionIds.generateId();
		if(!permittedScopes.isEmpty()) {
			Iterator iterator = permittedScopes.iterator();
			Scope scope;
			for(; iterator.hasNext(); builder2.scopes.addAll(Arrays.asList(new Scope[0]))) {
				scope = (Scope)iterator.next();
				builder2.scopes.add(scope);
			}
		}
		Set scopes = builder2.scopes;
		// When o is present, n is dropped; for example {o, n, x} becomes {o, x}.
		if(scopes.contains(GoogleSignInOptions.o)) {
			Scope scope2 = GoogleSignInOptions.n;
			if(scopes.contains(scope2)) {
				scopes.remove(scope2);
			}
		}
		// Scope m is added when an ID token is requested and either no account is set or some
		// scope is already present.
		if(builder2.idTokenRequested && (builder2.account == null || !scopes.isEmpty())) {
			scopes.add(GoogleSignInOptions.m);
		}
		ArrayList scopes2 = new ArrayList(scopes);
		this.signInOptions = new GoogleSignInOptions(3, scopes2, builder2.account, builder2.idTokenRequested, builder2.serverAuthCodeRequested, builder2.forceCodeForRefreshToken, builder2.serverClientId, builder2.hostedDomain, builder2.extensions, builder2.logSessionId);
	}

	@Override
	public final int e() {
		return 12451000;
	}

	@Override
	public final IInterface m(IBinder iBinder) {
		// A null binder gives null. A same-process proxy is returned as is; anything else is
		// wrapped in a new proxy under the same descriptor.
		if(iBinder == null) return null;
		IInterface local = iBinder.queryLocalInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
		if(local instanceof SignInServiceProxy) {
			return local;
		}
		return new SignInServiceProxy(iBinder, "com.google.android.gms.auth.api.signin.internal.ISignInService", (byte)1);
	}

	@Override
	public final String r() {
		return "com.google.android.gms.auth.api.signin.internal.ISignInService";
	}

	@Override
	public final String s() {
    	return "com.google.android.gms.auth.api.signin.service.START";
    }
}
