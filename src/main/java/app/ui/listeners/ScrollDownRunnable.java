/*
 * Runnable that scrolls MainActivity's scroll view to its bottom, and ToggleButtonsListener posts
 * it with a one-second delay.
 */
package app.ui.listeners;

import android.view.View;

import hu.ralbetix.mydogsage.MainActivity;

public final class ScrollDownRunnable implements Runnable {

	public final MainActivity activity;

	public ScrollDownRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.getBinding().scrollView.fullScroll(View.FOCUS_DOWN);
	}
}
