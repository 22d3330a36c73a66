/*
 * A LinearLayout that meets the layout interface with empty methods. It binds no views, ignores
 * every data update and adds nothing to the request lists it is given.
 */
package tccj.quoteclient.Layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class QcNewsListLayout extends LinearLayout implements QcIBaseLayout {
	public QcNewsListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QcNewsListLayout(Context context) {
		super(context);
	}

	@Override
	public void initializeLayout(View convertView) {
	}

	@Override
	public void onUpdateData(Object data, int nDataType) {
	}

	@Override
	public void getRequestData(ArrayList<String> ayRequest,
			ArrayList<Integer> ayRequestType) {
	}

}
