/*
 * Immutable holder wrapping a single Source reference.
 */
package unnamed;

public final class ElementHolder {
    public final Source source;

    public ElementHolder(Source source) {
        this.source = source;
    }
}
