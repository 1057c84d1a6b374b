package unnamed;

/**
 * A {@link ClientApi} that exposes a class.
 */
public interface ClientProvider extends ClientApi {

	/**
	 * Extends ClientApi with access to a Class value.
	 */
	public Class getJavaClass();
}
