/*
 * Credential error that pairs a fixed type string with the caller's message.
 */
package unnamed;

public final class GetCredentialUnsupportedException extends MessageException {
    public GetCredentialUnsupportedException(String errorMessage) {
        super("androidx.credentials.TYPE_GET_CREDENTIAL_UNSUPPORTED_EXCEPTION", errorMessage);
    }
}
