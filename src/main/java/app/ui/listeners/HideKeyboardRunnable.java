/*
 * Runnable that has MainActivity hide the soft keyboard for the given activity, which need not be
 * mainActivity itself, whenever it is run.
 */
package app.ui.listeners;

import android.app.Activity;

import hu.ralbetix.mydogsage.MainActivity;

public final class HideKeyboardRunnable implements Runnable {

	public final MainActivity mainActivity;
	public final Activity activity;

	public HideKeyboardRunnable(MainActivity mainActivity, Activity activity) {
		this.mainActivity = mainActivity;
		this.activity = activity;
	}

	@Override
	public final void run() {
		mainActivity.hideKeyboard(activity);
	}
}
