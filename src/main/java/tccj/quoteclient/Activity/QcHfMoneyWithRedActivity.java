/*
 * An Android screen lists rows of stock data fetched with request type 15, split into a left list
 * and a right list whose scroll views follow each other, and lets five header buttons re-sort
 * them. onCreate wires the views and adapters and then calls requestData. requestData gathers URLs
 * through getRequestData and queues them on QcRequestServer. handleRawData parses the reply into
 * datalist and goes through onUpdateData to initViewList, which sorts and binds both lists. Header
 * clicks change the shared m_rRankCondition and re-sort the data already held, and tapping a row
 * in either list opens QcStockDetailActivity for that row's "m_stockCode".
 */
package tccj.quoteclient.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import tccj.quoteclient.Adapter.HfMoneyListLeftLayoutAdapter;
import tccj.quoteclient.Adapter.HfRedListLayoutAdapter;
import tccj.quoteclient.Components.SyncScrollView;
import tccj.quoteclient.Layout.QcBaseListLayout;
import tccj.quoteclient.Model.BaseList;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.QcRequestServer;
import tccj.quoteclient.QcStructDefiner;
import tccj.quoteclient.R;

/**
 * 沪深连板版面
 */
public class QcHfMoneyWithRedActivity extends QcBaseActivity {
	/**
	 * Left and right scroll views; setCascading hands each one to the other through setScrollView.
	 */
	protected SyncScrollView leftSv = null;
	protected SyncScrollView rightSv = null;
	/**
	 * Both adapter pairs are fed the same sorted datalist, so row i on the left and row i on the
	 * right describe the same stock.
	 */
	protected HfRedListLayoutAdapter m_adapterHfRed = null;
	protected QcBaseListLayout m_listHfRed = null;
	protected HfMoneyListLeftLayoutAdapter m_adapterHfRedLeft = null;
	protected QcBaseListLayout m_listHfRedLeft = null;
	/**
	 * 列表数据
	 */
	protected BaseList	datalist = null;

	protected LayoutInflater	m_Inflater;
	
	public TextView m_tvSelect = null;
	// 当前显示排序箭头的图标
	public ImageView	m_ivSelect = null;
	
	////////////////////////////////////////////
	// 排序按钮
	////////////////////////////////////////////
	protected TextView	m_btnRiseRatio;
	protected ImageView m_imgRiseRatio;
	protected TextView	m_btnJglh;
	protected ImageView m_imgJglh;
	protected TextView	m_btnDhlh;
	protected ImageView m_imgDhlh;
	protected TextView	m_btnZhlv;
	protected ImageView m_imgZhlv;
	protected TextView	m_btnShlv;
	protected ImageView m_imgShlv;
	
	////////////////////////////////////////////
	// 排序方式
	////////////////////////////////////////////
	private QcStructDefiner.HfRankCondition m_rRankCondition;
	
