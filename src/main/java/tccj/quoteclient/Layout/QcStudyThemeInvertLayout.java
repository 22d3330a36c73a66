/*
 * Shows one of four study stock groups as a pair of left and right lists, each list bound to its
 * own adapter, inside two scroll views that are linked to each other. initializeLayout finds the
 * views, creates the eight adapters and their click handlers, and then sets m_switchType through
 * updateOptionButtons, which only takes effect when authCheck returns 1. getRequestData adds a
 * type-22 request for the selected group. onUpdateData parses the type-22 response once and feeds
 * the same rows to both adapters of that group. Tapping any row opens QcStockDetailActivity for
 * that row's stock code, with an SZ or SH prefix added.
 */
package tccj.quoteclient.Layout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import tccj.quoteclient.Activity.QcNoopsycheStockActivity;
import tccj.quoteclient.Activity.QcStockDetailActivity;
import tccj.quoteclient.Adapter.StudyMrpjStockListLayoutAdapter;
import tccj.quoteclient.Adapter.StudyMrpjStockListLayoutAdapter2;
import tccj.quoteclient.Adapter.StudyScgzStockListLayoutAdapter;
import tccj.quoteclient.Adapter.StudyScgzStockListLayoutAdapter2;
import tccj.quoteclient.Adapter.StudySzkjStockListLayoutAdapter;
import tccj.quoteclient.Adapter.StudySzkjStockListLayoutAdapter2;
import tccj.quoteclient.Adapter.StudyYctgStockListLayoutAdapter;
import tccj.quoteclient.Adapter.StudyYctgStockListLayoutAdapter2;
import tccj.quoteclient.Components.SyncScrollView;
import tccj.quoteclient.Model.BaseList;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;

public class QcStudyThemeInvertLayout extends QcBaseThemeInvertLayout
{
	/**
	 * Selects the group handled by onUpdateData: 1 is scgz, 2 is mrpj, 3 is yctg and 4 is szkj. 0
	 * means nothing is selected, so no request is built and no data is shown. It changes only in
	 * updateOptionButtons.
	 */
	protected int m_switchType = 0;
	protected LayoutInflater m_inflaterLayout = null;
	protected LinearLayout m_studyButtonLayout = null;

	public QcBaseListLayout m_listStudyScgzRight = null;
	public StudyScgzStockListLayoutAdapter2 m_adapterStudyScgzRight = null;
	public QcBaseListLayout m_listStudyScgzLeft = null;
	public StudyScgzStockListLayoutAdapter m_adapterStudyScgzLeft = null;
	public QcBaseListLayout m_listStudyMrpjLeft = null;
	public StudyMrpjStockListLayoutAdapter m_adapterStudyMrpjLeft = null;
	protected RelativeLayout m_scgzLayout;
	public QcBaseListLayout m_listStudyMrpjRight = null;
	public StudyMrpjStockListLayoutAdapter2 m_adapterStudyMrpjRight = null;
	protected RelativeLayout m_mrpjLayout;
	public QcBaseListLayout m_listStudyYctgLeft = null;
	public StudyYctgStockListLayoutAdapter m_adapterStudyYctgLeft = null;
	public QcBaseListLayout m_listStudyYctgRight = null;
	public StudyYctgStockListLayoutAdapter2 m_adapterStudyYctgRight = null;
	protected RelativeLayout m_yctgLayout;
	public QcBaseListLayout m_listStudySzkjLeft = null;
	public StudySzkjStockListLayoutAdapter m_adapterStudySzkjLeft = null;
	public QcBaseListLayout m_listStudySzkjRight = null;
	public StudySzkjStockListLayoutAdapter2 m_adapterStudySzkjRight = null;
	protected RelativeLayout m_szkjLayout;
	/**
	 * The two columns' scroll views; setCascading gives each one the other through setScrollView.
	 */
	protected SyncScrollView leftSv = null;
	protected SyncScrollView rightSv = null;
	/**
	 * Rows from the most recent type-22 response; the left and right adapters of the current group
	 * are handed this same list, so both columns hold the same rows in the same order.
	 */
	protected BaseList datalist = null;
	
