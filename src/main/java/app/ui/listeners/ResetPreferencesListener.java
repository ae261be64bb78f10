/*
 * Long-press handler that clears every stored preference and restarts MainActivity with the intent
 * it was started with.
 */
package app.ui.listeners;

import android.view.View;

import hu.ralbetix.mydogsage.MainActivity;

public final class ResetPreferencesListener implements View.OnLongClickListener {

	public final MainActivity activity;

	public ResetPreferencesListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
		// commit() writes synchronously, so the cleared preferences are saved before the activity
		// restarts.
		activity.getPrefs().edit().clear().commit();

		activity.finish();
		activity.startActivity(activity.getIntent());

		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
