/*
 * Shows a two-pane ranking of plate money-flow rows: a fixed left column and a wider right table,
 * both fed from one shared list. requestData queues one request of type 16. handleRawData parses
 * the reply into datalist, and onUpdateData sorts it by the current rank condition and binds it to
 * both adapters. A refresh task of type 51 later merges new values into the same rows and redraws
 * without re-sorting. Header clicks change the shared sort column and direction, swap the arrow
 * image and re-sort in place, and tapping a row in either pane opens stock detail for that row's
 * code.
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
import tccj.quoteclient.Adapter.HfPlateListLayoutAdapter;
import tccj.quoteclient.Components.SyncScrollView;
import tccj.quoteclient.Layout.QcBaseListLayout;
import tccj.quoteclient.Model.BaseList;
import tccj.quoteclient.Model.HfPlateDataList;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRefreshServer;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.QcRequestServer;
import tccj.quoteclient.QcStructDefiner;
import tccj.quoteclient.R;

public class QcHfMoneyPlateActivity extends QcBaseActivity{
	protected LayoutInflater m_Inflater = null;
	protected ListView m_lvStockList = null;

	protected TextView m_btnRiseRatio = null;
	protected TextView m_btnInitiativeFlow = null;
	protected TextView m_btnZhuli = null;
	protected TextView m_btnJigou = null;
	protected TextView m_btnZhuli5 = null;
	protected TextView m_btnJigou5 = null;
	
	protected ImageView m_imgRiseRatio = null;
	protected ImageView m_imgInitiativeFlow = null;
	protected ImageView m_imgZhuli = null;
	protected ImageView m_imgJigou = null;
	protected ImageView m_imgZhuli5 = null;
	protected ImageView m_imgJigou5 = null;
	
	protected SyncScrollView leftSv = null;
	protected SyncScrollView rightSv = null;
	
	protected HfPlateListLayoutAdapter m_adapterHfPlate = null;
	protected QcBaseListLayout m_listHfPlate = null;
	protected HfMoneyListLeftLayoutAdapter m_adapterHfPlateLeft = null;
	protected QcBaseListLayout m_listHfPlateLeft = null;
	
	/**
	 * Set only by handleRawData and null until the first full reply, so each sort or refresh path
	 * returns early or skips while it is null. It is cast to HfPlateDataList when bound, so the
	 * parsers must return that type.
	 */
	protected BaseList datalist = null;
	public TextView m_tvSelect = null;
	/**
	 * The one arrow image now showing; it is cleared before another is drawn, so only one header
	 * shows an arrow at a time.
	 */
	public ImageView m_ivSelect = null;	
	/**
	 * Holds the sort column id, which must be one of the comparator's cases, and the direction
	 * flag shared by all six headers.
	 */
	private QcStructDefiner.HfRankCondition m_rRankCondition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hfmoneyplate_layout);
		
		m_Inflater = LayoutInflater.from(this);
		initializeSearchButton();
		initializeReturnButton();
		m_rRankCondition = new QcStructDefiner.HfRankCondition();

		leftSv = (SyncScrollView)findViewById(R.id.leftScroll);
		rightSv = (SyncScrollView)findViewById(R.id.rightScroll);
		setCascading();	
		
		m_listHfPlateLeft = (QcBaseListLayout)findViewById(R.id.list_plate_left);
		m_adapterHfPlateLeft = new HfMoneyListLeftLayoutAdapter(this, R.layout.hfplateitemleft_layout);
		m_listHfPlateLeft.setAdapter(m_adapterHfPlateLeft);
		m_listHfPlateLeft.setOnclickLinstener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row view's tag holds its index in the adapter's data, and that index picks
				// the row whose stock code is passed to the detail screen under request code 4.
				int nPosition = (Integer) v.getTag();
				HashMap<String, String> item = m_adapterHfPlateLeft.getData(nPosition);	
				Intent newIntent = new Intent();
				newIntent.putExtra("stock", item.get("m_stockCode"));
				newIntent.setClass(QcHfMoneyPlateActivity.this, QcStockDetailActivity.class);
				startActivityForResult(newIntent, 4);
			}
		});

		m_listHfPlate = (QcBaseListLayout)findViewById(R.id.list_plate);
		m_adapterHfPlate = new HfPlateListLayoutAdapter(this, R.layout.hfplateitem_layout);
		m_listHfPlate.setAdapter(m_adapterHfPlate);
		m_listHfPlate.setOnclickLinstener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int nPosition = (Integer) v.getTag();
				// Looks up the row through the left adapter; both adapters are always given the
				// same list, so an index from the right pane names the same row.
				HashMap<String, String> item = m_adapterHfPlateLeft.getData(nPosition);	
				Intent newIntent = new Intent();
				newIntent.putExtra("stock", item.get("m_stockCode"));
				newIntent.setClass(QcHfMoneyPlateActivity.this, QcStockDetailActivity.class);
				startActivityForResult(newIntent, 4);
			}
		});
		
		initTitleButton();
		requestData();
		registerRefreshTask();
	}
	
	/**
	 * 切换背景箭头
	 */
	private void changeButtonBK(ImageView iv, boolean bDecrease) {
		if (m_ivSelect != null) {
			m_ivSelect.setBackgroundDrawable(null);
		}
		if (bDecrease) 
			iv.setBackgroundResource(R.drawable.up);
		else 
			iv.setBackgroundResource(R.drawable.down);
		// Remembered so the next call can clear it; the list is then re-sorted with the condition
		// the click handler just changed.
		m_ivSelect = iv;
		
		//按当前条件重新排序
		initViewList(true);
	}
	/**
	 * 初始化表头按键
	 */
	protected void initTitleButton() {
		//涨幅
		this.m_btnRiseRatio = (TextView) this.findViewById(R.id.RiseRatio);
		this.m_imgRiseRatio = (ImageView)this.findViewById(R.id.riseRatioImg);
		m_btnRiseRatio.setOnClickListener(new View.OnClickListener(){
			@Override
            public void onClick(View v){
				// Sets the column the comparator keys on and flips the shared direction flag. The
				// flag is not reset when switching columns, so a newly clicked header sorts
				// opposite to the last direction rather than in a fixed default.
				m_rRankCondition.m_nSortID  = 3;
				m_rRankCondition.m_bDecrease = !m_rRankCondition.m_bDecrease;
				changeButtonBK(m_imgRiseRatio, m_rRankCondition.m_bDecrease);
			}
		});
		//主动净流入金额
		this.m_btnInitiativeFlow = (TextView) this.findViewById(R.id.initiativeFlow);
		this.m_imgInitiativeFlow = (ImageView)this.findViewById(R.id.initiativeFlowImg);
		m_btnInitiativeFlow.setOnClickListener(new View.OnClickListener(){
			@Override
            public void onClick(View v){
				m_rRankCondition.m_nSortID  = 8;
				m_rRankCondition.m_bDecrease = !m_rRankCondition.m_bDecrease;
				changeButtonBK(m_imgInitiativeFlow, m_rRankCondition.m_bDecrease);
			}
		});
		//主力资金流
		this.m_btnZhuli = (TextView) this.findViewById(R.id.zhuli);
		this.m_imgZhuli = (ImageView)this.findViewById(R.id.zhuliImg);
		m_btnZhuli.setOnClickListener(new View.OnClickListener(){
			@Override
            public void onClick(View v){
				m_rRankCondition.m_nSortID  = 9;
				m_rRankCondition.m_bDecrease = !m_rRankCondition.m_bDecrease;
				changeButtonBK(m_imgZhuli, m_rRankCondition.m_bDecrease);
			}
		});
		//机构资金流
		this.m_btnJigou = (TextView) this.findViewById(R.id.jigou);
		this.m_imgJigou = (ImageView)this.findViewById(R.id.jigouImg);
		m_btnJigou.setOnClickListener(new View.OnClickListener(){
			@Override
            public void onClick(View v){
				m_rRankCondition.m_nSortID  = 10;
				m_rRankCondition.m_bDecrease = !m_rRankCondition.m_bDecrease;
				changeButtonBK(m_imgJigou, m_rRankCondition.m_bDecrease);
			}
		});
		//5日主力资金流
		this.m_btnZhuli5 = (TextView) this.findViewById(R.id.zhuli5);
		this.m_imgZhuli5 = (ImageView)this.findViewById(R.id.zhuli5Img);
		m_btnZhuli5.setOnClickListener(new View.OnClickListener(){
			@Override
            public void onClick(View v){
				m_rRankCondition.m_nSortID  = 11;
				m_rRankCondition.m_bDecrease = !m_rRankCondition.m_bDecrease;
				changeButtonBK(m_imgZhuli5, m_rRankCondition.m_bDecrease);
			}
		});
		//5日机构资金流
		this.m_btnJigou5 = (TextView) this.findViewById(R.id.jigou5);
		this.m_imgJigou5 = (ImageView)this.findViewById(R.id.jigou5Img);
		m_btnJigou5.setOnClickListener(new View.OnClickListener(){
			@Override
            public void onClick(View v){
				m_rRankCondition.m_nSortID  = 12;
				m_rRankCondition.m_bDecrease = !m_rRankCondition.m_bDecrease;
				changeButtonBK(m_imgJigou5, m_rRankCondition.m_bDecrease);
			}
		});
		
		// Only the arrow is preset here; the sort id and direction come from HfRankCondition's own
		// initial values.
		m_ivSelect = m_imgInitiativeFlow;
		m_imgInitiativeFlow.setBackgroundResource(R.drawable.down);
	}

	protected void initViewList(boolean sortChange) {
		// Header clicks can arrive before any data, and then there is nothing to sort.
		if (datalist == null)
			return ;
		ComparatorHfPlateData chrd = new ComparatorHfPlateData(m_rRankCondition.m_nSortID);

		// A false flag sorts with the reversed comparator, largest first, and true sorts
		// ascending, matching the up arrow chosen in changeButtonBK. For example, rise ratios 1.5,
		// -0.2, 3.0 become 3.0, 1.5, -0.2 when the flag is false.
		if (!m_rRankCondition.m_bDecrease) {
			Collections.sort(datalist.m_ay, Collections.reverseOrder(chrd));
		} else 
			Collections.sort(datalist.m_ay, chrd);
			
		//update list
		m_adapterHfPlateLeft.setData((HfPlateDataList)datalist);
		// Both panes get the same list object so their rows stay aligned, then each layout
		// rebuilds its row views.
		m_adapterHfPlate.setHfPlateData((HfPlateDataList)datalist);
		m_listHfPlateLeft.bindLinearLayout();
		m_listHfPlate.bindLinearLayout();
	}
	
	/**
	 * Orders rows, which are string maps, by the numeric field the sort id selects. Rise ratio is
	 * parsed as a double so fractional values compare correctly, and the other fields must parse
	 * as int. A missing or non-numeric value throws during the sort.
	 */
	public class ComparatorHfPlateData implements Comparator {
        private int type;

        public ComparatorHfPlateData(int sort) {
            this.type = sort;
        }

        @Override
        public int compare(Object o1, Object o2) {
        	HashMap<String, String> hpd0 = (HashMap<String, String>) o1;
        	HashMap<String, String> hpd1 = (HashMap<String, String>) o2;
            int flag = 0;

            switch (this.type) {
            case 3:	
            	flag = Double.valueOf(hpd0.get("m_riseRatio")).compareTo(Double.valueOf(hpd1.get("m_riseRatio")));
                break;
            case 8: 
                flag = Integer.valueOf(hpd0.get("m_initiativeFlow")).compareTo(Integer.valueOf(hpd1.get("m_initiativeFlow")));
                break;
            case 9: 
                flag = Integer.valueOf(hpd0.get("m_zhuli")).compareTo(Integer.valueOf(hpd1.get("m_zhuli")));
                break;
            case 10: 
                flag = Integer.valueOf(hpd0.get("m_jigou")).compareTo(Integer.valueOf(hpd1.get("m_jigou")));
                break;
            case 11: 
                flag = Integer.valueOf(hpd0.get("m_zhuli5")).compareTo(Integer.valueOf(hpd1.get("m_zhuli5")));
                break;
            case 12: 
                flag = Integer.valueOf(hpd0.get("m_jigou5")).compareTo(Integer.valueOf(hpd1.get("m_jigou5")));
                break;
            // An unknown id makes every pair equal, and Collections.sort is stable, so the current
            // order is kept.
            default:
                break;
            }

            return flag;
        }
	}
	
	@Override
	public void getRequestData(ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType) {
		// The base class adds its own requests first; the plate request is appended with type 16
		// only when its string is non-empty.
		super.getRequestData(ayRequestURL, ayRequestType);
		if (ayRequestURL == null || ayRequestType == null)
			return ;

		String strRequest = QcRequestHelper.getHfPlateDataRequest();
		if (strRequest != null && strRequest.length() > 0) {
			ayRequestURL.add(strRequest);
			ayRequestType.add(16);
		}
	}
	
	// 16: full plate data, 51: periodic refresh
	@Override
	public void onUpdateData(Object data, int nRequestType) {
        switch (nRequestType) {
	        // Full load: sort and bind, then close the dialog opened in requestData.
	        case 16: 
	        	initViewList(false);
	            this.dismissProgressDialog();
	            break;
	        // Refresh: pushes the merged values to both adapters and notifies them, and no sort
	        // runs here.
	        case 51:
	        	m_adapterHfPlateLeft.setData((HfPlateDataList)datalist);
	        	m_adapterHfPlateLeft.notifyDataSetChanged();	
	        	m_adapterHfPlate.setHfPlateData((HfPlateDataList)datalist);
	        	m_adapterHfPlate.notifyDataSetChanged();
	        	break;
	        default:
	        	break;
	    }
	}
	
	@Override
	public void handleRawData(String strResult, int nRequestType) {
		// A null or empty reply is ignored for both request types, leaving datalist as it was.
		if (strResult == null || strResult.length() <= 0)
			return ;
		switch (nRequestType) {
        case 16: 
        	datalist = QcDataHelper.extractHfPlateData(strResult);
        	onUpdateData(datalist, 16);
            break;
        case 51:
        	// A refresh reply that comes before the first full load has no rows to merge into, so
        	// it is dropped.
        	if (datalist == null)
        		break;
        	// The update parser receives the existing rows to merge with, and its result replaces
        	// datalist.
        	datalist = QcDataHelper.extractHfPlateDataForUpdate(strResult, datalist.m_ay);
        	onUpdateData(datalist, 51);
        	break;
        default: 
            break;
	    }
	}

	@Override
	public void requestData() { 
		ArrayList<String> ayRequestURL = new ArrayList<String>();
		ArrayList<Integer> ayRequestType = new ArrayList<Integer>();
		getRequestData(ayRequestURL, ayRequestType);
		
		// The count of queued requests is passed on before any are sent, and the dialog appears
		// only if at least one is queued.
		checkUnReceivedCount(ayRequestType.size());
		if (ayRequestType.size() > 0)
			showProgressDialog("正在加载数据……");
		
		for (int i = 0; i < ayRequestType.size(); i++)
			QcRequestServer.m_This.appendRequst(ayRequestURL.get(i), this, ayRequestType.get(i), false);
	}
	
    @Override
	protected void registerRefreshTask() {
		if (QcRefreshServer.m_This != null) {
			String strRequest = QcRequestHelper.getHfPlateDataRequest();
			// Uses the same request string as the full load but with type 51, so its replies go to
			// the merge branch of handleRawData.
			QcRefreshServer.m_This.registerNormalTask(strRequest, this, 51, 10);
		}
	}
	
	@Override
	protected void unregisterRefreshTask() {
		if (QcRefreshServer.m_This == null) 
			return ;
		// Matches by this activity and type 51, as registered above; when the refresh server is
		// absent there is nothing to undo.
		QcRefreshServer.m_This.unregisterNormalTask(this, 51);
	}
	
	//set leftlistview and rightlistview cascading
	private void setCascading() {
		leftSv.setHorizontalScrollBarEnabled(false);
		leftSv.setVerticalScrollBarEnabled(false);
		leftSv.setVerticalFadingEdgeEnabled(false);
		leftSv.setHorizontalFadingEdgeEnabled(false);
		
		rightSv.setHorizontalScrollBarEnabled(false);
		rightSv.setVerticalScrollBarEnabled(false);
		rightSv.setVerticalFadingEdgeEnabled(false);
		rightSv.setHorizontalFadingEdgeEnabled(false);
		
        // Each scroll view gets the other as its partner, after scroll bars and fading edges are
        // hidden on both.
        leftSv.setScrollView(rightSv);
        rightSv.setScrollView(leftSv);
	}
}
