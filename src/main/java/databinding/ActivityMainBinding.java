/*
 * Wraps the root view of the main screen and looks up each of its named views once, in the
 * constructor, so callers reach them through final fields instead of repeated searches.
 * DataBinderMapperImpl builds it when asked for the activity_main layout, and the runtime hooks
 * overridden below all report that there is nothing to observe, set or apply.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;

import hu.ralbetix.mydogsage.R;

/**
 * Binding of the activity_main layout, written by hand as nothing generates it in this build: each
 * field is the view whose id is its name in snake case. The layout has no variables or expressions.
 */
public class ActivityMainBinding extends ViewDataBinding {

	public final ScrollView scrollView;
	public final TextView labelDogName;
	public final TextView hintView;
	public final EditText editDogName;
	public final TextView label;
	public final Button minus;
	public final EditText ageNumber;
	public final Button plus;
	public final Spinner spinner;
	public final TextView firstNameLabel;
	public final TextView hint;
	public final TextView hintArrow;
	public final DatePicker datePicker;
	public final TextView ageHumanAge;
	public final TextView human;
	public final TextView humanAge;
	public final ImageView dogType;
	public final TextView labelFirstName;
	public final TextView revealButton;
	public final TextView detailsHeader;
	public final TextView detailsBody;
	public final TextView detailsFooter;
	public final Button linksToggle;
	public final Button biorxivButton;
	public final Button theBarkButton;
	public final AdView adView;

	public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
		// The third argument is the number of observed local fields; it is zero because the layout
		// has no variables to watch, which is why onFieldChange below has nothing to react to.
		super(bindingComponent, root, 0);
		// findViewById searches the whole tree under root and returns null when the id is absent,
		// so a view missing from the layout leaves its field null here and fails only where it is
		// first used.
		scrollView = root.findViewById(R.id.scroll_view);
		labelDogName = root.findViewById(R.id.label_dog_name);
		hintView = root.findViewById(R.id.hint_view);
		editDogName = root.findViewById(R.id.edit_dog_name);
		label = root.findViewById(R.id.label);
		minus = root.findViewById(R.id.minus);
		ageNumber = root.findViewById(R.id.age_number);
		plus = root.findViewById(R.id.plus);
		spinner = root.findViewById(R.id.spinner);
		firstNameLabel = root.findViewById(R.id.first_name_label);
		hint = root.findViewById(R.id.hint);
		hintArrow = root.findViewById(R.id.hint_arrow);
		datePicker = root.findViewById(R.id.date_picker);
		ageHumanAge = root.findViewById(R.id.age_human_age);
		human = root.findViewById(R.id.human);
		humanAge = root.findViewById(R.id.human_age);
		dogType = root.findViewById(R.id.dog_type);
		labelFirstName = root.findViewById(R.id.label_first_name);
		revealButton = root.findViewById(R.id.reveal_button);
		detailsHeader = root.findViewById(R.id.details_header);
		detailsBody = root.findViewById(R.id.details_body);
		detailsFooter = root.findViewById(R.id.details_footer);
		linksToggle = root.findViewById(R.id.links_toggle);
		biorxivButton = root.findViewById(R.id.biorxiv_button);
		theBarkButton = root.findViewById(R.id.the_bark_button);
		adView = root.findViewById(R.id.ad_view);
	}

	/**
	 * No field is ever observed, so no change can require a rebind and false is returned.
	 */
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	/**
	 * Returning false tells the caller that the variable id does not belong to this layout,
	 * whatever the id or value.
	 */
	@Override
	public boolean setVariable(int variableId, Object value) {
		return false;
	}

	/**
	 * Runs when the runtime flushes bindings; with no expressions there is nothing to write to the
	 * views.
	 */
	@Override
	protected void executeBindings() {
	}

	/**
	 * There are no bindings to mark dirty, so invalidating is a no-op.
	 */
	@Override
	public void invalidateAll() {
	}

	/**
	 * Always false, so a caller that flushes pending bindings finds nothing to run.
	 */
	@Override
	public boolean hasPendingBindings() {
		return false;
	}
}
