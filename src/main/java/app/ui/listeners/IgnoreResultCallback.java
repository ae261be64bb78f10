/*
 * Shared no-op ResultCallback for Google Play services calls whose outcome is not needed, and
 * callers can reuse its single static instance.
 */
package app.ui.listeners;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

/**
 * Callback that ignores its result.
 */
public final class IgnoreResultCallback implements ResultCallback<Result> {

	public static final IgnoreResultCallback instance = new IgnoreResultCallback();

	@Override
	public final void onResult(Result result) {
	}
}
