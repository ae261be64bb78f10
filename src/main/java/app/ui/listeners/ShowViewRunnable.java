/*
 * Runnable that makes the hint view visible again, and SnackbarHintListener posts it five seconds
 * after it hides that view.
 */
package app.ui.listeners;

import android.view.View;

import hu.ralbetix.mydogsage.MainActivity;

public final class ShowViewRunnable implements Runnable {

	public final MainActivity activity;

	public ShowViewRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.getBinding().hintView.setVisibility(View.VISIBLE);
	}
}
