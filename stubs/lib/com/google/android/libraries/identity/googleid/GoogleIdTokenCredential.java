package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

/**
 * Stand-in for com.google.android.libraries.identity.googleid.GoogleIdTokenCredential (Google ID
 * library), with just what the code uses: createFrom(data) reads the credential a provider
 * returned, and getIdToken(). The token is the Bundle entry under BUNDLE_KEY_ID_TOKEN, where a
 * credential provider puts it.
 */
public final class GoogleIdTokenCredential
{
    public static final String BUNDLE_KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";

    private final String idToken;

    private GoogleIdTokenCredential(final String idToken)
    {
        this.idToken = idToken;
    }

    public static GoogleIdTokenCredential createFrom(final Bundle data)
    {
        return new GoogleIdTokenCredential(data.getString(BUNDLE_KEY_ID_TOKEN));
    }

    public String getIdToken()
    {
        return this.idToken;
    }
}
