package app.ui.listeners;

import callback.ResultCallback;
import callback.Result;

/**
 * Callback that ignores its result.
 */
public final class IgnoreResultCallback implements ResultCallback {

	/**
	 * Shared instance; the class holds no state, so one serves every caller.
	 */
	public static final IgnoreResultCallback instance = new IgnoreResultCallback();

	@Override
	public final void onResult(Result result) {
	}
}
