/*
 * A callback that takes two untyped arguments and returns an untyped result.
 */
package unnamed;

public interface PairCallback {
    Object invoke(Object id, Object flags);
}
