/*
 * Immutable value pairing a CompositeKey with a Feature: equality compares both fields through
 * ParcelWriter.equal, hashCode combines the same two fields, and toString lists both by name.
 */
package unnamed;

import java.util.Arrays;

/**
 * A key paired with a feature.
 */
public final class FeatureKey {

  public final CompositeKey key;
  public final Feature feature;

  public FeatureKey(CompositeKey key, Feature feature) {
    this.key = key;
    this.feature = feature;
  }

  @Override
  public final boolean equals(Object o) {
    if (o != null && o instanceof FeatureKey) {
      FeatureKey b = (FeatureKey) o;
      return ParcelWriter.equal(this.key, b.key) && ParcelWriter.equal(this.feature, b.feature);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Hashes exactly the two fields that equals compares, so equal keys hash alike;
    // Arrays.hashCode also accepts null fields.
    return Arrays.hashCode(new Object[] { this.key, this.feature });
  }

  @Override
  public final String toString() {
    MultiHelper toStringHelper = new MultiHelper(this);
    toStringHelper.add("key", this.key);
    toStringHelper.add("feature", this.feature);
    return toStringHelper.toString();
  }
}
