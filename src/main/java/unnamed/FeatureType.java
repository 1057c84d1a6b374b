package unnamed;

/**
 * The token binding states a FeatureEntry can have, by their string values.
 */
public enum FeatureType
{
    PRESENT("present"),
    SUPPORTED("supported"),
    NOT_SUPPORTED("not-supported");

    public final String value;

    FeatureType(final String value)
    {
        this.value = value;
    }

    /** The state with this string value; any other string throws UnknownFeatureException. */
    public static FeatureType parse(final String value) throws UnknownFeatureException
    {
        for (final FeatureType type : values())
        {
            if (type.value.equals(value))
            {
                return type;
            }
        }
        throw new UnknownFeatureException(value);
    }
}
