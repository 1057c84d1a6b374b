package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The options of one credential request, copied from the caller's list. */
public final class CredentialOptions extends ArrayList
{
    private CredentialOptions(List options)
    {
        super(options);
    }

    public static CredentialOptions fromList(List options)
    {
        return new CredentialOptions(options);
    }
}
