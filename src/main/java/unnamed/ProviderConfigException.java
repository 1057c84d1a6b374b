package unnamed;

/** A credential request failed: no usable provider, or the error type the provider reported. */
public final class ProviderConfigException extends MessageException
{
    public ProviderConfigException(String type, CharSequence message)
    {
        super(type, message);
    }
}
