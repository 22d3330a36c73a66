/*
 * Shows a popup of four wheels for picking a stock alert: the whole-yuan part of a price, its
 * first and second decimal digits, and a rise percentage from -20 to 20. setValue seeds the shared
 * data array and the whole-part range, and showAtLocation binds the wheels and shows them. Turning
 * a price wheel recomputes the percentage, and turning the percentage wheel recomputes the price
 * digits; refreshWheel then moves every wheel to match data. OK posts data to the parent handler
 * as message 1201.
 */
package tccj.quoteclient.Components.wheel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import tccj.quoteclient.Components.wheel.adapters.AbstractWheelTextAdapter;
import tccj.quoteclient.R;
import tccj.quoteclient.Util.LogFactory;

public class StockWarningWheelPopup extends PopupWindow{
	private Context m_context;
	private View m_vConvertView;
	/**
	 * Last wheel_price1 view that scrolling listeners were attached to; a different view instance
	 * means the wheels are new and need the listener.
	 */
	private WheelView m_wvListened = null;
	/**
	 * Receives the chosen values on OK; must be non-null before OK is pressed.
	 */
	private Handler parentHandler = null;

	private Button btnCancel;
	private Button btnOk;
	private WheelView wheel_price1;
	private WheelView wheel_price2;
	private WheelView wheel_price3;
	private WheelView wheel_riseRatio;
	private double price; // 现价
	private int riseRatio; // 涨幅
	/**
	 * Layout: [0] whole part, [1] first decimal digit, [2] second decimal digit, [3] rise
	 * percentage.
	 */
	private int[] data = new int[4];// 对应的参数存入数据
	/**
	 * Built in setValue, so setValue must run before showAtLocation, which reads its length.
	 */
	private int[] price1Rank; // 价位数组
	private int[] price2Rank = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	private int[] price3Rank = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	private int[] riseRatioRank = { -20,-19,-18,-17,-16,-15,-14,-13,-12,-11,-10,-9,-8,-7,-6
			,-5,-4,-3,-2,-1,0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20};

	public StockWarningWheelPopup(Context context, View contentView, int w, int h, Handler handler) {
		super(contentView, w, h);
		m_context = context;
		this.parentHandler = handler;
	}

	/**
	 * Both strings must parse, or parseDouble/parseInt throws; a null argument only logs and
	 * leaves the earlier state.
	 */
	public void setValue(String pri, String ratio) {
		if (pri != null && ratio != null) {
			this.price = Double.parseDouble(pri);
			this.riseRatio = Integer.parseInt(ratio);

			splitStringToInt(pri);
			data[3] = riseRatio;

			double old_price = Double.parseDouble(pri);
			int max,min;
			// Whole-part choices span truncated 80% to 120% of the price, e.g. 10.5 gives max
			// (int)12.6=12, min (int)8.4=8, so 8..12.
			max = (int) (old_price*1.2);
			min = (int) (old_price*0.8);
			price1Rank= new int[max-min+1];
			for(int i=0;i<=max-min;i++){
				price1Rank[i]=min+i;
			}
		} else
			LogFactory.e(null, "StockWarningWheelPopup初始化出现异常");
	}

	/**
	 * Fills data[0..2] from a decimal string, e.g. "10.5" gives temp ["10","5"], decimals "500",
	 * so 10, 5, 0.
	 */
	private void splitStringToInt(String price) {
		String[] temp = price.split("\\.");
		data[0] = Integer.parseInt(temp[0]);
		// missing decimal digits count as 0
		String decimals = (temp.length > 1 ? temp[1] : "") + "00";
		data[1] = Integer.parseInt(decimals.charAt(0) + "");
		data[2] = Integer.parseInt(decimals.charAt(1) + "");
	}

