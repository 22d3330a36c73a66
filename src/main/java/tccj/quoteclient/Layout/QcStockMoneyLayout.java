/*
 * Runs a panel with two child views, a main money-flow view and a holdings-change view.
 * getRequestData and getRefreshTask each queue a money-flow request tagged 5 and a holdings
 * request tagged 14, in that order. onUpdateData routes each reply to the matching view by that
 * tag. Before initializeLayout runs, setSuperLayout must be called and the stock info must be set,
 * because it hands both to the children and reads the stock code. The code check hides the
 * holdings section for codes starting with "BK" and for SH000001 and SZ399001. Two image buttons
 * each open a dialog that explains their section.
 */
package tccj.quoteclient.Layout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;

import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;
import tccj.quoteclient.View.QcStockHoldingsView;
import tccj.quoteclient.View.QcStockMainMoneyView;

public class QcStockMoneyLayout extends QcBaseRelativeLayout 
{
	/**
	 * Stays null until setSuperLayout runs, and it is read once in initializeLayout.
	 */
	private QcVerticalDetailLayout superLayout;
	public void setSuperLayout(QcVerticalDetailLayout superLayout) 
	{
		this.superLayout = superLayout;
	}
	
	/**
	 * 资金流
	 */
	protected QcStockMainMoneyView m_viewMainMoneyFlow = null;
	
	/**
	 * 持仓变化
	 */
	protected QcStockHoldingsView m_viewHoldings = null;
	
	/**
	 * Info buttons; their click listeners are attached in initializeLayout and open a one-button
	 * dialog.
	 */
	protected ImageButton m_imgZlcc;
	protected ImageButton m_imgZlzj;

	public QcStockMoneyLayout(Context context) {
		super(context);
	}

	public QcStockMoneyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QcStockMoneyLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initializeLayout(View convertView) 
	{
		m_vConvertView = convertView;

		if (m_vConvertView != null)
		{		
			//初始化主力资金流
			m_viewMainMoneyFlow = (QcStockMainMoneyView)m_vConvertView.findViewById(R.id.view_main_money);
			m_viewHoldings = (QcStockHoldingsView)m_vConvertView.findViewById(R.id.view_main_holdings);
			
			m_viewMainMoneyFlow.setStockLayout(superLayout);
			m_viewHoldings.setStockLayout(superLayout);
			
			// The children get the stock info held at this moment. m_siStockInfo must already be
			// non-null, since its code is read on the next statement.
			m_viewMainMoneyFlow.setStockInfo(m_siStockInfo);
			m_viewHoldings.setStockInfo(m_siStockInfo);
			// For example, a code starting with "BK", or exactly "SH000001", hides the linear_zlcc
			// section. The holdings request tagged 14 is still queued for such codes.
			if (m_siStockInfo.m_strCode.startsWith("BK")||
				"SH000001".equals(m_siStockInfo.m_strCode) || "SZ399001".equals(m_siStockInfo.m_strCode))
			{
				//板块、上证指数、深圳成指不显示主力持仓
				m_vConvertView.findViewById(R.id.linear_zlcc).setVisibility(View.GONE);
			}
			
			m_imgZlzj = (ImageButton) m_vConvertView.findViewById(R.id.image_zlzj);
			m_imgZlzj.setOnClickListener(new OnClickListener() 
			{

				public void onClick(View v) {
					new AlertDialog.Builder(m_vConvertView.getContext()).setTitle(R.string.label_zlzj).setMessage(R.string.hint_zlzj)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int whichButton) {
									QcConfigHelper.setDialogShow(dialog, true);
								}
							}).show();
				}
			});
			m_imgZlcc = (ImageButton) m_vConvertView.findViewById(R.id.image_zlcc);
			m_imgZlcc.setOnClickListener(new OnClickListener() 
			{
				public void onClick(View v) {
					new AlertDialog.Builder(m_vConvertView.getContext()).setTitle(R.string.label_zlcc).setMessage(R.string.hint_zlcc)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									QcConfigHelper.setDialogShow(dialog, true);
								}
							}).show();
				}
				
			});
		}
	}
	
	@Override
	public void onUpdateData(Object data, int nDataType) {
		if (data != null)
		{
			// One try covers both cases, and any exception from a child update is logged.
			try
			{
				// Tag 5 goes to the money-flow view and tag 14 to the holdings view; any other tag
				// is ignored, as is a null payload.
				switch (nDataType)
				{
				case 5:
					if (m_viewMainMoneyFlow != null)
					{
						m_viewMainMoneyFlow.onUpdateData(data, nDataType);
					}
					break;
					
				case 14:
					if (m_viewHoldings != null)
					{
						m_viewHoldings.onUpdateData(data, nDataType);
					}
					break;
					
				default:
					break;
				}
			}
			catch(Exception ex)
			{
				Log.e("QcStockMoneyLayout", "onUpdateData failed for type " + nDataType, ex);
			}
		}
	}

	@Override
	public void getRequestData(ArrayList<String> ayRequestURL,
			ArrayList<Integer> ayRequestType) 
	{
		// Adds two entries to each parallel list, the money-flow request with 5 and then the
		// holdings request with 14, so matching indexes pair each URL with its type.
		if (ayRequestURL != null && ayRequestType != null)
		{
			// With no stock set, nothing is added and the lists stay as passed in.
			if (m_siStockInfo == null)
			{
				return;
			}
			
			//请求主力资金流
			String strRequest = QcRequestHelper.getStockMoneyDataRequest(m_siStockInfo.m_strCode);
			ayRequestURL.add(strRequest);
			ayRequestType.add(5);
			
			//请求主力持仓比变化
			strRequest = QcRequestHelper.getStockMoneyHoldingsRequest(m_siStockInfo.m_strCode);
			ayRequestURL.add(strRequest);
			ayRequestType.add(14);
		}	
	}

	/**
	 * Queues exactly what getRequestData queues, so a refresh fetches both data sets again.
	 */
	@Override
	public void getRefreshTask(ArrayList<String> ayRequestURL,
			ArrayList<Integer> ayRequestType) 
	{
		if (ayRequestURL != null && ayRequestType != null)
		{
			if (m_siStockInfo == null)
			{
				return;
			}
			
			//请求主力资金流
			String strRequest = QcRequestHelper.getStockMoneyDataRequest(m_siStockInfo.m_strCode);
			ayRequestURL.add(strRequest);
			ayRequestType.add(5);
			
			//请求主力持仓比变化
			strRequest = QcRequestHelper.getStockMoneyHoldingsRequest(m_siStockInfo.m_strCode);
			ayRequestURL.add(strRequest);
			ayRequestType.add(14);
		}	
	}
	
	/**
	 * Only the two child views are released and nulled. The image buttons and their listeners are
	 * left in place, and later onUpdateData calls become no-ops through the null checks.
	 */
	@Override
	public void release()
	{
		if (m_viewMainMoneyFlow != null)
		{
			m_viewMainMoneyFlow.release();
		}
		m_viewMainMoneyFlow = null;
		
		if (m_viewHoldings != null)
		{
			m_viewHoldings.release();
		}
		m_viewHoldings = null;
	}
}
