package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * Wraps a Play services Status and adds no behavior beyond its superclass.
 */
public final class StatusException
    extends ApiException {
  public StatusException(Status status) {
    super(status);
  }
}