	/**
	 * Needs setContentView and setValue first, since it looks up views in m_vConvertView and
	 * refreshWheel walks price1Rank.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		wheel_price1 = (WheelView) m_vConvertView.findViewById(R.id.wheel_price1);
		wheel_price2 = (WheelView) m_vConvertView.findViewById(R.id.wheel_price2);
		wheel_price3 = (WheelView) m_vConvertView.findViewById(R.id.wheel_price3);
		wheel_riseRatio = (WheelView) m_vConvertView.findViewById(R.id.wheel_riseRatio);
		btnOk = (Button) m_vConvertView.findViewById(R.id.ok);
		btnCancel = (Button) m_vConvertView.findViewById(R.id.cancel);
		// Each wheel gets the scrolling listener once, not again on each show.
		boolean listen = m_wvListened != wheel_price1;
		m_wvListened = wheel_price1;
		
		wheel_price1 .setVisibleItems(5);  
        Price1Adapter price1Adapter =new Price1Adapter(m_context);
        price1Adapter.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, m_context.getResources().getDisplayMetrics()));
        wheel_price1 .setViewAdapter(price1Adapter);
        if (listen) wheel_price1 .addScrollingListener(onWheelScrollListener);
        
        wheel_price2 .setVisibleItems(5);  
        Price2Adapter price2Adapter =new Price2Adapter(m_context);
        price2Adapter.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, m_context.getResources().getDisplayMetrics()));
        wheel_price2 .setViewAdapter(price2Adapter);
        if (listen) wheel_price2 .addScrollingListener(onWheelScrollListener);
        
        wheel_price3 .setVisibleItems(5);  
        Price3Adapter price3Adapter =new Price3Adapter(m_context);
        price3Adapter.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, m_context.getResources().getDisplayMetrics()));
        wheel_price3 .setViewAdapter(price3Adapter);
        if (listen) wheel_price3 .addScrollingListener(onWheelScrollListener);
        
        wheel_riseRatio .setVisibleItems(5);  
        RiseRatioAdapter riseRatioAdapter =new RiseRatioAdapter(m_context);
        riseRatioAdapter.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, m_context.getResources().getDisplayMetrics()));
        wheel_riseRatio .setViewAdapter(riseRatioAdapter);
        if (listen) wheel_riseRatio .addScrollingListener(onWheelScrollListener);

		// Moves every wheel to the values from setValue before the popup appears.
		refreshWheel();
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = parentHandler.obtainMessage();
				msg.what = 1201;
				// Clamps the percentage to the wheel's -20..20 range before sending.
				data[3] = data[3] > 20 ? 20 : data[3]; // 判断数据是否正确
				data[3] = data[3] < -20 ? -20 : data[3];
				// The message carries the data array itself, not a copy.
				msg.obj = data;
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

	OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		// Keeps price and percentage in step: a price wheel rebuilds the price from the digits,
		// and the percentage wheel rebuilds the digits from the price.
		@Override
		public void onScrollingFinished(WheelView wheel) {
			int newValue = wheel.getCurrentItem();

			switch (wheel.getId()) {
			case R.id.wheel_price1:
				data[0] = price1Rank[newValue];
				// Change from the base price, truncated toward zero, e.g. base 10.5 and whole part
				// 11 give "11.50": (11.5-10.5)/10.5*100 = 9.52, stored as 9.
				data[3] = (int) (((Double.parseDouble(data[0] + "." + data[1]
						+ data[2])) - price) / price * 100);
				data[3] = data[3] > 20 ? 20 : data[3]; // 判断数据是否正确
				data[3] = data[3] < -20 ? -20 : data[3];
				LogFactory.d(null, "涨幅1：" + data[3]);

				refreshWheel();
				break;
			case R.id.wheel_price2:
				data[1] = price2Rank[newValue];
				data[3] = (int) (((Double.parseDouble(data[0] + "." + data[1]
						+ data[2])) - price) / price * 100);
				data[3] = data[3] > 20 ? 20 : data[3]; // 判断数据是否正确
				data[3] = data[3] < -20 ? -20 : data[3];
				LogFactory.d(null, "涨幅2：" + data[3]);

				refreshWheel();
				break;
			case R.id.wheel_price3:
				data[2] = price3Rank[newValue];
				data[3] = (int) (((Double.parseDouble(data[0] + "." + data[1]
						+ data[2])) - price) / price * 100);
				data[3] = data[3] > 20 ? 20 : data[3]; // 判断数据是否正确
				data[3] = data[3] < -20 ? -20 : data[3];
				LogFactory.d(null, "涨幅3：" + data[3]);

				refreshWheel();
				break;
			case R.id.wheel_riseRatio:
				data[3] = riseRatioRank[newValue];
				// New price rounded to two decimals, e.g. price 10 and 5%: 1.05*10*100 = 1050,
				// /100.0 gives "10.5", so data becomes 10, 5, 0.
				splitStringToInt((Math.round((1 + data[3] * 1.0 / 100) * price * 100) / 100.0) + "");
				LogFactory.d(null, "涨幅4：" + data[3]);
				LogFactory.d(null, "现价：" + ((1 + data[3] * 1.0 / 100) * price));
				refreshWheel();
				break;
			}
		}

	};

	/**
	 * Linear search for each stored value; a value not in its array, such as a whole part outside
	 * price1Rank, leaves that wheel where it was.
	 */
	private void refreshWheel() {
		LogFactory.d(null, data[0] + "  " + data[1] + "  " + data[2] + "  "
				+ data[3] + "  ");
		int i;
		for (i = 0; i < price1Rank.length; i++) {
			if (data[0] == price1Rank[i])
				wheel_price1.setCurrentItem(i);
		}
		for (i = 0; i < price2Rank.length; i++) {
			if (data[1] == price2Rank[i])
				wheel_price2.setCurrentItem(i);
		}
		for (i = 0; i < price3Rank.length; i++) {
			if (data[2] == price3Rank[i])
				wheel_price3.setCurrentItem(i);
		}
		for (i = 0; i < riseRatioRank.length; i++) {
			if (data[3] == riseRatioRank[i])
				wheel_riseRatio.setCurrentItem(i);
		}
	}


