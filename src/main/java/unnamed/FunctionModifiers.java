package unnamed;

/**
 * The optional properties and modifiers of a function.
 */
public interface FunctionModifiers extends KotlinCallable {
	/**
	 * True for the external modifier.
	 */
	boolean isExternal();

	/**
	 * True for the inline modifier.
	 */
	boolean isInline();

	/**
	 * True for the infix modifier.
	 */
	boolean isInfix();

	/**
	 * True for the operator modifier.
	 */
	boolean isOperator();

	/**
	 * True for the suspend modifier.
	 */
	boolean isSuspend();
}
