package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

/**
 * Stand-in for com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption (Google
 * ID library), with just what the code uses: the Builder taking the server client id, build(),
 * and the credential option's type, request data and candidate query data, which carry the server
 * client id under BUNDLE_KEY_SERVER_CLIENT_ID.
 */
public final class GetSignInWithGoogleOption
{
    public static final String BUNDLE_KEY_SERVER_CLIENT_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_SERVER_CLIENT_ID";

    private final Bundle data = new Bundle();

    private GetSignInWithGoogleOption(final String serverClientId)
    {
        this.data.putString(BUNDLE_KEY_SERVER_CLIENT_ID, serverClientId);
    }

    public String getType()
    {
        return "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL";
    }

    public Bundle getRequestData()
    {
        return this.data;
    }

    public Bundle getCandidateQueryData()
    {
        return this.data;
    }

    public static final class Builder
    {
        private final String serverClientId;

        public Builder(final String serverClientId)
        {
            this.serverClientId = serverClientId;
        }

        public GetSignInWithGoogleOption build()
        {
            return new GetSignInWithGoogleOption(this.serverClientId);
        }
    }
}
