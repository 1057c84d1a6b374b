package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Set;

import unnamed.ApiRequest;
import unnamed.ClientSettings;
import unnamed.Feature;
import unnamed.TargetCallback;

/**
 * Stand-in for Play services' GmsClient under its obfuscated name
 * com.google.android.gms.common.internal.a, with just the members the code uses: the hooks its
 * clients override (e min service version, m service interface from a binder, o features, p extra
 * arguments, r descriptor, s start action, t dynamic lookup, u client telemetry), q the connected
 * service, l the service request, and the fields k (pending callbacks, also their lock), o (the
 * failure listener's dispatcher) and w (the scopes). The binder arrives through the
 * ServiceConnection the service binding forwards to its clients.
 */
public abstract class a implements ServiceConnection
{
    public final ArrayList k = new ArrayList();

    public final TargetCallback o;

    public final Set w;

    private IBinder binder;

    private IInterface service;

    public a(final Context context, final Looper looper, final int serviceId, final ClientSettings settings,
            final ApiRequest connectionCallbacks, final ApiRequest connectionFailedListener)
    {
        this.w = settings.scopes;
        this.o = connectionFailedListener == null ? null : new TargetCallback(connectionFailedListener, (byte) 0);
    }

    public abstract int e();

    public abstract IInterface m(IBinder binder);

    /** Features the API needs; none unless a client names them. */
    public Feature[] o()
    {
        return new Feature[0];
    }

    /** Extra arguments of the service request; none unless a client adds them. */
    public Bundle p()
    {
        return new Bundle();
    }

    /** The connected service; before l has made it, the client is not connected. */
    public final IInterface q()
    {
        synchronized (this.k)
        {
            if (this.service == null)
            {
                throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
            }
            return this.service;
        }
    }

    /** Requests the service for the scopes: its interface is made from the bound binder. */
    public final void l(final Object accountAccessor, final Set scopes)
    {
        synchronized (this.k)
        {
            this.service = m(this.binder);
        }
    }

    public abstract String r();

    public abstract String s();

    /** Whether the service is looked up dynamically; not unless a client asks for it. */
    public boolean t()
    {
        return false;
    }

    /** Whether the client reports telemetry; not unless a client asks for it. */
    public boolean u()
    {
        return false;
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder binder)
    {
        synchronized (this.k)
        {
            this.binder = binder;
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName name)
    {
        synchronized (this.k)
        {
            this.binder = null;
            this.service = null;
        }
    }
}
