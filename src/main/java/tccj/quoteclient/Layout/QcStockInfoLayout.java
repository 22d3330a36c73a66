/*
 * Fills a stock detail panel made of one main quote view and four order-book panels, all looked up
 * by id in the convert view. setSuperLayout must be called before initializeLayout, because
 * initializeLayout hands the stored parent layout to the main view and to the two ten-level
 * panels. getRequestData and getRefreshTask each queue one price request tagged with type 4.
 * onUpdateData casts a type-4 reply to StockPriceData and gives each panel its own price array and
 * the main view the whole object. release frees every child view and nulls its field, so later
 * updates find nothing to update.
 */
package tccj.quoteclient.Layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.Model.StockPriceData;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;
import tccj.quoteclient.View.QcStockOrderView;
import tccj.quoteclient.View.QcStockTransactionView;

public class QcStockInfoLayout extends QcBaseRelativeLayout
{
	/**
	 * Main quote view: it receives the whole StockPriceData for type 4, and the raw payload,
	 * uncast, for type 6.
	 */
	public QcStockOrderView m_viewStockInfo;
	/**
	 * 卖十档盘口
	 */
	public QcStockTransactionView m_viewSellTen;
	/**
	 * 卖五档盘口
	 */
	public QcStockTransactionView m_viewSellFive;
	
	/**
	 * 买十档盘口
	 */
	public QcStockTransactionView m_viewBuyTen;
	
	/**
	 * 买五档盘口
	 */
	public QcStockTransactionView m_viewBuyFive;
	
	/**
	 * 卖十档盘口序号
	 */
	private String[] m_numSellTen = {"⑩","⑨","⑧","⑦","⑥"};
	
	/**
	 * 卖五档盘口序号
	 */
	private String[] m_numSellFive = {"⑤","④","③","②","①"};
	
	
	/**
	 * 买十档盘口序号
	 */
	private String[] m_numBuyTen = {"⑥","⑦","⑧","⑨","⑩"};
	
	/**
	 * 买五档盘口序号
	 */
	private String[] m_numBuyFive = {"①","②","③","④","⑤"};
	
	/**
	 * Stays null until setSuperLayout runs, and it is read only inside initializeLayout.
	 */
	private QcVerticalDetailLayout superLayout;
	public void setSuperLayout(QcVerticalDetailLayout superLayout) 
	{
		this.superLayout = superLayout;
	}
	
	public QcStockInfoLayout(Context context) 
	{
		super(context);
	}