	public QcStudyThemeInvertLayout(Context context)
	{
		super(context);
	}
	public QcStudyThemeInvertLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public QcStudyThemeInvertLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Returns false only for a first, non-repeated back press while m_switchType is nonzero. Any
	 * other key, a held back key, or a back press with no group selected returns true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// back key is not consumed here while a study type is selected
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && m_switchType != 0)
		{
			return false;
		}
		
		return true;
	}
	/**
	 * Every lookup except the two scroll views goes through convertView. If convertView is null
	 * nothing is created and m_switchType stays 0, so getRequestData adds nothing and onUpdateData
	 * ignores responses.
	 */
	@Override
	public void initializeLayout(View convertView, boolean bLazyLoad, int loaction)
	{
		m_vConvertView = convertView;
		m_inflaterLayout = LayoutInflater.from(m_Context);
		
		if (m_vConvertView != null)
		{
			// These two are found under this layout itself rather than under m_vConvertView.
			leftSv = (SyncScrollView) findViewById(R.id.leftScroll);
			rightSv = (SyncScrollView) findViewById(R.id.rightScroll);
			// Must run after both scroll views are found, because it calls methods on both and
			// links them to each other.
			setCascading();
			m_scgzLayout=(RelativeLayout) m_vConvertView.findViewById(R.id.relative_scgz);
			m_mrpjLayout=(RelativeLayout) m_vConvertView.findViewById(R.id.relative_mrpj);
			m_yctgLayout=(RelativeLayout) m_vConvertView.findViewById(R.id.relative_yctg);
			m_szkjLayout=(RelativeLayout) m_vConvertView.findViewById(R.id.relative_szkj);
			m_listStudyScgzRight = (QcBaseListLayout) m_vConvertView.findViewById(R.id.list_studyscgzstock_right);
			m_adapterStudyScgzRight = new StudyScgzStockListLayoutAdapter2(m_Context, R.layout.study_right_layout);
			m_listStudyScgzRight.setOnclickLinstener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The row view's tag must be an Integer holding the row's position in the
					// adapter; a missing tag throws NullPointerException when it is unboxed.
					int nPosition = (Integer)v.getTag();
					HashMap<String, String> item = m_adapterStudyScgzRight.getData(nPosition);
					Intent newIntent = new Intent();
					
					StringBuffer code = new StringBuffer();
					// Codes starting with "0" or "3" get "SZ" and all others get "SH", so "000001"
					// becomes "SZ000001" and "600000" becomes "SH600000". If the row has no
					// "m_stockCode" key, startsWith is called on null and throws.
					if((item.get("m_stockCode").startsWith("0"))||(item.get("m_stockCode").startsWith("3")))
					{
						code.append("SZ").append(item.get("m_stockCode"));
					}
					else
					{
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					// The cast requires the hosting context to be a QcNoopsycheStockActivity; any
					// other context throws ClassCastException. Every row click in this layout uses
					// request code 4.
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity)m_Context;
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}});
			m_listStudyScgzRight.setAdapter(m_adapterStudyScgzRight);
			m_listStudyScgzLeft = (QcBaseListLayout) m_vConvertView.findViewById(R.id.list_studyscgzstock_left);
			// All four left adapters use hfplateitemleft_layout, while each right adapter uses its
			// own row layout.
			m_adapterStudyScgzLeft = new StudyScgzStockListLayoutAdapter(m_Context, R.layout.hfplateitemleft_layout);
			m_listStudyScgzLeft.setOnclickLinstener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int nPosition = (Integer)v.getTag();
					HashMap<String, String> item = m_adapterStudyScgzLeft.getData(nPosition);
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					if((item.get("m_stockCode").startsWith("0"))||(item.get("m_stockCode").startsWith("3")))
					{
						code.append("SZ").append(item.get("m_stockCode"));
					}
					else
					{
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity)m_Context;
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}});
			m_listStudyScgzLeft.setAdapter(m_adapterStudyScgzLeft);
			m_listStudyMrpjLeft=(QcBaseListLayout) m_vConvertView.findViewById(R.id.list_studymrpjstock_left);
			m_adapterStudyMrpjLeft=new StudyMrpjStockListLayoutAdapter(m_Context, R.layout.hfplateitemleft_layout);
			m_listStudyMrpjLeft.setOnclickLinstener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int nPosition = (Integer)v.getTag();
					HashMap<String, String> item = m_adapterStudyMrpjLeft.getData(nPosition);
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					if((item.get("m_stockCode").startsWith("0"))||(item.get("m_stockCode").startsWith("3")))
					{
						code.append("SZ").append(item.get("m_stockCode"));
					}
					else
					{
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity)m_Context;
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}});
			m_listStudyMrpjLeft.setAdapter(m_adapterStudyMrpjLeft);
			m_listStudyMrpjRight=(QcBaseListLayout) m_vConvertView.findViewById(R.id.list_studymrpjstock);
			m_adapterStudyMrpjRight=new StudyMrpjStockListLayoutAdapter2(m_Context, R.layout.mrpj_right_layout);
			m_listStudyMrpjRight.setOnclickLinstener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int nPosition = (Integer)v.getTag();
					HashMap<String, String> item = m_adapterStudyMrpjRight.getData(nPosition);
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					if((item.get("m_stockCode").startsWith("0"))||(item.get("m_stockCode").startsWith("3")))
					{
						code.append("SZ").append(item.get("m_stockCode"));
					}
					else
					{
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity)m_Context;
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}});
			m_listStudyMrpjRight.setAdapter(m_adapterStudyMrpjRight);
			m_listStudyYctgLeft=(QcBaseListLayout) m_vConvertView.findViewById(R.id.list_studyyctgstock_left);
			m_adapterStudyYctgLeft=new StudyYctgStockListLayoutAdapter(m_Context, R.layout.hfplateitemleft_layout);
			m_listStudyYctgLeft.setOnclickLinstener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int nPosition = (Integer)v.getTag();
					HashMap<String, String> item = m_adapterStudyYctgLeft.getData(nPosition);
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					if((item.get("m_stockCode").startsWith("0"))||(item.get("m_stockCode").startsWith("3")))
					{
						code.append("SZ").append(item.get("m_stockCode"));
					}
					else
					{
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity)m_Context;
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}});
			m_listStudyYctgLeft.setAdapter(m_adapterStudyYctgLeft);
			m_listStudyYctgRight=(QcBaseListLayout) m_vConvertView.findViewById(R.id.list_studyyctgstock);
			m_adapterStudyYctgRight=new StudyYctgStockListLayoutAdapter2(m_Context, R.layout.yctg_right_layout);
			m_listStudyYctgRight.setOnclickLinstener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int nPosition = (Integer)v.getTag();
					HashMap<String, String> item = m_adapterStudyYctgRight.getData(nPosition);
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					if((item.get("m_stockCode").startsWith("0"))||(item.get("m_stockCode").startsWith("3")))
					{
						code.append("SZ").append(item.get("m_stockCode"));
					}
					else
					{
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity)m_Context;
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}});
			m_listStudyYctgRight.setAdapter(m_adapterStudyYctgRight);
			m_listStudySzkjLeft=(QcBaseListLayout) m_vConvertView.findViewById(R.id.list_studyszkjstock_left);
			m_adapterStudySzkjLeft=new StudySzkjStockListLayoutAdapter(m_Context, R.layout.hfplateitemleft_layout);
			m_listStudySzkjLeft.setOnclickLinstener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int nPosition = (Integer)v.getTag();
					HashMap<String, String> item = m_adapterStudySzkjLeft.getData(nPosition);
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					if((item.get("m_stockCode").startsWith("0"))||(item.get("m_stockCode").startsWith("3")))
					{
						code.append("SZ").append(item.get("m_stockCode"));
					}
					else
					{
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity)m_Context;
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}});
			m_listStudySzkjLeft.setAdapter(m_adapterStudySzkjLeft);
			m_listStudySzkjRight=(QcBaseListLayout) m_vConvertView.findViewById(R.id.list_studyszkjstock);
			m_adapterStudySzkjRight=new StudySzkjStockListLayoutAdapter2(m_Context, R.layout.szkj_right_layout);
			m_listStudySzkjRight.setOnclickLinstener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int nPosition = (Integer)v.getTag();
					HashMap<String, String> item = m_adapterStudySzkjRight.getData(nPosition);
					Intent newIntent = new Intent();
					StringBuffer code = new StringBuffer();
					if((item.get("m_stockCode").startsWith("0"))||(item.get("m_stockCode").startsWith("3")))
					{
						code.append("SZ").append(item.get("m_stockCode"));
					}
					else
					{
						code.append("SH").append(item.get("m_stockCode"));
					}
					newIntent.putExtra("stock", code.toString());
					QcNoopsycheStockActivity act = (QcNoopsycheStockActivity)m_Context;
					newIntent.setClass(act, QcStockDetailActivity.class);
					act.startActivityForResult(newIntent, 4);
				}});
			m_listStudySzkjRight.setAdapter(m_adapterStudySzkjRight);
			// Runs last, so a type is selected only after every list and adapter exists and can
			// receive data.
			updateOptionButtons(loaction);
		}
	}
	/**
	 * Handles only non-null data with type 22 and treats it as a String. The target group's
	 * container is made visible before parsing, so it stays visible even if parsing throws. Any
	 * exception is only printed, and both lists keep the rows they already had.
	 */
	@Override
	public void onUpdateData(Object data, int nDataType)
	{
		if (data != null && nDataType == 22)
		{
			try
			{
				switch (m_switchType)
				{
					case 1:
						m_scgzLayout.setVisibility(View.VISIBLE);
						// Parsing uses the current m_switchType, so the response is read as
						// belonging to whichever group is selected when it arrives.
						datalist = QcDataHelper.extractHfLibStudyStockData((String) data, m_switchType);
						m_adapterStudyScgzLeft.setData(datalist);
						m_adapterStudyScgzRight.setData(datalist);
						// bindLinearLayout runs after both setData calls so each list builds its
						// rows from the new data.
						m_listStudyScgzLeft.bindLinearLayout();
						m_listStudyScgzRight.bindLinearLayout();
						break;
					case 2:
						m_mrpjLayout.setVisibility(View.VISIBLE);
						datalist = QcDataHelper.extractHfLibStudyStockData((String) data, m_switchType);
						m_adapterStudyMrpjLeft.setData(datalist);
						m_adapterStudyMrpjRight.setData(datalist);
						m_listStudyMrpjLeft.bindLinearLayout();
						m_listStudyMrpjRight.bindLinearLayout();
						break;
					case 3:
						m_yctgLayout.setVisibility(View.VISIBLE);
						datalist = QcDataHelper.extractHfLibStudyStockData((String) data, m_switchType);
						m_adapterStudyYctgLeft.setData(datalist);
						m_adapterStudyYctgRight.setData(datalist);
						m_listStudyYctgLeft.bindLinearLayout();
						m_listStudyYctgRight.bindLinearLayout();
						break;
					case 4:
						m_szkjLayout.setVisibility(View.VISIBLE);
						datalist = QcDataHelper.extractHfLibStudyStockData((String) data, m_switchType);
						m_adapterStudySzkjLeft.setData(datalist);
						m_adapterStudySzkjRight.setData(datalist);
						m_listStudySzkjLeft.bindLinearLayout();
						m_listStudySzkjRight.bindLinearLayout();
						break;
					// Type 0, or any value above 4, leaves every container and list as it is.
					default:
						break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Adds the request string and the type 22 as a pair, at matching positions in the two lists.
	 * For example, with m_switchType 2 it appends getStudyDataRequest(2) and 22. Nothing is added
	 * if either list is null or no group is selected.
	 */
	@Override
	public void getRequestData(ArrayList<String> ayRequest, ArrayList<Integer> ayRequestType)
	{
		if (ayRequest != null && ayRequestType != null && m_switchType > 0)
		{
			String strRaw = QcRequestHelper.getStudyDataRequest(m_switchType);
			ayRequest.add(strRaw);
			ayRequestType.add(Integer.valueOf(22));
		}
	}
	@Override
	public void release()
	{
		// Each adapter is released and its field set to null, so a second call does nothing. After
		// this, an onUpdateData for the selected group hits a null adapter, and the exception is
		// caught and printed.
		if (m_adapterStudyScgzLeft != null)
		{
			m_adapterStudyScgzLeft.release();
		}
		m_adapterStudyScgzLeft = null;
		if (m_adapterStudyScgzRight != null)
		{
			m_adapterStudyScgzRight.release();
		}
		m_adapterStudyScgzRight = null;
		if (m_adapterStudyMrpjLeft != null)
		{
			m_adapterStudyMrpjLeft.release();
		}
		m_adapterStudyMrpjLeft = null;
		if (m_adapterStudyMrpjRight != null)
		{
			m_adapterStudyMrpjRight.release();
		}
		m_adapterStudyMrpjRight = null;
		if (m_adapterStudyYctgLeft != null)
		{
			m_adapterStudyYctgLeft.release();
		}
		m_adapterStudyYctgLeft = null;
		if (m_adapterStudyYctgRight != null)
		{
			m_adapterStudyYctgRight.release();
		}
		m_adapterStudyYctgRight = null;
		if (m_adapterStudySzkjLeft != null)
		{
			m_adapterStudySzkjLeft.release();
		}
		m_adapterStudySzkjLeft = null;
		if (m_adapterStudySzkjRight != null)
		{
			m_adapterStudySzkjRight.release();
		}
		m_adapterStudySzkjRight = null;
	}
	/**
	 * Status changes have no effect here; the group comes only from updateOptionButtons.
	 */
	@Override
	public void setCurStatus(int nStatus)
	{
		
	}
	/**
	 * layoutType becomes the selected group only when authCheck returns 1. Otherwise m_switchType
	 * keeps its earlier value, which is 0 on first use.
	 */
	protected void updateOptionButtons(int layoutType)
	{
		if (1 == authCheck())
		{
			m_switchType = layoutType;
		}
	}

	/**
	 * Turns off scroll bars and fading edges on both scroll views, then gives each one the other
	 * so the two columns are paired.
	 */
	private void setCascading() {
		leftSv.setHorizontalScrollBarEnabled(false);
		leftSv.setVerticalScrollBarEnabled(false);
		leftSv.setVerticalFadingEdgeEnabled(false);
		leftSv.setHorizontalFadingEdgeEnabled(false);
		rightSv.setHorizontalScrollBarEnabled(false);
		rightSv.setVerticalScrollBarEnabled(false);
		rightSv.setVerticalFadingEdgeEnabled(false);
		rightSv.setHorizontalFadingEdgeEnabled(false);
		leftSv.setScrollView(rightSv);
		rightSv.setScrollView(leftSv);
	}
}
