/*
 * Shows the user's stock price alerts in a list and lets them delete one. The rows are maps in a
 * shared BaseList that the adapter reads. requestWarningList fetches the alerts on a worker
 * thread, optionally deleting one first, then fills that list and rebinds the layout on the UI
 * thread. A confirmed delete reaches the fetch through the handler: it posts message 1 carrying
 * the stock code, and the handler passes that code on.
 */
package tccj.quoteclient.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import tccj.quoteclient.Adapter.WarningAdapter;
import tccj.quoteclient.Layout.QcBaseListLayout;
import tccj.quoteclient.Model.BaseList;
import tccj.quoteclient.Model.StockWarningItem;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;
import tccj.quoteclient.Util.LogFactory;

public class QcWarningListActiviy extends QcBaseActivity {
	private Context m_Context;
    private QcBaseListLayout warningList;
    protected WarningAdapter warningAdapter = null; // Adapter类对象
    /**
     * Rows shared with the adapter; each entry is a map with the keys name, code, price and
     * setPrice, and new rows are added on the UI thread.
     */
    private BaseList newsData = new BaseList();
	/**
	 * Message 1 carries a stock code in obj, and the handler turns it into a delete followed by a
	 * reload; the adapter is also given this handler.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String code = (String) msg.obj;
				requestWarningList(code);
				break;
			}
		}
	};
 
	/**
	 * Starts the activity with the caller's intent exactly as passed; nothing is added to it.
	 */
	public static void launch(Context c, Intent intent) { 
		c.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_Context = this;
		Toast.makeText(m_Context, "左右滑动可以删除预警", Toast.LENGTH_SHORT).show();
		setContentView(R.layout.warning_list_layout);
		warningList = (QcBaseListLayout) findViewById(R.id.warning_lv);
		warningAdapter = new WarningAdapter(this, R.layout.warning_list_item_layout, handler);
		warningAdapter.setTgAssetData(newsData);
		warningList.setAdapter(warningAdapter);
		// Binds the still-empty rows so the list exists before the first request below fills them.
		warningList.bindLinearLayout();

		// 检查未读消息
		checkUnReceivedCount(-1);
		// 发送消息数据请求
		requestWarningList(null);
	}

	/**
	 * Plays the delete animation on the row, then asks for confirmation; only the confirm button
	 * posts the code to the handler, so cancelling leaves the alert in place.
	 */
	private void removeListItem(View rowView, final int position) {
		Animation animation = AnimationUtils.loadAnimation(rowView.getContext(), R.anim.delete_item_anim);
	    animation.setAnimationListener(new Animation.AnimationListener() {
	        @Override
	        public void onAnimationStart(Animation anim) {
	        }

	        @Override
	        public void onAnimationRepeat(Animation anim) {
	        }

	        @Override
	        public void onAnimationEnd(Animation anim) {
	        	anim.cancel();
	        	// Surrounding spaces and all commas are stripped from the code, e.g. " 600,000 "
	        	// becomes "600000".
	        	final String code = newsData.m_ay.get(position).get("code").trim().replaceAll(",", "");
	        	new AlertDialog.Builder(QcWarningListActiviy.this).setTitle("掌股专家")
        		.setMessage("确定要删除预警吗？")
        		.setPositiveButton("确定", new DialogInterface.OnClickListener()  {  
	        		public void onClick(DialogInterface dialog, int whichButton) {     
	        			Message msg = handler.obtainMessage();
	      	            msg.what = 1;
	      	            msg.obj = code;
	      	            handler.sendMessage(msg);
	      	        }
	      	    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	        		public void onClick(DialogInterface dialog, int whichButton) {  
	        		}  
	        	}).show(); 
	        }
	     });
	     rowView.startAnimation(animation);
	}
	
	/**
	 * A null code only reloads the list; a non-null code deletes that alert first and reloads only
	 * if the server answers "1".
	 */
	private void requestWarningList(final String code) {
		showProgressDialog("正在加载数据……");
		new Thread(new Runnable() {  
	        @Override  
	        public void run() {
	        	if(code != null) {
	        		String deleteResult = QcRequestHelper.deleteStockWarning(code);
	        		// Any answer other than "1", null included, counts as failure, and the early
	        		// return keeps the current rows on screen.
	        		if (!"1".equals(deleteResult)) {
	        			// Toasts must be shown from the UI thread
	        			((Activity) m_Context).runOnUiThread(new Runnable() {
	        				@Override
	        				public void run() {
	        					Toast.makeText(m_Context, "删除预警失败", Toast.LENGTH_SHORT).show();
	        					dismissProgressDialog();
	        				}
	        			});
			    		return;
			    	}
	        		// Old rows are cleared after a successful delete so the reloaded list replaces
	        		// them instead of appending.
	        		newsData.m_ay.clear();
	        	}
	        	final  ArrayList<StockWarningItem> stockWarningItems = QcRequestHelper.getStockWarning();
	        	LogFactory.d(null, Arrays.toString(stockWarningItems.toArray()));
	        	((Activity) m_Context).runOnUiThread(new Runnable() {  
	                @Override  
	                public void run() { 
	        			for (int i = 0; i < stockWarningItems.size(); i++) {
			    			HashMap<String, String> map = new HashMap<String, String>();
			    			map.put("name", stockWarningItems.get(i).name);
			    			map.put("code", stockWarningItems.get(i).code);
			    			map.put("price", stockWarningItems.get(i).price);
			    			map.put("setPrice", stockWarningItems.get(i).setPrice);
			    			newsData.m_ay.add(map);
			    		}
			    		// Rebinding is needed because the rows changed after the adapter was set.
			    		warningList.bindLinearLayout();
			    		dismissProgressDialog();
	                }
	        	});
	        }
		}).start();
	}

	/**
	 * Left empty; this screen takes its data from requestWarningList.
	 */
	public void onUpdateData(Object data, int nRequestType) {
	}
}
