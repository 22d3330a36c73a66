/*
 * Popup with three wheels for choosing a ranking market, a sort column and a sort direction.
 * showAtLocation looks up the wheels and buttons in the content view saved by setContentView. It
 * preselects each wheel from the rank condition of the hosting QcMarketRankActivity and then shows
 * the window. OK packs the three choices into a list, posts it to the parent handler and
 * dismisses; Cancel only dismisses. The three arrays feed both the adapters' counts and texts and
 * the values sent back, so a wheel index maps straight to an array entry.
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

import tccj.quoteclient.Activity.QcMarketRankActivity;
import tccj.quoteclient.Components.wheel.adapters.AbstractWheelTextAdapter;
import tccj.quoteclient.QcStockUtils;
import tccj.quoteclient.QcStructDefiner;
import tccj.quoteclient.R;

public class HqWheelPopup extends PopupWindow {

	private WheelView market;
	private WheelView column;
	private WheelView direct;
	private Button btnOk;
	private Button btnCancel;
	
	private QcStructDefiner.RankCondition m_rRankCondition;
	private Context m_context;
	private View m_vConvertView;
	private ArrayList<String> hqArrayList = new ArrayList<String>();
	
	private Handler parentHandler;
	
	public HqWheelPopup(Context context,View contentView,int width,int height,Handler handler){
		super(contentView,width,height);
		m_context = context;
		parentHandler = handler;
	}
	
	/**
	 * Wheel positions index these arrays directly. The market and column codes are matched against
	 * the rank condition, and the chosen ones are returned as decimal strings on OK.
	 */
	private int[] listMarket = { 1770, 1101, 1763, 1205, 1206 };
	private int[] listColumn = { 6, 17, 3, 4, 24 };
	/**
	 * Index 0 is preselected when the condition is decreasing, index 1 otherwise.
	 */
	private String[] listDirect = { "降序", "升序" };// true:降序
	
	public int[] getListMarket() {
		return listMarket;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Only a QcMarketRankActivity host supplies the condition; otherwise the field keeps
		// whatever value it already held.
		if(m_context instanceof QcMarketRankActivity){
			m_rRankCondition = ((QcMarketRankActivity)m_context).getM_rRankCondition();
		}
		
		// Views are looked up on every show, from the view saved by the setContentView override.
		market = (WheelView) m_vConvertView.findViewById(R.id.market);
		column = (WheelView) m_vConvertView.findViewById(R.id.column);
		direct = (WheelView) m_vConvertView.findViewById(R.id.direct);
		btnOk = (Button) m_vConvertView.findViewById(R.id.ok);
		btnCancel = (Button) m_vConvertView.findViewById(R.id.cancel);
		
		market.setVisibleItems(3);
		MarketAdapter areaAdapter = new MarketAdapter(m_context);
		// 14 sp is converted to pixels with the display's scaling, for example 28 px at a scaled
		// density of 2.
		areaAdapter.setTextSize(TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, m_context
						.getResources().getDisplayMetrics()));
		market.setViewAdapter(areaAdapter);
		// There is no break, so a duplicated code selects its last match. A market code absent
		// from listMarket leaves the wheel on its previous item.
		for (int i = 0; i < listMarket.length; i++) {
			if(m_rRankCondition.m_nMarket==listMarket[i]){
				market.setCurrentItem(i);
			}
		}
		
		column.setVisibleItems(3);
		ColumnAdapter columnAdapter = new ColumnAdapter(m_context);
		columnAdapter.setTextSize(TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, m_context
						.getResources().getDisplayMetrics()));
		column.setViewAdapter(columnAdapter);
		// Same lookup for the sort column; for example, m_nSortID 3 selects index 2.
		for (int i = 0; i < listColumn.length; i++) {
			if(m_rRankCondition.m_nSortID==listColumn[i]){
				column.setCurrentItem(i);
			}
		}
		
		direct.setVisibleItems(1);
		DirectAdapter directAdapter = new DirectAdapter(m_context);
		directAdapter.setTextSize(TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, m_context
						.getResources().getDisplayMetrics()));
		direct.setViewAdapter(directAdapter);
		if(m_rRankCondition.m_bDecrease){
			direct.setCurrentItem(0);
		}else{
			direct.setCurrentItem(1);
		}
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int marketName = market.getCurrentItem();
				int columnName = column.getCurrentItem();
				int directName = direct.getCurrentItem();
				// The same list object is cleared and refilled on every OK, so a later
				// confirmation replaces what an earlier message carried. The entries are the
				// market code, the column code, then the direction label.
				hqArrayList.clear();
				hqArrayList.add(listMarket[marketName]+"");
				hqArrayList.add(listColumn[columnName]+"");
				hqArrayList.add(listDirect[directName]);
				Message msg = parentHandler.obtainMessage();
				msg.what = 1201;
				msg.obj = hqArrayList;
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
	
	private class MarketAdapter extends AbstractWheelTextAdapter {

		protected MarketAdapter(Context context) {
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
			return listMarket.length;
		}

		@Override
		public CharSequence getItemText(int index) {
			// Fetches the full name array for listMarket on every call and returns the entry at
			// index.
			return QcStockUtils.getMarketName(listMarket)[index];
		}

	}
	
	private class ColumnAdapter extends AbstractWheelTextAdapter {

		protected ColumnAdapter(Context context) {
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
			return listColumn.length;
		}

		@Override
		public CharSequence getItemText(int index) {
			return QcStockUtils.getColumnName(listColumn)[index];
		}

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
			return listDirect.length;
		}

		@Override
		public CharSequence getItemText(int index) {
			return listDirect[index];
		}

	}
}
