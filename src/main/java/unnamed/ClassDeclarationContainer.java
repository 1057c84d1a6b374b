package unnamed;

/**
 * A {@link DeclarationContainer} that exposes a class.
 */
public interface ClassDeclarationContainer extends DeclarationContainer {

	/**
	 * Extends DeclarationContainer with access to a Class value.
	 */
	public Class getJavaClass();
}
