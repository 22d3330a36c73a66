/*
 * Shows one stock's details in a portrait or a landscape layout. The stock is read from the
 * database by the intent's "stock" code, and the layout is rebuilt when the orientation changes.
 * m_layoutCurrent points at the layout on screen. That layout keeps a status, adds its requests to
 * the list and gets the replies passed on from onUpdateData. Landscape is built only for status 1
 * or 3; other statuses make the activity ask for portrait. On back, a stored board code or
 * previous stock is shown first; only when neither is set is the screen left.
 */
package tccj.quoteclient.Activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

import tccj.quoteclient.Layout.QcBaseDetailLayout;
import tccj.quoteclient.Layout.QcHorizonDetailLayout;
import tccj.quoteclient.Layout.QcVerticalDetailLayout;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcRequestServer;
import tccj.quoteclient.R;
import tccj.quoteclient.Util.DataBaseUtil;
import tccj.quoteclient.Util.LogFactory;

public class QcStockDetailActivity extends QcBaseActivity {
	/**
	 * Static, so it is shared by every instance; each onCreate resets it to 7.
	 */
	public static int m_nKlineType = 7;	
	
	public String m_bkCode = "";// 板块code，用户在板块菜单下选择了特定的股票后，返回该界面时应该显示该板块的特定的走势图而不是普通的k线图.
	public String m_preStockCode = ""; ///< 用于前一个股票K线图显示
	/**
	 * Orientation of the layout last set as content, compared in onConfigurationChanged.
	 */
	protected int m_nCurOrientation;
	
	protected LayoutInflater m_Inflater;
	
	protected View m_viewVertical = null;
	protected View m_viewHorizon = null;
	
	protected QcVerticalDetailLayout m_layoutVertical = null;
	protected QcHorizonDetailLayout m_layoutHorizon = null;
	
	protected QcBaseDetailLayout m_layoutCurrent = null;
	
	protected QcStockInfo m_curStock = null;
	
	/**
	 * Replaces the stock without passing it on to the current layout.
	 */
	public void setM_curStock(QcStockInfo m_curStock) {
		this.m_curStock = m_curStock;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_nKlineType = 7;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_Inflater = LayoutInflater.from(this);
		
		// Must run before the layout is chosen, because loadContentByOrientation reads
		// m_curStock's code.
		loadStockInfo();
		
		// 按当前屏幕方向加载布局
		Configuration cfg = getResources().getConfiguration();
		loadContentByOrientation(cfg.orientation);
	}

