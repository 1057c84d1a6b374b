package com.google.android.gms.common.api;

/**
 * Stand-in for com.google.android.gms.common.api.Scope (Play services base), with just what the
 * code uses: a scope URI that sets of scopes can hold, look up and remove, so scopes with the same
 * URI are equal.
 */
public final class Scope
{
    public final String uri;

    public Scope(final String uri)
    {
        this.uri = uri;
    }

    @Override
    public boolean equals(final Object other)
    {
        return other instanceof Scope && this.uri.equals(((Scope) other).uri);
    }

    @Override
    public int hashCode()
    {
        return this.uri.hashCode();
    }
}
