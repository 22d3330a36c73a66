/*
 * Shows the constituent stocks of the sector held in m_siStockInfo as a list that can be sorted by
 * two columns. For a newly set sector, getRequestData fetches the stock code list synchronously
 * and then queues a data request of type 18. onUpdateData parses that reply into datalist and
 * sorts it at once through changeButtonBK2. The two header buttons flip the sort direction and
 * re-sort through initViewList, which sends a message so that autoGalleryHandler sorts the list
 * and rebinds it. Tapping a row switches the parent QcVerticalDetailLayout to that stock;
 * setQcVerticalDetailLayout must be called before any tap or sort, because those paths use
 * superLayout.
 */
package tccj.quoteclient.Layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import tccj.quoteclient.Activity.QcBaseActivity;
import tccj.quoteclient.Activity.QcStockDetailActivity;
import tccj.quoteclient.Adapter.StockCompositionListLayoutAdapter;
import tccj.quoteclient.Model.BaseList;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.QcStructDefiner;
import tccj.quoteclient.R;
import tccj.quoteclient.Util.DataBaseUtil;

public class QcStockCompositionLayout extends QcBaseRelativeLayout{
	
	/** 排序结构*/
	private QcStructDefiner.CompositionRankCondition m_rRankCondition;
	/** 上层QcVerticalDetailLayout */
	protected QcVerticalDetailLayout superLayout;
	/** 上涨率Button */
	protected TextView m_btnRiseRatio;
	/** 涨跌额Button */	
	protected TextView m_btnUpDown;
	/** 涨幅上涨下跌图片点击效果*/
	protected ImageView m_imgRiseRatio;
	/** 涨跌上涨下跌图片点击效果*/	
	protected ImageView m_imgUpDown;
	/** ListView */
	protected ListView m_lvStockList;
	/** 数据展示适配器 */
	protected StockCompositionListLayoutAdapter m_adapterData = null;
	/** 列表控件 */
	protected QcBaseListLayout m_listComposition = null;
	/** 成分股列表数据 */
	protected BaseList datalist = null;
	/** 成分股代码列表 */	
	protected ArrayList<String> m_ayStock = null;
	/** 原始选中对象 */
	public TextView m_tvSelect = null;
	/** 原始选中对象 */
	public ImageView m_ivSelect = null;	
	
	protected boolean initFlag = true; // 设置是否首次进入该界面标识
	
	/** 上次请求成分股的板块代码 */
	private String curStockCode = "0";
		
	public QcStockCompositionLayout(Context context) {
		super(context);
	}
	
	public QcStockCompositionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public QcStockCompositionLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 初始化布局
	 * @param convertView
	 */
	@Override
	public void initializeLayout(View convertView) {
		// Returning early on a null view also leaves m_rRankCondition null, and onUpdateData and
		// both sort buttons dereference it.
		m_vConvertView = convertView;
		
		if (null == m_vConvertView)
			return;
		m_rRankCondition = new QcStructDefiner.CompositionRankCondition();
		
		m_listComposition = (QcBaseListLayout)m_vConvertView.findViewById(R.id.list_composition);
		
		m_adapterData = new StockCompositionListLayoutAdapter(m_vConvertView.getContext(), R.layout.stockcfgitem_layout);
		m_listComposition.setAdapter(m_adapterData);
		
		m_listComposition.setOnclickLinstener(new View.OnClickListener() {
			// 点击相应跳转事件
			@Override
			public void onClick(View v) {
				// The row's tag holds its position in the adapter and is used to look up that
				// row's stock code.
				int nPosition = (Integer) v.getTag();
				String stockCode=(String)m_adapterData.getStockCompositionData(nPosition).get("m_stockCode");
				((QcStockDetailActivity)m_Context).m_bkCode = m_siStockInfo.m_strCode;
				QcStockInfo si = DataBaseUtil.getStock(stockCode);
				((QcStockDetailActivity)m_Context).setM_curStock(si);
				// The parent shows the stock's code and its add and info buttons, hides the money
				// and composition buttons, switches to page 1, receives the stock info and then
				// requests its data, in that order.
				superLayout.setStockCode(stockCode);
				superLayout.addselfImg.setVisibility(View.VISIBLE);
				superLayout.m_btnStockInfo.setVisibility(View.VISIBLE);
 				superLayout.m_btnStockMoney.setVisibility(View.GONE);
				superLayout.m_btnStockCfg.setVisibility(View.GONE);
				superLayout.switchStockDetail(1, false);				
				superLayout.setStockInfo(si);
				superLayout.requestData();
			}
		});
		
		//  初始化按钮 
		initTitleButton();
	}
	
