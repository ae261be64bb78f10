/*
 * Click handler that has the held MainActivity open the link kept in the thebark string resource,
 * and holds no other state.
 */
package app.ui.listeners;

import android.view.View;

import hu.ralbetix.mydogsage.MainActivity;
import hu.ralbetix.mydogsage.R;

public final class ThebarkClickListener implements View.OnClickListener {

	public final MainActivity activity;

	public ThebarkClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.openLink(R.string.thebark);
	}
}
