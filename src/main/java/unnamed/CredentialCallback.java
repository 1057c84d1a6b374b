package unnamed;

/**
 * Callback of a credential request: the provider calls exactly one of the two methods, with the
 * MessageException that ended the request or with the ElementHolder carrying the credential.
 */
public interface CredentialCallback
{
    void onCredentialResult(Object error);

    void onCredentialResponse(Object response);
}
