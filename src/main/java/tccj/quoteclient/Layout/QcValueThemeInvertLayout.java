/*
 * Shows one of seven stock lists, chosen by a numeric switch type from 1 to 7, inside a view
 * supplied by the caller. initializeLayout finds seven containers and seven list views in that
 * view, gives each list its own adapter, and adds a click handler that opens a stock detail screen
 * for the tapped row. updateOptionButtons stores the switch type only when the inherited authCheck
 * returns 1, then calls requestData. getRequestData adds one type-26 request for the stored type,
 * and onUpdateData parses a type-26 reply into the matching adapter and makes its container
 * visible. release drops the seven adapters.
 */
package tccj.quoteclient.Layout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import tccj.quoteclient.Activity.QcNoopsycheStockActivity;
import tccj.quoteclient.Activity.QcStockDetailActivity;
import tccj.quoteclient.Adapter.ValueDpjzcStockListLayoutAdapter;
import tccj.quoteclient.Adapter.ValueDsjlStockListLayoutAdapter;
import tccj.quoteclient.Adapter.ValueDsylStockListLayoutAdapter;
import tccj.quoteclient.Adapter.ValueDydgdzcjStockListLayoutAdapter;
import tccj.quoteclient.Adapter.ValueDygqjlxqjStockListLayoutAdapter;
import tccj.quoteclient.Adapter.ValueGgxlggStockListLayoutAdapter;
import tccj.quoteclient.Adapter.ValuePzfjStockListLayoutAdapter;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;

public class QcValueThemeInvertLayout extends QcBaseThemeInvertLayout
{
	// The content layout of Invert
	protected RelativeLayout m_dpjzcLayout;
	protected RelativeLayout m_pzfjLayout;
	protected RelativeLayout m_dygqjlxqjLayout;
	protected RelativeLayout m_dydgdzcjLayout;
	protected RelativeLayout m_dsylLayout;
	protected RelativeLayout m_dsjlLayout;
	protected RelativeLayout m_ggxlggLayout;
	/**
	 * 0 means no list is selected, and 1 to 7 pick the list that onUpdateData fills. Only
	 * updateOptionButtons changes it, after authCheck passes. onKeyDown and getRequestData also
	 * read it.
	 */
	protected int m_switchType = 0;

	protected LayoutInflater m_inflaterLayout;
	/**
	 * Each adapter holds the rows for the list view of the same name. They are created in
	 * initializeLayout and set to null by release.
	 */
	public ValueDpjzcStockListLayoutAdapter m_adapterDpjzc;
	public ValuePzfjStockListLayoutAdapter m_adapterPzfj;
	public ValueDygqjlxqjStockListLayoutAdapter m_adapterDygqjlxqj;
	public ValueDydgdzcjStockListLayoutAdapter m_adapterDydgdzcj;
	public ValueDsylStockListLayoutAdapter m_adapterDsyl;
	public ValueDsjlStockListLayoutAdapter m_adapterDsjl;
	public ValueGgxlggStockListLayoutAdapter m_adapterGgxlgg;
	/**
	 * Found by id in initializeLayout. Each one is bound to its adapter and shown again through
	 * bindLinearLayout when new data arrives.
	 */
	public QcBaseListLayout m_listDpjzc;
	public QcBaseListLayout m_listPzfj;
	public QcBaseListLayout m_listDygqjlxqj;
	public QcBaseListLayout m_listDydgdzcj;
	public QcBaseListLayout m_listDsyl;
	public QcBaseListLayout m_listDsjl;
	public QcBaseListLayout m_listGgxlgg;

	/**
	 * The three constructors only forward to the base class, so every field stays null until
	 * initializeLayout runs.
	 */
	public QcValueThemeInvertLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public QcValueThemeInvertLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public QcValueThemeInvertLayout(Context context) {
		super(context);
	}

	/**
	 * Returns false only for a first, non-repeated back press while a list is selected. For
	 * example, with m_switchType 3 a single back press gives false. Every other key, a repeated
	 * back event, or a back press with m_switchType 0 returns true, which under the View key
	 * convention marks the event as handled.
	 */
	public boolean onKeyDown(int nKeyCode, KeyEvent event) {
		if(event.getRepeatCount() == 0)
		{
		    if(nKeyCode == KeyEvent.KEYCODE_BACK) {
		    	if(m_switchType != 0)
		    		return false;
		    }
		}
		return true;
	}

