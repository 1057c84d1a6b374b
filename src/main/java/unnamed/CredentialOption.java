package unnamed;

import android.os.Bundle;

import java.util.Set;

/**
 * A credential option of a credential request: its credential type, the data sent with the request
 * and with the candidate query, the providers it is limited to and how providers treat it.
 */
public abstract class CredentialOption
{
    public final int maxProviders;

    public final Bundle requestData;

    public final Bundle candidateQueryData;

    public final String type;

    public final Set allowedProviders;

    public final boolean isSystemProviderRequired;

    public final boolean isAutoSelectAllowed;

    public CredentialOption(final int maxProviders, final Bundle requestData, final Bundle candidateQueryData, final String type,
            final Set allowedProviders, final boolean isSystemProviderRequired, final boolean isAutoSelectAllowed)
    {
        this.maxProviders = maxProviders;
        this.requestData = requestData;
        this.candidateQueryData = candidateQueryData;
        this.type = type;
        this.allowedProviders = allowedProviders;
        this.isSystemProviderRequired = isSystemProviderRequired;
        this.isAutoSelectAllowed = isAutoSelectAllowed;
    }
}
