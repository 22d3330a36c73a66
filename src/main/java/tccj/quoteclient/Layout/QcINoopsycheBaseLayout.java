/*
 * Declares a layout contract like the base one, except that setup also takes a boolean and an int,
 * and it adds switchLayout.
 */
package tccj.quoteclient.Layout;

import android.view.View;

import java.util.ArrayList;

public interface QcINoopsycheBaseLayout {
	public abstract void initializeLayout(View convertView,boolean flag,int flag1);
	
	public abstract void onUpdateData(Object obj, int dataType);

	public abstract void getRequestData(ArrayList<String> nettask,
			ArrayList<Integer> tasktypes);

	public abstract void switchLayout(int nSubChoice,boolean bParam);
}
