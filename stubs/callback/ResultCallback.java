package callback;

/**
 * Stand-in for the outside callback library's ResultCallback, which IgnoreResultCallback implements;
 * only the member that it overrides.
 */
public interface ResultCallback {

	void onResult(Result result);
}
