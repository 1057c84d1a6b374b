package unnamed;

/**
 * The credential-request failure that is no error to report: the user cancelled the request. A
 * callback that receives it treats the request as ended on purpose.
 */
public final class UserCanceledException extends MessageException
{
    public UserCanceledException(final CharSequence message)
    {
        super("android.credentials.GetCredentialException.TYPE_USER_CANCELED", message);
    }
}
