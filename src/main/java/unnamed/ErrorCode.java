package unnamed;

/**
 * The FIDO error codes an authenticator error response can carry.
 */
public enum ErrorCode
{
    NOT_SUPPORTED_ERR(9),
    INVALID_STATE_ERR(11),
    SECURITY_ERR(18),
    NETWORK_ERR(19),
    ABORT_ERR(20),
    TIMEOUT_ERR(23),
    ENCODING_ERR(27),
    UNKNOWN_ERR(28),
    CONSTRAINT_ERR(29),
    DATA_ERR(30),
    NOT_ALLOWED_ERR(35),
    ATTESTATION_NOT_PRIVATE_ERR(36);

    public final byte value;

    ErrorCode(final int value)
    {
        this.value = (byte) value;
    }

    /** The error code with this value; any other value throws ErrorCodeException. */
    public static ErrorCode fromValue(final int value) throws ErrorCodeException
    {
        for (final ErrorCode code : values())
        {
            if (code.value == value)
            {
                return code;
            }
        }
        throw new ErrorCodeException(value);
    }
}
