/*
 * Unchecked exception naming the absent Feature, whose message is built on each call as "Missing "
 * followed by the feature's string form.
 */
package unnamed;

/**
 * Thrown when a required feature is missing.
 */
public final class MissingFeatureException extends UnsupportedOperationException {

  public final Feature feature;

  public MissingFeatureException(Feature feature) {
    this.feature = feature;
  }

  @Override
  public final String getMessage() {
    return "Missing ".concat(String.valueOf(this.feature));
  }
}
