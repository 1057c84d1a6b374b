package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.text.TextUtils;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (Play services auth),
 * with just the members the code uses, under the obfuscated names it uses: b(json) reads saved
 * options, c copies the extensions, fields c to k hold the settings, and m, n, o are the openid
 * scope, the games-lite scope and the games scope that supersedes it. The version argument is not
 * kept; no caller reads it.
 */
public final class GoogleSignInOptions
{
    public static final Scope m = new Scope("openid");

    public static final Scope n = new Scope("https://www.googleapis.com/auth/games_lite");

    public static final Scope o = new Scope("https://www.googleapis.com/auth/games");

    /** Requested scopes. */
    public final ArrayList c;

    public final Account d;

    /** Whether an ID token is requested. */
    public final boolean e;

    /** Whether a server auth code is requested. */
    public final boolean f;

    /** Whether the server auth code forces a refresh token. */
    public final boolean g;

    /** Server client id. */
    public final String h;

    /** Hosted domain. */
    public final String i;

    /** Extensions. */
    public final Map j;

    /** Log session id. */
    public final String k;

    public GoogleSignInOptions(final int version, final ArrayList scopes, final Account account, final boolean idTokenRequested,
            final boolean serverAuthCodeRequested, final boolean forceCodeForRefreshToken, final String serverClientId,
            final String hostedDomain, final Map extensions, final String logSessionId)
    {
        this.c = scopes;
        this.d = account;
        this.e = idTokenRequested;
        this.f = serverAuthCodeRequested;
        this.g = forceCodeForRefreshToken;
        this.h = serverClientId;
        this.i = hostedDomain;
        this.j = extensions;
        this.k = logSessionId;
    }

    /** Reads options saved as JSON; malformed text throws JSONException. */
    public static GoogleSignInOptions b(final String json) throws JSONException
    {
        final JSONObject object = new JSONObject(json);
        final ArrayList scopes = new ArrayList();
        final JSONArray array = object.getJSONArray("scopes");
        for (int index = 0; index < array.length(); index++)
        {
            scopes.add(new Scope(array.getString(index)));
        }
        final String accountName = object.optString("accountName", null);
        return new GoogleSignInOptions(3, scopes, TextUtils.isEmpty(accountName) ? null : new Account(accountName, "com.google"),
                object.getBoolean("idTokenRequested"), object.getBoolean("serverAuthRequested"),
                object.getBoolean("forceCodeForRefreshToken"), object.optString("serverClientId", null),
                object.optString("hostedDomain", null), new HashMap(), object.optString("logSessionId", null));
    }

    /** Copies the extensions into a new map, so later changes leave the options unchanged. */
    public static Map c(final Map extensions)
    {
        return new HashMap(extensions);
    }
}
