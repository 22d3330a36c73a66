/*
 * Popup with two linked wheels: a parent wheel listing groups and a child wheel listing the
 * entries of the selected group. setData must supply the groups, the per-group child lists and the
 * message code before showAtLocation. showAtLocation then wires the buttons, calls onUpdateData to
 * fill both wheels and shows the window. Moving the parent wheel rebuilds the child adapter from
 * the matching child list. OK posts the stored code together with the position of the chosen child
 * text in one of two fixed label arrays.
 */
package tccj.quoteclient.Components.wheel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import java.util.ArrayList;

import tccj.quoteclient.Components.wheel.adapters.AbstractWheelTextAdapter;
import tccj.quoteclient.Components.wheel.adapters.ArrayNoopsycheWheelAdapter;
import tccj.quoteclient.R;

public class NoopsycheStockDoubleWheelPopup  extends
PopupWindow{
	private WheelView areaWv;
	private WheelView techerWv;

	private Button btnOk;
	private Button btnCancel;
	
	private Context m_context;
	private View m_vConvertView;
	/**
	 * Records which wheel already has listeners, so showing again on the same content view does
	 * not stack duplicate listeners.
	 */
	private WheelView m_wvListened = null;
	/**
	 * True while the parent wheel scrolls. Change events are ignored during that time, and the
	 * child wheel is refreshed once when scrolling stops.
	 */
	private boolean scrolling = false;

	private ArrayList<String> groups = null;
	private ArrayList<ArrayList<String>> chlids = null;
	
	private Handler parentHandler;
	private int msgWhat;
	
	/**
	 * OK maps the child wheel's current text back to its position in one of these arrays, not in
	 * the child list given to setData.
	 */
	String[] yearChilds = {"高送转潜力","高送转预案","高送转实施","业绩预增","业绩预减","股东数减少"};
	String[] valueChilds = {"跌破净资产","破增发价","低于股权激励行权价","低于大股东增持价","低市盈率","低市净率","高股息率个股"};
	
	public NoopsycheStockDoubleWheelPopup(Context context,View contentView,int width,int height,Handler handler){
		super(contentView,width,height);
		m_context = context;
		parentHandler = handler;
	}
	

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		areaWv = (WheelView) m_vConvertView.findViewById(R.id.areas);
		techerWv = (WheelView) m_vConvertView.findViewById(R.id.teachers);
		btnOk = (Button) m_vConvertView.findViewById(R.id.ok);
		btnCancel = (Button) m_vConvertView.findViewById(R.id.cancel);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = parentHandler.obtainMessage();
				msg.what = msgWhat;
				
				// the message carries the 1-based position of the selected item in its list
				if(msgWhat == 1302){
					// Code 1302 searches yearChilds and any other code searches valueChilds. If no
					// entry matches, obj stays null; a text equal to the third entry gives obj 3.
					for(int i=0;i<yearChilds.length;i++){
						if((yearChilds[i]).equals(techerWv.getCurrentItemValue())){
							msg.obj = i+1;
							break;
						}
					}
				}else{
					for(int i=0;i<valueChilds.length;i++){
						if((valueChilds[i]).equals(techerWv.getCurrentItemValue())){
							msg.obj = i+1;
							break;
						}
					}
				}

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
		
		onUpdateData();
		super.showAtLocation(parent, gravity, x, y);
	}
	
	@Override
	public void setContentView(View contentView){
		this.m_vConvertView = contentView;
		super.setContentView(contentView);
	}
	
	/**
	 * Builds a fresh adapter from chlids.get(index), so index must be a valid group position. The
	 * child wheel is then reset to its first entry.
	 */
	private void updateTeacher(WheelView wv, ArrayList<ArrayList<String>> chlids, int index) {
		ArrayNoopsycheWheelAdapter<String> adapter = new ArrayNoopsycheWheelAdapter<String>(m_context, chlids.get(index));
		adapter.setTextSize(TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, m_context
						.getResources().getDisplayMetrics()));
		wv.setViewAdapter(adapter);
		wv.setCurrentItem(0);
	}
	
	public void onUpdateData() {
		areaWv.setVisibleItems(1);
		AreasAdapter areaAdapter = new AreasAdapter(m_context);
		areaAdapter.setTextSize(TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, m_context
						.getResources().getDisplayMetrics()));
		areaWv.setViewAdapter(areaAdapter);

		techerWv.setVisibleItems(1);

		if (m_wvListened != areaWv) {
			m_wvListened = areaWv;
			areaWv.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					if (!scrolling) {
						updateTeacher(techerWv, chlids, newValue);
					}
				}
			});

			areaWv.addScrollingListener(new OnWheelScrollListener() {
				@Override
				public void onScrollingStarted(WheelView wheel) {
					scrolling = true;
				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					scrolling = false;
					updateTeacher(techerWv, chlids, areaWv.getCurrentItem());
				}
			});
		}

		// Starts on the first group and loads its children directly, so the child wheel is filled
		// even when no scroll happens.
		areaWv.setCurrentItem(0);
		updateTeacher(techerWv, chlids, 0);
	}
	
	public void setData(ArrayList<String> dgroupslist,ArrayList<ArrayList<String>> dchlidslist,int type){
		this.groups = dgroupslist;
		this.chlids = dchlidslist;
		this.msgWhat = type;
	}
	
	private class AreasAdapter extends AbstractWheelTextAdapter {

		protected AreasAdapter(Context context) {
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
			// groups must be set before the wheel is drawn, since its size fixes the parent
			// wheel's item count.
			return groups.size();
		}

		@Override
		public CharSequence getItemText(int index) {
			return groups.get(index);
		}

	}
}
