/*
 * Popup with a single wheel over a caller-supplied string array. setData must provide the labels
 * and the message code before showAtLocation. showAtLocation looks up the wheel and buttons in the
 * content view saved by setContentView, installs the adapter and button listeners, and shows the
 * window. OK posts the message code with the 1-based position of the selected label; Cancel only
 * dismisses.
 */
package tccj.quoteclient.Components.wheel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import java.util.ArrayList;

import tccj.quoteclient.Components.wheel.adapters.AbstractWheelTextAdapter;
import tccj.quoteclient.R;

public class NoopsycheStockSingleWheelPopup extends
PopupWindow{
	private WheelView direct;
	private Button btnOk;
	private Button btnCancel;
	
	private Context m_context;
	/**
	 * Filled by the setContentView override; showAtLocation finds the wheel and buttons inside it,
	 * so content must be set before showing.
	 */
	private View m_vConvertView = null;
	private ArrayList<String> hqArrayList = new ArrayList<String>();
	
	private String[] listData;
	
	private Handler parentHandler;
	
	private int msgWhat;
	
	public NoopsycheStockSingleWheelPopup(Context context,View contentView,int width,int height,Handler handler){
		super(contentView,width,height);
		m_context = context;
		parentHandler = handler;
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		direct = (WheelView) m_vConvertView.findViewById(R.id.areas);
		btnOk = (Button) m_vConvertView.findViewById(R.id.ok);
		btnCancel = (Button) m_vConvertView.findViewById(R.id.cancel);
		
		direct.setVisibleItems(1);
		// The adapter reads listData on demand, so the array passed to setData is the one used,
		// and its length sets the item count.
		DirectAdapter directAdapter = new DirectAdapter(m_context);
		directAdapter.setTextSize(TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, m_context
						.getResources().getDisplayMetrics()));
		direct.setViewAdapter(directAdapter);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Positions are sent 1-based, so the third label gives obj 3.
				int directName = direct.getCurrentItem()+1;
				Log.e("11111111111", directName+"");
				Message msg = parentHandler.obtainMessage();
				msg.what = msgWhat;
				msg.obj = directName;
				parentHandler.sendMessage(msg);
				dismiss();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		super.showAtLocation(parent, gravity, x, y);
	}
	
	@Override
	public void setContentView(View contentView){
		this.m_vConvertView = contentView;
		Log.e("hqwheelpop", contentView.toString());
		super.setContentView(contentView);
	}
	
	/**
	 * what becomes Message.what on OK, and data becomes the wheel labels.
	 */
	public void setData(String[] data,int what){
		listData = data;
		msgWhat = what;
	}
	
	private class DirectAdapter extends AbstractWheelTextAdapter {

		protected DirectAdapter(Context context) {
			super(context, R.layout.area_layout, 0);

			setItemTextResource(R.id.area_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return listData.length;
		}

		@Override
		public CharSequence getItemText(int index) {
			return listData[index];
		}

	}
}
