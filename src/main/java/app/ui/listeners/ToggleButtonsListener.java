/*
 * Click handler that flips both link buttons between shown and removed, then scrolls the page to
 * its bottom one second later.
 */
package app.ui.listeners;

import android.os.Handler;
import android.view.View;

import hu.ralbetix.mydogsage.MainActivity;

public final class ToggleButtonsListener implements View.OnClickListener {

	public final MainActivity activity;

	public ToggleButtonsListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Each button flips on its own state: GONE becomes VISIBLE, while VISIBLE or INVISIBLE
		// becomes GONE, so the two can drift apart if set otherwise.
		activity.getBinding().theBarkButton.setVisibility(activity.getBinding().theBarkButton.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
		activity.getBinding().biorxivButton.setVisibility(activity.getBinding().biorxivButton.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

		// The Handler posts to the calling thread's looper, and every click queues another scroll.
		new Handler().postDelayed(new ScrollDownRunnable(activity), 1000L);
	}
}
