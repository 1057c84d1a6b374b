package unnamed;

/** Shows on the login card how a Google sign-in without a credential ended. */
public final class SignInResultTask implements Runnable
{
    public final GoogleSignInHelper callback;
    public final boolean cancelled;

    public SignInResultTask(GoogleSignInHelper callback, boolean cancelled)
    {
        this.callback = callback;
        this.cancelled = cancelled;
    }

    @Override
    public final void run()
    {
        // A cancel by the user is no error; anything else (no provider, no account) is.
        ((ActivityTaskHelper) callback.storage).callbacks.showStatus(cancelled
                ? "Google sign-in cancelled." : "Google sign-in is not available. Log in with your password.", !cancelled);
    }
}
