/*
 * Feeds a wheel view from a list of strings, inflating each row from the area_layout layout and
 * showing the string in its area_name text view. Both text lookups share one bounds check, so any
 * index outside the list gives null instead of throwing.
 */
package tccj.quoteclient.Components.wheel.adapters;

import android.content.Context;

import java.util.ArrayList;

import tccj.quoteclient.R;

/**
 * Wheel adapter backed by a list of strings.
 */
public class ArrayNoopsycheWheelAdapter<T> extends AbstractWheelTextAdapter {
	// items
	private ArrayList<String> items;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param items
	 *            the items
	 */
	public ArrayNoopsycheWheelAdapter(Context context, ArrayList<String> items) {
		super(context, R.layout.area_layout, 0);
		setItemTextResource(R.id.area_name);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		CharSequence text = null;
		// Negative or too-large indexes fall through to null. A null element also gives null,
		// because it fails the instanceof test.
		if (index >= 0 && index < items.size()) {
			Object item = items.get(index);
			if (item instanceof CharSequence) {
				text = (CharSequence) item;
			}
		}
		return text;
	}

	@Override
	public String getItemUserName(int index) {

		if (index >= 0 && index < items.size()) {

			// Returns the same string that getItemText shows, typed as String.
			return items.get(index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

}
