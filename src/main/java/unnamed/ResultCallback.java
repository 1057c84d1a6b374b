package unnamed;

/**
 * Single-method callback that receives a result.
 */
public interface ResultCallback<T> {

	void onResult(T result);
}
