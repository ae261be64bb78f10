/*
 * On every touch event reaching the scroll view, hides the soft keyboard through MainActivity and
 * returns false, so scrolling still works as usual.
 */
package app.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import hu.ralbetix.mydogsage.MainActivity;

public final class HideOnScrollViewTouchListener implements View.OnTouchListener {

	public final MainActivity activity;

	public HideOnScrollViewTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		activity.hideKeyboard(activity);
		return false;
	}
}
