package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * Exception that can be used to bridge {@link Status} and {@link Exception}.
 */
public class ApiException extends Exception {
    public final Status status;

    public ApiException(Status status) {
        // The message is "b: c", with an empty text when c is null; a null status throws here.
        super(status.b + ": " + (status.c == null ? "" : status.c));
        this.status = status;
    }
}
