package tccj.quoteclient.Components.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter interface for wheel view.
 */
public interface WheelViewAdapter {

	/**
	 * Gets count of items
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Get a View that displays the data at the specified position in the data
	 * set
	 * 
	 * @param index
	 *            the item index
	 * @param convertView
	 *            the old view to reuse if possible
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the wheel item View
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Gets the View that displays the message data when the wheel is empty
	 * 
	 * @param convertView
	 *            the old view to reuse if possible
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the empty item View, or null if there is no empty view
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Registers an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the observer to be registered.
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregisters an observer that is called when changes happen to the data
	 * used by this adapter.
	 * 
	 * @param observer
	 *            the observer to be unregistered.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);

	/**
	 * Returns the label text for item i.
	 */
	CharSequence getItemText(int i);

	/**
	 * ArrayNoopsycheWheelAdapter returns null for an index outside 0 to getItemsCount() - 1.
	 * Callers of either getter must handle null.
	 */
	String getItemUserName(int i);
}
