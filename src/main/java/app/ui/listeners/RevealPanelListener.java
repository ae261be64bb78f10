/*
 * Click handler that replaces the reveal button with the details section and the link toggle. It
 * then attaches listeners to the toggle and both link buttons, and gives those buttons their
 * icons.
 */
package app.ui.listeners;

import android.view.View;

import hu.ralbetix.mydogsage.MainActivity;
import hu.ralbetix.mydogsage.R;

public final class RevealPanelListener implements View.OnClickListener {

	public final MainActivity activity;

	public RevealPanelListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// GONE takes the button out of the layout, so it leaves no empty space once the details
		// show.
		activity.getBinding().revealButton.setVisibility(View.GONE);

		activity.getBinding().detailsHeader.setVisibility(View.VISIBLE);
		activity.getBinding().detailsBody.setVisibility(View.VISIBLE);
		activity.getBinding().detailsFooter.setVisibility(View.VISIBLE);
		activity.getBinding().linksToggle.setVisibility(View.VISIBLE);

		activity.getBinding().linksToggle.setOnClickListener(new ToggleButtonsListener(activity));

		activity.getBinding().biorxivButton.setOnClickListener(new BiorxivClickListener(activity));
		activity.getBinding().theBarkButton.setOnClickListener(new ThebarkClickListener(activity));

		// Each drawable goes in the left slot, and the zeros leave the top, right and bottom slots
		// empty.
		activity.getBinding().theBarkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bark, 0, 0, 0);
		activity.getBinding().biorxivButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.science, 0, 0, 0);
	}
}