	public QcStockInfoLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public QcStockInfoLayout(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	public void initializeLayout(View convertView) 
	{
		m_vConvertView = convertView;
		
		if (m_vConvertView != null)
		{
			//股票主要信息
			m_viewStockInfo = (QcStockOrderView)m_vConvertView.findViewById(R.id.view_stockmoney);
			// Only the main view and the two ten-level panels are marked authorised and linked to
			// the parent layout; the five-level panels get only their labels.
			m_viewStockInfo.setViewAuthorited(true);
			m_viewStockInfo.setStockLayout(superLayout);
			
			//卖十档盘口
			m_viewSellTen = (QcStockTransactionView)m_vConvertView.findViewById(R.id.view_sellten);
			// Read across panels, sell-ten then sell-five gives labels ⑩ down to ①, and buy-five
			// then buy-ten gives ① up to ⑩.
			m_viewSellTen.setNumberText(m_numSellTen);
			m_viewSellTen.setViewAuthorited(true);
			// The reverse flag is set on the sell-ten panel alone.
			m_viewSellTen.setM_bReverse(true);
			m_viewSellTen.setStockLayout(superLayout);
			
			//卖五档盘口
			m_viewSellFive = (QcStockTransactionView)m_vConvertView.findViewById(R.id.view_sellfive);
			m_viewSellFive.setNumberText(m_numSellFive);
			
			//买十档盘口
			m_viewBuyTen = (QcStockTransactionView)m_vConvertView.findViewById(R.id.view_buyten);
			m_viewBuyTen.setNumberText(m_numBuyTen);
			m_viewBuyTen.setViewAuthorited(true);
			m_viewBuyTen.setStockLayout(superLayout);
			
			//买五档盘口
			m_viewBuyFive = (QcStockTransactionView)m_vConvertView.findViewById(R.id.view_buyfive);
			m_viewBuyFive.setNumberText(m_numBuyFive);
		}
	}

	@Override
	public void onUpdateData(Object data, int nDataType) {
		//更新数据
		if (data != null)
		{
			switch (nDataType)
			{
			case 4:
				try
				{
					// The cast comes before any panel is touched, so a payload of another type
					// updates nothing. A failure in one child skips the children after it, because
					// the empty catch discards the exception.
					StockPriceData stockPriceData = (StockPriceData)data;
					
					//更新卖十档盘口
					if (m_viewSellTen != null)
					{
						m_viewSellTen.onUpdateData(stockPriceData.m_priceSellTen, nDataType);
					}
					
					//更新卖五档盘口
					if (m_viewSellFive != null)
					{
						m_viewSellFive.onUpdateData(stockPriceData.m_priceSellFive, nDataType);
					}
					
					//更新买十档盘口
					if (m_viewBuyTen != null)
					{
						m_viewBuyTen.onUpdateData(stockPriceData.m_priceBuyTen, nDataType);
					}
					
					//更新买五档盘口
					if (m_viewBuyFive != null)
					{
						m_viewBuyFive.onUpdateData(stockPriceData.m_priceBuyFive, nDataType);
					}
					
					if (m_viewStockInfo != null)
					{
						m_viewStockInfo.onUpdateData(stockPriceData, nDataType);
					}
				}
				catch(Exception ex)
				{
					
				}
				break;
				
			// Nothing in this class requests type 6, yet such replies still reach the main view,
			// uncast.
			case 6:
				try
				{
					if (m_viewStockInfo != null)
					{
						m_viewStockInfo.onUpdateData(data, nDataType);
					}
				}
				catch(Exception ex)
				{
					
				}
				break;
					
			default:
				break;
			}
		}
	}

	@Override
	public void getRequestData(ArrayList<String> ayRequestURL,
			ArrayList<Integer> ayRequestType) 
	{
		// The URL and type lists are parallel: each request adds one entry to both, so the same
		// index pairs a URL with its type.
		if (ayRequestURL != null && ayRequestType != null)
		{
			if (m_siStockInfo != null)
			{
				//价格信息请求
				String strRequest = QcRequestHelper.getStockPriceDataRequest(m_siStockInfo.m_strCode);
				ayRequestURL.add(strRequest);
				ayRequestType.add(4);
			}
		}	
	}

	/**
	 * Queues exactly what getRequestData queues, so a refresh fetches the same price data again.
	 */
	@Override
	public void getRefreshTask(ArrayList<String> ayRequestURL,
			ArrayList<Integer> ayRequestType) 
	{
		if (ayRequestURL != null && ayRequestType != null)
		{
			if (m_siStockInfo != null)
			{
				//价格信息请求
				String strRequest = QcRequestHelper.getStockPriceDataRequest(m_siStockInfo.m_strCode);
				ayRequestURL.add(strRequest);
				ayRequestType.add(4);
			}
		}	
	}
	
	@Override
	public void release()
	{
		if (m_viewStockInfo != null)
		{
			m_viewStockInfo.release();
		}
		m_viewStockInfo = null;
		
		if (m_viewSellTen != null)
		{
			m_viewSellTen.release();
		}
		m_viewSellTen = null;
		
		if (m_viewSellFive != null)
		{
			m_viewSellFive.release();
		}
		m_viewSellFive = null;
		
		if (m_viewBuyTen != null)
		{
			m_viewBuyTen.release();
		}
		m_viewBuyTen = null;
		
		if (m_viewBuyFive != null)
		{
			m_viewBuyFive.release();
		}
		m_viewBuyFive = null;
	}
	
	/**
	 * Forwards the stock only to the main view and the two ten-level panels. It returns false,
	 * without touching any child, when the base class rejects the stock.
	 */
	@Override
	public boolean setStockInfo(QcStockInfo siStockInfo) 
	{
		boolean bReturn = false;
		
		if (super.setStockInfo(siStockInfo))
		{
			if (m_viewStockInfo != null)
			{
				m_viewStockInfo.setStockInfo(siStockInfo);
			}
			
			if (m_viewSellTen != null)
			{
				m_viewSellTen.setStockInfo(siStockInfo);
			}
			
			if (m_viewBuyTen != null)
			{
				m_viewBuyTen.setStockInfo(siStockInfo);
			}
			
			bReturn = true;
		}
		
		return bReturn;
	}
	
}
