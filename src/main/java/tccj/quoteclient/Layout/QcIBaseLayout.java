/*
 * Declares the calls a layout answers: setup from an inflated view, typed data updates, and
 * handling of request URL and type lists.
 */
package tccj.quoteclient.Layout;

import android.view.View;

import java.util.ArrayList;

public interface QcIBaseLayout {
	public abstract void initializeLayout(View convertView);
	
	public abstract void onUpdateData(Object obj, int dataType);

	public abstract void getRequestData(ArrayList<String> nettask,
			ArrayList<Integer> tasktypes);
	
}