	/**
	 * The status of the previous layout is kept across a rebuild. With no layout yet it starts at
	 * 1, and a first portrait load may change it by stock code.
	 */
	protected void loadContentByOrientation(int nOrientation) {
		try {
			int nCurStatus = 1;
			if (m_layoutCurrent != null) {
				m_layoutCurrent.onParentChangeContentView();
				nCurStatus = m_layoutCurrent.getCurStatus();
			}
			
			// 竖屏
			if (nOrientation == Configuration.ORIENTATION_PORTRAIT) {
				// 转换成竖屏
				if (m_layoutCurrent == null) {
					// Only the first portrait load sets the status by code. For example, "BK"
					// codes start at 11, while "SH600000" or "SZ399001" start at 1.
					if (m_curStock.m_strCode.startsWith("SH00") || m_curStock.m_strCode.startsWith("SZ39"))
						nCurStatus = 1;
					else if (m_curStock.m_strCode.startsWith("BK"))
						nCurStatus = 11;
					else
						nCurStatus = 1;
				}
				// A new view is inflated on every call. The vertical layout gets the stock code
				// before initializeLayout.
				m_viewVertical = m_Inflater.inflate(R.layout.verticaldetail_layout, null);
				m_layoutVertical = (QcVerticalDetailLayout)m_viewVertical.findViewById(R.id.relative_vertialdetail);
				if (m_layoutVertical != null){
					m_layoutVertical.setStockCode(m_curStock.m_strCode);
					m_layoutVertical.initializeLayout(m_viewVertical);
				}
				
				setContentView(m_viewVertical);
				m_nCurOrientation = nOrientation;
				m_layoutCurrent = m_layoutVertical;
				
				QcConfigHelper.m_curOrientation = nOrientation;
			}
			
			// 横屏
			else if (nOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				// 转换成横屏
				if (nCurStatus == 3 || nCurStatus == 1) {
					// Landscape is built only for status 1 or 3. Otherwise nothing is swapped and
					// the current layout stays, though it still gets the stock and the requests
					// below.
					m_viewHorizon = m_Inflater.inflate(R.layout.horizondetail_layout, null);
					m_layoutHorizon = (QcHorizonDetailLayout)m_viewHorizon.findViewById(R.id.relative_horizondetail);
					if (m_layoutHorizon != null) {
						m_layoutHorizon.initializeLayout(m_viewHorizon);
						m_layoutHorizon.setConfiguration(nOrientation);
					}
					
					setContentView(m_viewHorizon);
					m_nCurOrientation = nOrientation;
					m_layoutCurrent = m_layoutHorizon;
					m_layoutCurrent.onParentChangeContentView();
					QcConfigHelper.m_curOrientation = nOrientation;
				}
			}
			
			// An "isSelf" extra of "1" marks the stock as self-selected; any other value, or no
			// extra, clears the mark.
			String strIsSelf = this.getIntent().getStringExtra("isSelf");
			if (m_layoutCurrent != null) {
				if (strIsSelf != null && "1".equals(strIsSelf))
					m_layoutCurrent.setIsSelf(true);
				else 
					m_layoutCurrent.setIsSelf(false);
				m_layoutCurrent.setStockInfo(m_curStock);
				// The kept status is restored on the new layout before its data is requested.
				m_layoutCurrent.switchStockDetail(nCurStatus, false);
				requestData();
			}
		} catch (Exception e) {
			// Any exception while building the layout is printed and ignored, and the content view
			// stays as it was last set.
			e.printStackTrace();
		}
	}
	
	/**
	 * During onCreate no layout exists yet, so only m_curStock is set.
	 */
	protected void loadStockInfo() {
		///< 获取数据
		String strStock = this.getIntent().getStringExtra("stock");
		m_curStock = DataBaseUtil.getStock(strStock);
		if (m_layoutCurrent != null) {
			m_layoutCurrent.setStockInfo(m_curStock);
		}
	}
	
	@Override
	protected void handleSearchResult(String strStock, int nAction) {
		// Only action 14 switches the stock; other search actions are ignored.
		if (nAction == 14) {
			switchStock(strStock);
		}
	}
	
