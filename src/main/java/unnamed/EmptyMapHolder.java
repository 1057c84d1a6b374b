/*
 * Shared singleton CreationExtras instance, reached through the EMPTY field.
 */
package unnamed;

public final class EmptyMapHolder extends CreationExtras {
    public static final EmptyMapHolder EMPTY = new EmptyMapHolder();
}
