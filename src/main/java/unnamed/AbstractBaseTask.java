package unnamed;

/**
 * Declares no members of its own; all behaviour comes from TaskBase.
 */
public abstract class AbstractBaseTask extends TaskBase {
}