	/**	更新成分股数据 */
	@Override
	public void onUpdateData(Object data, int nDataType) {
		if (null == data)
			return;
		switch (nDataType) {
		case 18:
			try {
				// Every data update resets the sort to column 0 with the flag false, which
				// changeButtonBK2 sorts in descending order.
				m_rRankCondition.m_nSortID = 0;
				m_rRankCondition.m_bDecrease = false;
				datalist = QcDataHelper.extractCompositionListDetail((String)data, m_ayStock, 
						m_rRankCondition.m_nSortID);
				changeButtonBK2(m_imgRiseRatio, m_rRankCondition.m_bDecrease);	
			} catch (Exception e) {
				Log.e("QcStockCompositionLayout", "Failed to update composition list", e);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void getRequestData(ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType) {
		if (null == ayRequestURL)
			return;
		if (null == ayRequestType)
			return;
		if (null == m_siStockInfo)
			return;
		// 第一次进入board请求信息
		if (!initFlag || curStockCode == m_siStockInfo.m_strCode)
			return;
		
		String strRequest = QcRequestHelper.getStockCompositionRequest(m_siStockInfo.m_strName);
		// A blocking network call on the caller's thread. A null or empty reply leaves initFlag
		// and curStockCode unchanged, so the next call tries again.
		String strRaw = QcRequestHelper.requestWithNet(strRequest, QcRequestHelper.REQUEST_STRING);
		if (null != strRaw && !strRaw.equals("")) {
			m_ayStock = QcDataHelper.extractCompositionList(strRaw);
			initFlag = false;
			// 如果首次进入该界面，请求股票数据
			strRequest = QcRequestHelper.getStockCompositionListDataRequest(m_ayStock);
			ayRequestURL.add(strRequest);
			ayRequestType.add(18);
			superLayout.requestData();
			curStockCode = m_siStockInfo.m_strCode; 
		}
	}
	
	/**
	 * 设置详情上层父容器
	 * @param vdetailLayout
	 */
	public void setQcVerticalDetailLayout(QcVerticalDetailLayout vdetailLayout) {
		superLayout = vdetailLayout;
	}
	
	/** 板块成分股界面标题按钮事件初始化 */
	protected void initTitleButton() {
		m_btnRiseRatio = (TextView)(findViewById(R.id.RiseRatio));
		m_imgRiseRatio = (ImageView)(findViewById(R.id.riseRatioImg));
				
		m_btnRiseRatio.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				((QcBaseActivity)superLayout.m_Context).showProgressDialog("排序中...");
				m_rRankCondition.m_nSortID = 0;//涨幅
				// Both buttons flip one shared flag. After a load the flag is false; clicking rise
				// ratio makes it true and sorts ascending, and then clicking up/down makes it
				// false and sorts that column descending.
				m_rRankCondition.m_bDecrease = !m_rRankCondition.m_bDecrease;//true升序
				changeButtonBK(m_imgRiseRatio, m_rRankCondition.m_bDecrease);
			}
		});
		
		m_btnUpDown = (TextView)(findViewById(R.id.upDown));
		m_imgUpDown = (ImageView)(findViewById(R.id.upDownImg));
		
		m_btnUpDown.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				((QcBaseActivity)superLayout.m_Context).showProgressDialog("排序中...");
				m_rRankCondition.m_nSortID = 1;//涨跌
				m_rRankCondition.m_bDecrease = !m_rRankCondition.m_bDecrease;//true升序
				changeButtonBK(m_imgUpDown, m_rRankCondition.m_bDecrease);
			}
		});
	}
	
	@Override
	public boolean setStockInfo(QcStockInfo stockInfo) {//  判断当前板块是否改变
		// Returns true only when the superclass reports a change, and marks the composition for a
		// new fetch in that case.
		if (super.setStockInfo(stockInfo)) {  //true表示当前板块改变
			initFlag = true; //当前板块与上一板块不一致，更新数据
		}else {
			return false;
		}
		return true;
	}

	/**
	 * Clears the arrow on the previously marked column, draws the up or down arrow on this one,
	 * and hands the sort to initViewList.
	 */
	private void changeButtonBK(ImageView view, boolean sort) {
		if (null != m_ivSelect) {
			m_ivSelect.setBackgroundDrawable(null);
		}
		if(sort==true){//up
			view.setBackgroundResource(R.drawable.up);
		}else{//down
			view.setBackgroundResource(R.drawable.down);
		}
		
		m_ivSelect = view;
		initViewList();
	}
	
	/**
	 * Same arrow handling as changeButtonBK, but sorts and rebinds immediately on the calling
	 * thread; it is used right after new data is parsed.
	 */
	private void changeButtonBK2(ImageView view, boolean sort) {
		if (null != m_ivSelect) {
			m_ivSelect.setBackgroundDrawable(null);
		}
		if(sort==true){//up
			view.setBackgroundResource(R.drawable.up);
		}else{//down
			view.setBackgroundResource(R.drawable.down);
		}
		
		m_ivSelect = view;
		
		// When datalist is null, nothing is sorted and the progress dialog is not dismissed here.
		if(null != datalist){
			ComparatorData chrd=new ComparatorData(m_rRankCondition.m_nSortID);
			if(m_rRankCondition.m_bDecrease){
				Collections.sort(datalist.m_ay, chrd);//升序
			}else{
				Collections.sort(datalist.m_ay, Collections.reverseOrder(chrd));//降序	
			}
			
			m_adapterData.setStockCompositionList(datalist);	
			m_listComposition.bindLinearLayout();
			((QcBaseActivity)superLayout.m_Context).dismissProgressDialog();
		}
	}
	
	/**
	 * A new thread only posts the message; the sorting itself runs in autoGalleryHandler. When
	 * there is no data, only the sort dialog is closed.
	 */
	protected void initViewList(){
		if(null != datalist){
			new Thread(){
				public void run(){//通知Handler执行排序
					Message msg=new Message();
					msg.what=1;
					autoGalleryHandler.sendMessage(msg);
				}
			}.start();
		} else {
			((QcBaseActivity)superLayout.m_Context).dismissProgressDialog();
		}
	}
	
	/**
	 * Created on the thread that built the layout, so the sorting, the rebinding of the list and
	 * the closing of the dialog all run there.
	 */
	Handler autoGalleryHandler = new Handler(){
		@Override
		public void handleMessage(Message message){
			super.handleMessage(message);
			switch(message.what){
			case 1:
					ComparatorData chrd=new ComparatorData(m_rRankCondition.m_nSortID);
					if(m_rRankCondition.m_bDecrease){
						Collections.sort(datalist.m_ay, chrd);//升序
					}else{
						Collections.sort(datalist.m_ay, Collections.reverseOrder(chrd));//降序	
					}
					
					m_adapterData.setStockCompositionList(datalist);	
					m_listComposition.bindLinearLayout();
					((QcBaseActivity)superLayout.m_Context).dismissProgressDialog();
			}
		}
	};
	
	/**
	 * 自定义比较器，按比较类型（0涨幅，1涨跌）比较
	 */
	public class ComparatorData implements Comparator{  
	    private int type; 
	      
	    public ComparatorData(int sort){  
	        type=sort;  
	    }
		/**
		 * Compares two row maps by "m_riseRatio" for type 0 or by "m_upDown" for type 1, parsed as
		 * doubles, with "--" counted as 0.00. For example, "1.25" against "--" compares 1.25 with
		 * 0.00 and returns a positive value. Any other type returns 0. A missing key or text that
		 * is not numeric throws.
		 */
		@Override
		public int compare(Object arg0, Object arg1) {
			HashMap<String, String> hpd0=(HashMap)arg0;  
            HashMap<String, String> hpd1=(HashMap)arg1;  
            int temp2=0;
            switch(type){  
            case 0:
        		String temp=hpd0.get("m_riseRatio");
            	String temp4=hpd1.get("m_riseRatio");
            	if(temp.equals("--")){temp="0.00";}    		
            	if(temp4.equals("--")){temp4="0.00";}
            	temp2=Double.valueOf(temp).compareTo(Double.valueOf(temp4));
               	break;
            case 1: 
            	String temp3=hpd0.get("m_upDown");
            	String temp5=hpd1.get("m_upDown");
            	if(temp3.equals("--")){temp3="0.00";}    		
            	if(temp5.equals("--")){temp5="0.00";}
            	temp2=Double.valueOf(temp3).compareTo(Double.valueOf(temp5));
                break;  
            default:  
                break;  
            } 
            return temp2;  
		}  
	};  
}