	/**
	 * If view is null, nothing past the inflater is set up and all list, adapter and container
	 * fields keep their previous values. location only matters when bUpdate is true, where it
	 * becomes the requested switch type.
	 */
	public void initializeLayout(View view, boolean bUpdate, int location) {
        m_vConvertView = view;
        m_inflaterLayout = LayoutInflater.from(m_Context);
        if(m_vConvertView != null) {
            m_dpjzcLayout = (RelativeLayout) m_vConvertView.findViewById(R.id.relative_dpjzc);
            m_pzfjLayout = (RelativeLayout) m_vConvertView.findViewById(R.id.relative_pzfj);
            m_dygqjlxqjLayout = (RelativeLayout) m_vConvertView.findViewById(R.id.relative_dygqjlxqj);
            m_dydgdzcjLayout = (RelativeLayout) m_vConvertView.findViewById(R.id.relative_dydgdzcj);
            m_dsylLayout = (RelativeLayout) m_vConvertView.findViewById(R.id.relative_dsyl);
            m_dsjlLayout = (RelativeLayout) m_vConvertView.findViewById(R.id.relative_dsjl);
            m_ggxlggLayout = (RelativeLayout) m_vConvertView.findViewById(R.id.relative_ggxlgg);
	        // The first linear list layout initialization
    		m_listDpjzc = (QcBaseListLayout)m_vConvertView.findViewById(R.id.list_valuedpjzcstock);
    		m_adapterDpjzc = new ValueDpjzcStockListLayoutAdapter(m_Context, R.layout.valuedpjzc_stockitem_layout);
    		m_listDpjzc.setOnclickLinstener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				// The row's tag is expected to hold its Integer position in the adapter. A tag
    				// of another type throws ClassCastException here.
    				int nPosition = (Integer)(v.getTag());
    				HashMap<String, String> item = m_adapterDpjzc.getData(nPosition);
    		    	Intent newIntent = new Intent();
    				StringBuffer code = new StringBuffer();
    				// A code starting with "0" or "3" gets the "SZ" prefix, and anything else gets
    				// "SH". For example, "600000" becomes "SH600000", while "000001" and "300750"
    				// become "SZ000001" and "SZ300750". A row with no "m_stockCode" entry throws a
    				// NullPointerException.
    				if(!item.get("m_stockCode").startsWith("0") && !item.get("m_stockCode").startsWith("3")) {
    					code.append("SH").append(item.get("m_stockCode"));
    				}
    				else {
    					code.append("SZ").append(item.get("m_stockCode"));
    				}
    		    	// The detail activity receives the prefixed code under the extra key "stock".
    		    	newIntent.putExtra("stock", code.toString());
    				// Assumes the context passed to this layout is a QcNoopsycheStockActivity. Any
    				// other context throws ClassCastException on the first tap.
    				QcNoopsycheStockActivity act = (QcNoopsycheStockActivity)m_Context;
    				newIntent.setClass(act, QcStockDetailActivity.class);
    		    	// Request code 4 is returned with the result to that activity's
    		    	// onActivityResult.
    		    	act.startActivityForResult(newIntent, 4);
    		    }
    		});
    		m_listDpjzc.setAdapter(m_adapterDpjzc);
    		// The second linear list layout initialization
    		m_listPzfj = (QcBaseListLayout)m_vConvertView.findViewById(R.id.list_valuepzfjstock);
    		m_adapterPzfj = new ValuePzfjStockListLayoutAdapter(m_Context, R.layout.valuepzfj_stockitem_layout);
    		m_listPzfj.setOnclickLinstener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				// Same prefixing and launch as the first list, but rows come from
    				// m_adapterPzfj.
    				int nPosition = (Integer)(v.getTag());
    				HashMap<String, String> item = m_adapterPzfj.getData(nPosition);
    		    	Intent newIntent = new Intent();
    				StringBuffer code = new StringBuffer();
    				if(!item.get("m_stockCode").startsWith("0") && !item.get("m_stockCode").startsWith("3")) {
    					code.append("SH").append(item.get("m_stockCode"));
    				}
    				else {
    					code.append("SZ").append(item.get("m_stockCode"));
    				}
    		    	newIntent.putExtra("stock", code.toString());
    				QcNoopsycheStockActivity act = (QcNoopsycheStockActivity)m_Context;
    				newIntent.setClass(act, QcStockDetailActivity.class);
    		    	act.startActivityForResult(newIntent, 4);
    		    }
    		});
    		m_listPzfj.setAdapter(m_adapterPzfj);
    		// The third linear list layout initialization
    		m_listDygqjlxqj = (QcBaseListLayout)m_vConvertView.findViewById(R.id.list_valuedygqjlxqjstock);
    		m_adapterDygqjlxqj = new ValueDygqjlxqjStockListLayoutAdapter(m_Context, R.layout.valuedygqjlxqj_stockitem_layout);
    		m_listDygqjlxqj.setOnclickLinstener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				// Same click flow again, reading rows from m_adapterDygqjlxqj.
    				int nPosition = (Integer)(v.getTag());
    				HashMap<String, String> item = m_adapterDygqjlxqj.getData(nPosition);
    		    	Intent newIntent = new Intent();
    				StringBuffer code = new StringBuffer();
    				if(!item.get("m_stockCode").startsWith("0") && !item.get("m_stockCode").startsWith("3")) {
    					code.append("SH").append(item.get("m_stockCode"));
    				}
    				else {
    					code.append("SZ").append(item.get("m_stockCode"));
    				}
    		    	newIntent.putExtra("stock", code.toString());
    				QcNoopsycheStockActivity act = (QcNoopsycheStockActivity)m_Context;
    				newIntent.setClass(act, QcStockDetailActivity.class);
    		    	act.startActivityForResult(newIntent, 4);
    		    }
    		});
    		m_listDygqjlxqj.setAdapter(m_adapterDygqjlxqj);
    		// The fourth linear list layout initialization
    		m_listDydgdzcj = (QcBaseListLayout)m_vConvertView.findViewById(R.id.list_valuedydgdzcjstock);
    		m_adapterDydgdzcj = new ValueDydgdzcjStockListLayoutAdapter(m_Context, R.layout.valuedydgdzcj_stockitem_layout);
    		m_listDydgdzcj.setOnclickLinstener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				// Same click flow, reading rows from m_adapterDydgdzcj.
    				int nPosition = (Integer)(v.getTag());
    				HashMap<String, String> item = m_adapterDydgdzcj.getData(nPosition);
    		    	Intent newIntent = new Intent();
    				StringBuffer code = new StringBuffer();
    				if(!item.get("m_stockCode").startsWith("0") && !item.get("m_stockCode").startsWith("3")) {
    					code.append("SH").append(item.get("m_stockCode"));
    				}
    				else {
    					code.append("SZ").append(item.get("m_stockCode"));
    				}
    		    	newIntent.putExtra("stock", code.toString());
    				QcNoopsycheStockActivity act = (QcNoopsycheStockActivity)m_Context;
    				newIntent.setClass(act, QcStockDetailActivity.class);
    		    	act.startActivityForResult(newIntent, 4);
    		    }
    		});
    		m_listDydgdzcj.setAdapter(m_adapterDydgdzcj);
    		// The fifth linear list layout initialization
    		m_listDsyl = (QcBaseListLayout)m_vConvertView.findViewById(R.id.list_valuedsylstock);
    		m_adapterDsyl = new ValueDsylStockListLayoutAdapter(m_Context, R.layout.valuedsyl_stockitem_layout);
    		m_listDsyl.setOnclickLinstener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				// Same click flow, reading rows from m_adapterDsyl.
    				int nPosition = (Integer)(v.getTag());
    				HashMap<String, String> item = m_adapterDsyl.getData(nPosition);
    		    	Intent newIntent = new Intent();
    				StringBuffer code = new StringBuffer();
    				if(!item.get("m_stockCode").startsWith("0") && !item.get("m_stockCode").startsWith("3")) {
    					code.append("SH").append(item.get("m_stockCode"));
    				}
    				else {
    					code.append("SZ").append(item.get("m_stockCode"));
    				}
    		    	newIntent.putExtra("stock", code.toString());
    				QcNoopsycheStockActivity act = (QcNoopsycheStockActivity)m_Context;
    				newIntent.setClass(act, QcStockDetailActivity.class);
    		    	act.startActivityForResult(newIntent, 4);
    		    }
    		});
    		m_listDsyl.setAdapter(m_adapterDsyl);
    		// The sixth linear list layout initialization
    		m_listDsjl = (QcBaseListLayout)m_vConvertView.findViewById(R.id.list_valuedsjlstock);
    		m_adapterDsjl = new ValueDsjlStockListLayoutAdapter(m_Context, R.layout.valuedsjl_stockitem_layout);
    		m_listDsjl.setOnclickLinstener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				// Same click flow, reading rows from m_adapterDsjl.
    				int nPosition = (Integer)(v.getTag());
    				HashMap<String, String> item = m_adapterDsjl.getData(nPosition);
    		    	Intent newIntent = new Intent();
    				StringBuffer code = new StringBuffer();
    				if(!item.get("m_stockCode").startsWith("0") && !item.get("m_stockCode").startsWith("3")) {
    					code.append("SH").append(item.get("m_stockCode"));
    				}
    				else {
    					code.append("SZ").append(item.get("m_stockCode"));
    				}
    		    	newIntent.putExtra("stock", code.toString());
    				QcNoopsycheStockActivity act = (QcNoopsycheStockActivity)m_Context;
    				newIntent.setClass(act, QcStockDetailActivity.class);
    		    	act.startActivityForResult(newIntent, 4);
    		    }
    		});
    		m_listDsjl.setAdapter(m_adapterDsjl);
    		// The seventh linear list layout initialization
    		m_listGgxlgg = (QcBaseListLayout)m_vConvertView.findViewById(R.id.list_valueggxlggstock);
    		m_adapterGgxlgg = new ValueGgxlggStockListLayoutAdapter(m_Context, R.layout.valueggxlgg_stockitem_layout);
    		m_listGgxlgg.setOnclickLinstener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				// Same click flow, reading rows from m_adapterGgxlgg.
    				int nPosition = (Integer)(v.getTag());
    				HashMap<String, String> item = m_adapterGgxlgg.getData(nPosition);
    		    	Intent newIntent = new Intent();
    				StringBuffer code = new StringBuffer();
    				if(!item.get("m_stockCode").startsWith("0") && !item.get("m_stockCode").startsWith("3")) {
    					code.append("SH").append(item.get("m_stockCode"));
    				}
    				else {
    					code.append("SZ").append(item.get("m_stockCode"));
    				}
    		    	newIntent.putExtra("stock", code.toString());
    				QcNoopsycheStockActivity act = (QcNoopsycheStockActivity)m_Context;
    				newIntent.setClass(act, QcStockDetailActivity.class);
    		    	act.startActivityForResult(newIntent, 4);
    		    }
    		});
    		m_listGgxlgg.setAdapter(m_adapterGgxlgg);
	        // Runs only after all seven lists and adapters exist, so a reply that
	        // updateOptionButtons triggers can be bound to a ready list.
	        if(bUpdate) {
	        	updateOptionButtons(location);
	        }
		}
	}

    /**
     * Only an authCheck result of exactly 1 counts as a pass. Any other value leaves m_switchType
     * unchanged and skips requestData.
     */
    protected void updateOptionButtons(int layoutType) {
		int ret = authCheck();
		if(1 == ret) {
			// The type is stored before requestData runs, so anything that reads m_switchType
			// during that call, such as getRequestData, sees the new type.
			m_switchType = layoutType;
			requestData();
		}
		
    }
    /**
     * Acts only on a non-null reply whose data type is 26; every other reply is ignored. The
     * target list is chosen by the current m_switchType, not by the type that was current when the
     * request went out.
     */
    public void onUpdateData(Object obj, int nDataType) {
		if(obj != null) {
			// 26 is the same type tag that getRequestData pairs with its request.
			if(nDataType == 26)
			{
				try	{
					switch(m_switchType) {
					case 1:
						// Containers are only ever made visible here. Nothing in this class hides
						// one, so a container shown for an earlier switch type stays visible.
						m_dpjzcLayout.setVisibility(View.VISIBLE);
						// The raw reply must be a String. It is parsed with the same switch type
						// before it replaces the adapter's rows, and bindLinearLayout then
						// rebuilds the list.
						m_adapterDpjzc.setData(QcDataHelper.extractHfLibValueStockData((String)obj, m_switchType));
						m_listDpjzc.bindLinearLayout();
						break;
					case 2:
						m_pzfjLayout.setVisibility(View.VISIBLE);
						m_adapterPzfj.setData(QcDataHelper.extractHfLibValueStockData((String)obj, m_switchType));
						m_listPzfj.bindLinearLayout();
						break;
					case 3:
						m_dygqjlxqjLayout.setVisibility(View.VISIBLE);
						m_adapterDygqjlxqj.setData(QcDataHelper.extractHfLibValueStockData((String)obj, m_switchType));
						m_listDygqjlxqj.bindLinearLayout();
						break;
					case 4:
						m_dydgdzcjLayout.setVisibility(View.VISIBLE);
						m_adapterDydgdzcj.setData(QcDataHelper.extractHfLibValueStockData((String)obj, m_switchType));
						m_listDydgdzcj.bindLinearLayout();
						break;
					case 5:
						m_dsylLayout.setVisibility(View.VISIBLE);
						m_adapterDsyl.setData(QcDataHelper.extractHfLibValueStockData((String)obj, m_switchType));
						m_listDsyl.bindLinearLayout();
						break;
					case 6:
						m_dsjlLayout.setVisibility(View.VISIBLE);
						m_adapterDsjl.setData(QcDataHelper.extractHfLibValueStockData((String)obj, m_switchType));
						m_listDsjl.bindLinearLayout();
						break;
					case 7:
						m_ggxlggLayout.setVisibility(View.VISIBLE);
						m_adapterGgxlgg.setData(QcDataHelper.extractHfLibValueStockData((String)obj, m_switchType));
						m_listGgxlgg.bindLinearLayout();
						break;
					// m_switchType 0 or any value outside 1 to 7 leaves every list unchanged.
					default:
						break;
					}
				}
				catch(Exception e) {
					// Any failure is logged with the switch type and the reply is dropped, with
					// the earlier rows left in place. Failures include a non-String reply, a parse
					// error, or null fields when initializeLayout received a null view.
					Log.e("QcValueThemeInvertLayout", "Failed to update list data for type " + m_switchType, e);
					
				}
				// A handled type-26 reply ends the method here, whether or not the update
				// succeeded.
				return;
			}
		}
	}
	/**
	 * The status value is ignored, so calling this has no effect on this layout.
	 */
	public void setCurStatus(int curStatus) {
		
	}
	/**
	 * Appends at most one entry to each list, one request string and one type, keeping the two
	 * lists the same length and index-aligned. If either list is null, nothing is added.
	 */
	public void getRequestData(ArrayList<String> ayRequest, ArrayList<Integer> ayRequestType) {
		if(ayRequest == null || ayRequestType == null) {
			return;
		}
		// With no list selected, nothing is requested. For example, m_switchType 5 adds
		// getValueDataRequest(5) together with type 26.
		if(m_switchType > 0) {
			String strRaw = QcRequestHelper.getValueDataRequest(m_switchType);
			ayRequest.add(strRaw);
			ayRequestType.add(26);
		}
	}
	/**
	 * Each adapter is released once and then set to null. A second call does nothing more because
	 * of the null checks. The list views and containers keep their references, and a later type-26
	 * reply reaches the catch block in onUpdateData.
	 */
	public void release() {
		if(m_adapterDpjzc != null) {
			m_adapterDpjzc.release();
		}
		m_adapterDpjzc = null;
		if(m_adapterPzfj != null) {
			m_adapterPzfj.release();
		}
		m_adapterPzfj = null;
		if(m_adapterDygqjlxqj != null) {
			m_adapterDygqjlxqj.release();
		}
		m_adapterDygqjlxqj = null;
		if(m_adapterDydgdzcj != null) {
			m_adapterDydgdzcj.release();
		}
		m_adapterDydgdzcj = null;
		if(m_adapterDsyl != null) {
			m_adapterDsyl.release();
		}
		m_adapterDsyl = null;
		if(m_adapterDsjl != null) {
			m_adapterDsjl.release();
		}
		m_adapterDsjl = null;
		if(m_adapterGgxlgg != null) {
			m_adapterGgxlgg.release();
		}
		m_adapterGgxlgg = null;
	}
}