	protected void switchStock(String strStock) {
		// The codes are compared ignoring case, so "sh600000" against "SH600000" reloads nothing.
		if (!m_curStock.m_strCode.equalsIgnoreCase(strStock)) {
			LogFactory.d(null, "设置的:" + strStock);
			
			m_curStock = DataBaseUtil.getStock(strStock);
			if (m_layoutCurrent != null) {
				// The change flag is set on the new stock before the layout gets it.
				m_curStock.m_nChange = true;
				m_layoutCurrent.setStockInfo(m_curStock); // 设置股票信息
				requestData();
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reads the current layout's status first, since only status 1 or 3 may follow a rotation.
		int nCurStatus = 1;
		if (m_layoutCurrent != null) {
			m_layoutCurrent.onParentChangeContentView();
			nCurStatus = m_layoutCurrent.getCurStatus();
		}
			
		// 如果屏幕方向改变则重新解析布局文件
		if (m_nCurOrientation != newConfig.orientation) {
			if (nCurStatus == 3 || nCurStatus == 1) {
				// Rotation with status 1 or 3 rebuilds the layout for the new orientation. Any
				// other status asks for portrait (value 1 is portrait) instead.
				loadContentByOrientation(newConfig.orientation);
			} else {
				setRequestedOrientation(1);
			}
		} else if (nCurStatus != 3 && nCurStatus != 1) {
			// Even without a change of orientation, a status other than 1 or 3 keeps the screen in
			// portrait.
			setRequestedOrientation(1);
		}
		super.onConfigurationChanged(newConfig);
		
	}
	
	@Override
	public void onUpdateData(Object data, int nRequestType) {
		if (m_layoutCurrent != null) {
			m_layoutCurrent.onUpdateData(data, nRequestType);
		}
	}
	
	/**
	 * The base class fills the two parallel lists first, then the current layout adds its own; URL
	 * i belongs with type i.
	 */
	public void getRequestData(	ArrayList<String> ayRequestURL,
			ArrayList<Integer> ayRequestType) {
		super.getRequestData(ayRequestURL, ayRequestType);
		long time2 = System.currentTimeMillis();
		LogFactory.e("getRequestData--", time2+"");
		if (m_layoutCurrent != null) {
			m_layoutCurrent.getRequestData(ayRequestURL, ayRequestType);
		}
	}
	
	@Override
	public void requestData() {
		long time2 = System.currentTimeMillis();
		LogFactory.e("requestData--", time2+"");
		ArrayList<String> ayRequestURL = new ArrayList<String>();
		ArrayList<Integer> ayRequestType = new ArrayList<Integer>();
		
		getRequestData(ayRequestURL, ayRequestType);
		
		// 需要显示对话框
		checkUnReceivedCount(ayRequestType.size());
		// The progress dialog is shown only when at least one request was queued.
		if (ayRequestType.size() > 0) {
			showProgressDialog("正在加载数据……");
		}
		
		for (int i = 0; i < ayRequestType.size(); i++) {
			// Each request names this activity as receiver, so the replies come back through
			// onUpdateData to the current layout.
			QcRequestServer.m_This.appendRequst(ayRequestURL.get(i), this, ayRequestType.get(i), false);
		}		
	}
	
	
	@Override
	public void onExitActivity() {
		// Back first returns to a stored board, then to a stored previous stock, and only then
		// leaves. Each branch clears its code, so the next back goes one step further.
		if(!m_bkCode.equals("")){	///< 返回时显示该板块的走势图，而不退出界面
			QcStockInfo si = DataBaseUtil.getStock(m_bkCode);
			// The board view hides the add-to-self and stock-info buttons and shows the money and
			// config buttons.
			m_layoutVertical.getM_btnAddSelf().setVisibility(View.GONE);
			m_layoutVertical.getM_btnStockInfo().setVisibility(View.GONE);
			m_layoutVertical.getM_btnStockMoney().setVisibility(View.VISIBLE);
			m_layoutVertical.getM_btnStockCfg().setVisibility(View.VISIBLE);
			
			m_curStock = si;
			if (QcConfigHelper.m_curOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				// In landscape the board opens at status 1; in portrait it opens at status 11.
				m_layoutHorizon.switchStockDetail(1, false);
				m_layoutHorizon.setStockInfo(si);
				m_layoutHorizon.requestData();
				m_layoutCurrent = m_layoutHorizon;
			} else {
				m_layoutVertical.setStockCode(m_bkCode);
				m_layoutVertical.switchStockDetail(11, false);
				m_layoutVertical.setStockInfo(si);
				m_layoutVertical.requestData();
				m_layoutCurrent = m_layoutVertical;
			}
			m_bkCode = ""; // 清除板块代码
		} else if(!m_preStockCode.equals("")){	///< 返回时显示前一个股票，而不退出界面
			QcStockInfo si = DataBaseUtil.getStock(m_preStockCode);
			m_curStock = si;
			if (QcConfigHelper.m_curOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				// In landscape the previous stock opens at status 1; in portrait it opens at
				// status 4.
				m_layoutHorizon.switchStockDetail(1, false);
				m_layoutHorizon.setStockInfo(si);
				m_layoutHorizon.requestData();
				m_layoutCurrent = m_layoutHorizon;
			} else {
				m_layoutVertical.setStockCode(m_preStockCode);
				m_layoutVertical.switchStockDetail(4, false);
				m_layoutVertical.setStockInfo(si);
				m_layoutVertical.requestData();
				m_layoutCurrent = m_layoutVertical;
			}
			m_preStockCode = ""; // 清除前一个股票的代码
		} else {
			super.onExitActivity();
		}
	}

}
