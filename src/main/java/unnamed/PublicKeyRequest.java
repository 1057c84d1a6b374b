package unnamed;

import android.os.Bundle;

import java.util.Set;

import org.json.JSONObject;

public final class PublicKeyRequest extends CredentialOption {

    public final String requestJson;

    public PublicKeyRequest(String requestJson, Set allowedAuthenticators, Bundle requestData, Bundle candidateQueryData, int maxProviders) {
        super(maxProviders, requestData, candidateQueryData, "androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL", allowedAuthenticators, false, true);
        this.requestJson = requestJson;
        // Empty text and text that JSONObject cannot parse as an object both reach Logger.fail, so
        // only a valid JSON object returns normally.
        if (requestJson.length() != 0) {
            try {
                new JSONObject(requestJson);
                return;
            } catch (Exception unused) {
                // invalid JSON falls through to the failure below
            }
        }
        Logger.fail("requestJson must not be empty, and must be a valid JSON");
        // If Logger.fail returns, this raises a NullPointerException, so construction never
        // completes.
        throw null;
    }
}
