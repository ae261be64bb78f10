/*
 * Passes each date-picker change to MainActivity as a birthdate in epoch milliseconds.
 */
package app.ui.listeners;

import android.widget.DatePicker;

import hu.ralbetix.mydogsage.MainActivity;

import java.util.Date;

public final class DateChangedListener implements DatePicker.OnDateChangedListener {

	public final MainActivity activity;

	public DateChangedListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Date counts years from 1900 and months from 0, as DatePicker does for months, so 2020,
		// 0, 5 becomes 5 January 2020 at local midnight.
		activity.setBirthdate(new Date(year - 1900, monthOfYear, dayOfMonth).getTime());
	}
}
