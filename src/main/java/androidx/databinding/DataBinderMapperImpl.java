package androidx.databinding;

import android.view.View;

import databinding.ActivityMainBinding;
import hu.ralbetix.mydogsage.R;

/**
 * DataBindingUtil creates this mapper by name to find the binding of a layout; written by hand, as
 * nothing generates it in this build.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
		return layoutId == R.layout.activity_main ? new ActivityMainBinding(bindingComponent, view) : null;
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
		return null;
	}

	@Override
	public int getLayoutId(String tag) {
		return 0;
	}

	@Override
	public String convertBrIdToString(int id) {
		return null;
	}
}
