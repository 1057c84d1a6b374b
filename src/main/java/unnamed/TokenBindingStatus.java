package unnamed;

/**
 * The token binding states a TokenBinding can have, by their string values.
 */
public enum TokenBindingStatus
{
    PRESENT("present"),
    SUPPORTED("supported"),
    NOT_SUPPORTED("not-supported");

    public final String value;

    TokenBindingStatus(final String value)
    {
        this.value = value;
    }

    /** The state with this string value; any other string throws UnknownTokenBindingStatusException. */
    public static TokenBindingStatus parse(final String value) throws UnknownTokenBindingStatusException
    {
        for (final TokenBindingStatus type : values())
        {
            if (type.value.equals(value))
            {
                return type;
            }
        }
        throw new UnknownTokenBindingStatusException(value);
    }
}
