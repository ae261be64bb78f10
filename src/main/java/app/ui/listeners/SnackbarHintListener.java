/*
 * Click handler that shows a short snackbar with the long-press text and hides the hint view for a
 * while, with ShowViewRunnable bringing it back later.
 */
package app.ui.listeners;

import android.os.Handler;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import hu.ralbetix.mydogsage.MainActivity;
import hu.ralbetix.mydogsage.R;

public final class SnackbarHintListener implements View.OnClickListener {

	public final MainActivity activity;

	public SnackbarHintListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The scroll view serves as the snackbar's anchor, from which it finds a parent to attach
		// to.
		Snackbar.make(activity.getBinding().scrollView, activity.getBinding().scrollView.getResources().getText(R.string.long_press), Snackbar.LENGTH_SHORT).show();

		// Hide the hint view for a few seconds, then show it again
		if (activity.getBinding().hintView.getVisibility() == View.VISIBLE) {
			activity.getBinding().hintView.setVisibility(View.INVISIBLE);
			// Only a visible hint gets hidden, so more clicks within the five seconds queue no
			// extra restores. The Handler posts to the calling thread's looper.
			new Handler().postDelayed(new ShowViewRunnable(activity), 5000L);
		}
	}
}
