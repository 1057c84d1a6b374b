package unnamed;

/**
 * Single-method callback that receives an AuthResult.
 */
public interface ResultCallback {

	void onResult(AuthResult result);
}
