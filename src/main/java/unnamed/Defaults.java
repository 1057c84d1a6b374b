package unnamed;

/**
 * DEFAULT is always 0.
 */
public abstract class Defaults
{

    public static final int DEFAULT;

    static
    {
        DEFAULT = 0;
        // Touches the class loader while the class is initialized.
        Defaults.class.getClassLoader();
    }

}
