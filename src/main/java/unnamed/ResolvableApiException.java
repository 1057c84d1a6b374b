/*
 * ApiException subtype built from a Status, which is passed straight to the superclass.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class ResolvableApiException
    extends ApiException {
  public ResolvableApiException(Status status) {
    super(status);
  }
}