	/**
	 * The four adapters show their arrays through the same item layout, with the text in
	 * area_name.
	 */
	private class Price1Adapter extends AbstractWheelTextAdapter {
		protected Price1Adapter(Context context) {
			super(context, R.layout.area_layout, 0);
			setItemTextResource(R.id.area_name);
		}

		@Override
		public int getItemsCount() {
			// Reads price1Rank on each call, so it reflects the array from the latest setValue.
			return price1Rank.length;
		}

		@Override
		public CharSequence getItemText(int index) {
			return price1Rank[index]+ "";
		}
	}
	private class Price2Adapter extends AbstractWheelTextAdapter {
		protected Price2Adapter(Context context) {
			super(context, R.layout.area_layout, 0);
			setItemTextResource(R.id.area_name);
		}

		@Override
		public int getItemsCount() {
			return price2Rank.length;
		}

		@Override
		public CharSequence getItemText(int index) {
			return price2Rank[index]+ "";
		}
	}
	private class Price3Adapter extends AbstractWheelTextAdapter {
		protected Price3Adapter(Context context) {
			super(context, R.layout.area_layout, 0);
			setItemTextResource(R.id.area_name);
		}

		@Override
		public int getItemsCount() {
			return price3Rank.length;
		}

		@Override
		public CharSequence getItemText(int index) {
			return price3Rank[index]+ "";
		}
	}
	private class RiseRatioAdapter extends AbstractWheelTextAdapter {
		protected RiseRatioAdapter(Context context) {
			super(context, R.layout.area_layout, 0);
			setItemTextResource(R.id.area_name);
		}

		@Override
		public int getItemsCount() {
			return riseRatioRank.length;
		}

		@Override
		public CharSequence getItemText(int index) {
			// The percentage wheel is the only one that adds a "%" suffix.
			return riseRatioRank[index]+ "%";
		}
	}

	/**
	 * @see android.widget.PopupWindow#setContentView(android.view.View)
	 */
	public void setContentView(View contentView) {

		// Kept so showAtLocation can find the wheels and buttons inside this view.
		m_vConvertView = contentView;
		super.setContentView(contentView);
	}
}