	protected ListView	m_lvStockList;	// 列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; Android refuses window features
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hfmoneywithred_layout);
		
		m_Inflater = LayoutInflater.from(this);
		
		//刷新、返回
		initializeSearchButton();
		initializeReturnButton();
		
		// Sort state shared by every header button and by initViewList; it is created before
		// initTitleButton installs handlers that write to it and before any reply can be sorted.
		m_rRankCondition = new QcStructDefiner.HfRankCondition();
		
		//设置联动
		leftSv = (SyncScrollView) findViewById(R.id.leftScroll);
		rightSv = (SyncScrollView) findViewById(R.id.rightScroll);
		// Both scroll views must already be looked up here, since setCascading links them to each
		// other.
		setCascading();

		//连板列表
		m_listHfRedLeft = (QcBaseListLayout) findViewById(R.id.list_red_left);
		//连板数据
		m_adapterHfRedLeft = new HfMoneyListLeftLayoutAdapter(this, R.layout.hfplateitemleft_layout);
		m_listHfRedLeft.setAdapter(m_adapterHfRedLeft);
		//连板列表点击事件
		m_listHfRedLeft.setOnclickLinstener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The row position comes from the clicked view's tag, so the list layout must have
				// tagged each row with an Integer.
				int nPosition = (Integer)v.getTag();
				HashMap<String, String> item = m_adapterHfRedLeft.getData(nPosition);
				
				Intent   newIntent = new Intent();
				newIntent.putExtra("stock", item.get("m_stockCode"));
				newIntent.setClass(QcHfMoneyWithRedActivity.this, QcStockDetailActivity.class);
				QcHfMoneyWithRedActivity.this.startActivityForResult(newIntent, 4);
			}
		});
		
		//连板列表右侧
		m_listHfRed = (QcBaseListLayout) findViewById(R.id.list_red);
		//连板右侧数据
		m_adapterHfRed = new HfRedListLayoutAdapter(this, R.layout.hfreditem_layout);
		m_listHfRed.setAdapter(m_adapterHfRed);
		//连板右侧列表事件
		m_listHfRed.setOnclickLinstener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Same as the left list, but the row is read through the right adapter's
				// getHfRedData.
				int nPosition = (Integer)v.getTag();
				HashMap<String, String> item = m_adapterHfRed.getHfRedData(nPosition);
				
				Intent   newIntent = new Intent();
				newIntent.putExtra("stock", item.get("m_stockCode"));
				newIntent.setClass(QcHfMoneyWithRedActivity.this, QcStockDetailActivity.class);
				QcHfMoneyWithRedActivity.this.startActivityForResult(newIntent, 4);
			}
		});
		
		//标题按钮初始化
		initTitleButton();
		
		// The request goes out last, so adapters and sort state exist before handleRawData can
		// run.
		requestData();
	}
	
	/*
	 *  获取不同信息返回的数据,参数 1 object 数据,2.表示数据请求的不同
	 */
	public void onUpdateData(Object data, int nRequestType) {
    	// Only request type 15 is handled; any other type is ignored.
    	switch (nRequestType) {
	        case 15:
	        	initViewList();
	        	dismissProgressDialog();
	            break;

	        default:
	        	break;
    	}
	}
	
	//按钮颜色修改
	private void changeButtonBK(ImageView iv, boolean blnType){
		// Clears the arrow on the previously selected header, so only one arrow shows at a time.
		if (m_ivSelect != null) {
			m_ivSelect.setBackgroundDrawable(null);

		}
		// true (ascending in initViewList) shows the up arrow, and false (descending) shows the
		// down arrow.
		if (blnType){
			iv.setBackgroundResource(R.drawable.up);
		} else {
			iv.setBackgroundResource(R.drawable.down);
		}
		m_ivSelect = iv;
		// Re-sorts and redraws the data already held, without a new request.
		initViewList();
	}
	
	//标题按钮初始化
	protected void initTitleButton() {
		
		m_btnRiseRatio = (TextView)findViewById(R.id.RiseRatio);
		m_imgRiseRatio = (ImageView)findViewById(R.id.riseRatioImg);
		m_btnRiseRatio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// m_bDecrease is flipped even when another column was selected before, so a new
				// column starts in the opposite direction from the last one: after an ascending
				// sort, clicking here sorts descending.
				m_rRankCondition.m_nSortID = 3;
				m_rRankCondition.m_bDecrease = !(m_rRankCondition.m_bDecrease);
				changeButtonBK(m_imgRiseRatio, m_rRankCondition.m_bDecrease);
			}
		});
		
		m_btnJglh = (TextView)findViewById(R.id.jglh);
		m_imgJglh = (ImageView)findViewById(R.id.jglhImg);
		m_btnJglh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_rRankCondition.m_nSortID = 4;
				m_rRankCondition.m_bDecrease = !(m_rRankCondition.m_bDecrease);
				changeButtonBK(m_imgJglh, m_rRankCondition.m_bDecrease);
			}
		});
		
		m_btnDhlh = (TextView)findViewById(R.id.dhlh);
		m_imgDhlh = (ImageView)findViewById(R.id.dhlhImg);
		m_btnDhlh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_rRankCondition.m_nSortID = 5;
				m_rRankCondition.m_bDecrease = !(m_rRankCondition.m_bDecrease);
				changeButtonBK(m_imgDhlh, m_rRankCondition.m_bDecrease);
			}
		});
		
		m_btnZhlv = (TextView)findViewById(R.id.zhlv);
		m_imgZhlv = (ImageView)findViewById(R.id.zhlvImg);
		m_btnZhlv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_rRankCondition.m_nSortID = 6;
				m_rRankCondition.m_bDecrease = !(m_rRankCondition.m_bDecrease);
				changeButtonBK(m_imgZhlv, m_rRankCondition.m_bDecrease);
			}
		});
		
		m_btnShlv = (TextView)findViewById(R.id.shlv);
		m_imgShlv = (ImageView)findViewById(R.id.shlvImg);
		m_btnShlv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_rRankCondition.m_nSortID = 7;
				m_rRankCondition.m_bDecrease = !(m_rRankCondition.m_bDecrease);
				changeButtonBK(m_imgShlv, m_rRankCondition.m_bDecrease);
			}
		});
		
		// Only the initial arrow is set here; the sort ID and direction stay as HfRankCondition
		// was constructed.
		m_ivSelect = m_imgJglh;
		m_imgJglh.setBackgroundResource(R.drawable.down);
	}
	

	protected void initViewList() {
		if (datalist != null) {
			// The sort works in place on datalist.m_ay, so the held list keeps the new order for
			// later re-sorts.
			ComparatorHfRedData chrd = new ComparatorHfRedData(m_rRankCondition.m_nSortID);
			// false means descending: riseRatio values 1.5, -0.2, 3.0 become 3.0, 1.5, -0.2; true
			// keeps the ascending order 3.0 last.
			if (m_rRankCondition.m_bDecrease == false){
				Collections.sort(datalist.m_ay, Collections.reverseOrder(chrd));
			}
			else{
				Collections.sort(datalist.m_ay, chrd);
			}
			
			// Both lists get the same sorted list and both are rebound, which keeps the left and
			// right rows aligned.
			m_adapterHfRedLeft.setData(datalist);
			m_adapterHfRed.setHfRedData(datalist);
			m_listHfRedLeft.bindLinearLayout();
			m_listHfRed.bindLinearLayout();
		}
		
	}

	/**
	 * 获取需要访问的地址，添加到数据中
	 * @param ayRequestURL
	 * @param ayRequestType
	 */
	public void getRequestData(ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType) {
		// The base class adds its own requests first, then this screen appends its own.
		super.getRequestData(ayRequestURL, ayRequestType);
		if (ayRequestURL == null || ayRequestType == null){
			return;
		}
		
		String strRequest = QcRequestHelper.getHfRedDataRequest();
		// An empty or null request string adds nothing, so no progress dialog is shown and nothing
		// is sent.
		if (strRequest != null && strRequest.length() > 0){
			ayRequestURL.add(strRequest);
			ayRequestType.add(15);
		}
	}
	
	/**
	 * 需要获取数据时调用
	 */
	public void requestData() {
		ArrayList<String>	ayRequestURL = new ArrayList<String>();
		ArrayList<Integer> ayRequestType = new ArrayList<Integer>();
		getRequestData(ayRequestURL, ayRequestType);
		// The expected number of replies is registered before any request is sent.
		checkUnReceivedCount(ayRequestType.size());
		
		//显示转动的对话框
		if (ayRequestType.size()>0) {
			showProgressDialog("正在加载数据……");
		}
		
		for (int i=0; i<ayRequestType.size(); ++i) {
			// URL and type share an index in the two lists; this activity is passed as the
			// receiver of the reply.
			QcRequestServer.m_This.appendRequst(ayRequestURL.get(i), this, ayRequestType.get(i), false);
		}
	}//end of requestData()
	
	/**
	 * 解析数据的时候需要用到
	 * @param strResult
	 * @param nRequestType
	 */
	public void handleRawData(String strResult, int nRequestType) {
		// An empty or null reply is dropped and the previously shown data stays.
		if (strResult == null || strResult.length() <= 0) {
			return;
		}
		
		switch (nRequestType) {
		case 15:
			// Replaces the whole list; if parsing yields null, initViewList draws nothing.
			datalist = QcDataHelper.extractHfRedData(strResult);
			onUpdateData(datalist, 15);
			break;
		}
	}
	
	/**
	 * 左右列表联动滚动
	 */
	private void setCascading() {
		// Scroll bars and fading edges are hidden on both views, so only the content scrolls
		// visibly.
		leftSv.setHorizontalScrollBarEnabled(false);//Horizontal水平显示滚动条
		leftSv.setVerticalScrollBarEnabled(false);//Vertical垂直显示滚动条
		leftSv.setVerticalFadingEdgeEnabled(false);
		leftSv.setHorizontalFadingEdgeEnabled(false);
		
		rightSv.setHorizontalScrollBarEnabled(false);
		rightSv.setVerticalScrollBarEnabled(false);
		rightSv.setVerticalFadingEdgeEnabled(false);
		rightSv.setHorizontalFadingEdgeEnabled(false);
		
		leftSv.setScrollView(rightSv);
		rightSv.setScrollView(leftSv);
	}
	
	/**
	 * 比较所选排序项
	 * 
	 */
	public class ComparatorHfRedData implements Comparator{
		/**
		 * Sort ID taken from m_nSortID, 3 through 7, one for each header button.
		 */
		private int type;
		public ComparatorHfRedData(int sort){
			type = sort;
		}
		@SuppressWarnings("unchecked")
		public int compare(Object arg0, Object arg1) {
			HashMap<String, String> hrd0 = (HashMap<String, String>)arg0;
			HashMap<String, String> hrd1 = (HashMap<String, String>)arg1;
			
			int flag = 0;
			// Case 3 parses as Double and the others as Integer, so the compared field must hold a
			// parseable number of that kind in every row; a missing key or text such as "1.5" in
			// an integer column makes the sort throw.
			switch (type){
				case 3:
					flag = Double.valueOf(hrd0.get("m_riseRatio")).compareTo(Double.valueOf(hrd1.get("m_riseRatio")));
					break;
				case 4:
					flag = Integer.valueOf(hrd0.get("m_jglh")).compareTo(Integer.valueOf(hrd1.get("m_jglh")));
					break;
				case 5:
					flag = Integer.valueOf(hrd0.get("m_dhlh")).compareTo(Integer.valueOf(hrd1.get("m_dhlh")));
					break;
				case 6:
					flag = Integer.valueOf(hrd0.get("m_zhlv")).compareTo(Integer.valueOf(hrd1.get("m_zhlv")));
					break;
				case 7:
					flag = Integer.valueOf(hrd0.get("m_shlv")).compareTo(Integer.valueOf(hrd1.get("m_shlv")));
					break;
			    // An unknown ID returns 0 for every pair, and because Collections.sort is stable,
			    // the list keeps its current order.
			    default:
			    	break;
			}
			return flag;
		}
	}
}
