/*
 * A mutable holder of sign-in option values: the requested scopes and extensions, token and
 * auth-code flags, server client id, account, hosted domain and log session id.
 */
package unnamed;

import android.accounts.Account;

import java.util.Map;
import java.util.Set;

/**
 * The settings sign-in options are built from.
 */
public final class SignInOptionsBuilder
{
    public Set scopes;

    public Map extensions;

    public boolean idTokenRequested;

    public boolean serverAuthCodeRequested;

    public boolean forceCodeForRefreshToken;

    public String serverClientId;

    public Account account;

    public String hostedDomain;

    public String logSessionId;
}
