package unnamed;

/**
 * Declares no members of its own and only gives EventSourceBase a separate type.
 */
public interface EventSource extends EventSourceBase {
}
