/*
 * Builds a portrait stock-detail screen with a minute-trend chart, a chart that switches between
 * main-capital and volume, and a four-cell quote grid. Below them sits either a news list, for
 * codes starting SH00, SZ39 or BK, or a tab area that switches between news, F10 and evaluation
 * sub-layouts. initializeLayout wires the views and handlers, and setStockInfo resets per-stock
 * state and, for ordinary stocks, opens the evaluation tab. The owning activity gathers URLs
 * through getRequestData and getRefreshTask, then returns responses through onUpdateData, which
 * routes each one by its integer type code. The login, purchase and trade helpers do network work
 * on worker threads and return to the UI thread through runOnUiThread or payHandler.
 */
package tccj.quoteclient.Layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tccj.quoteclient.Activity.QcBaseActivity;
import tccj.quoteclient.Activity.QcNewsDetailActivity;
import tccj.quoteclient.Activity.QcPayActivity;
import tccj.quoteclient.Activity.QcPayTypeActivity;
import tccj.quoteclient.Activity.QcStockDetailActivity;
import tccj.quoteclient.Adapter.ListLayoutAdapter;
import tccj.quoteclient.Model.BaseList;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.Model.StockEvaluate.StockEvaluateData;
import tccj.quoteclient.Model.StockRealtimeData;
import tccj.quoteclient.Model.StockTrendData;
import tccj.quoteclient.QcArithHelper;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcGraphicHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.QcRequestServer;
import tccj.quoteclient.QcStructDefiner;
import tccj.quoteclient.R;
import tccj.quoteclient.TradeUtils.QcTradeServerManager;
import tccj.quoteclient.Util.LogFactory;
import tccj.quoteclient.View.QcStockGridView;
import tccj.quoteclient.View.QcStockTrendView;
import tccj.quoteclient.View.QcStockZlOrCjlView;

/**
 * Uses m_siStockInfo and m_Context inherited from QcBaseDetailLayout; throughout, codes starting
 * SH00 or SZ39 are handled as indices and codes starting BK as sectors.
 */
public class QcVerticalTrendLayout extends QcBaseDetailLayout {
	
	/**
	 * Passed to both chart views in initializeLayout, so setSuperLayout must be called before
	 * initializeLayout or the charts receive null.
	 */
	private QcVerticalDetailLayout superLayout;
	
	protected LayoutInflater m_inflaterLayout; // 布局加载器
	
	protected String m_stockCode; // 股票代码
	/**
	 * Selects the lower tab: 1 is the news list, 12 is F10 and 4 is evaluation;
	 * updateOptionButtons and switchStockDetail only react to these three values.
	 */
	protected int m_stInfoType = 1; // 详情类型
	protected LinearLayout m_zfzButtonContent ; // 资讯F10点定布局
	protected RelativeLayout m_zfzLayoutContent ; // 资讯F10点定布局
	/**
	 * The sub-layout currently mounted in m_zfzLayoutContent; it also receives extra request URLs
	 * and any update type that onUpdateData does not route itself.
	 */
	protected QcBaseRelativeLayout m_rLayoutDetail = null ; // 资讯F10布局
	
	/**
	 * The latest realtime snapshot, kept so a news tab created later can be seeded with it.
	 */
	protected StockRealtimeData realData;
	protected RelativeLayout m_svContent;
	protected ScrollView m_scrollview;
	public QcStockTrendView m_viewStockTrend;
	public QcStockZlOrCjlView m_viewStockZlOrCjl;
	public QcStockGridView m_viewStockInfo;
	public TextView zlorcjlTv;
	/**
	 * Logical sizes handed to setWidthAndHeight; the two charts share the trend width and height.
	 */
	private float m_gridWidth = 320.0f;
	private float m_gridHeight = 168.0f;

	private float m_trendWidth = 320.0f;
	private float m_trendHeight = 204.0f;
	protected Button m_btnStockTrendZX;
	protected Button m_btnStockEvaluate;
	protected Button m_btnStockF10;
	public Button zlorcjlBtn;

	/**
	 * Built in onUpdateData type 2 from the trend's main-capital amount, with a unit suffix chosen
	 * by magnitude.
	 */
	public String zlzjValueStr;
	/**
	 * Built in onUpdateData type 3 and passed to the main-capital/volume view with its label.
	 */
	public String cjlValueStr;

	protected static int TRADE_BUY = 1;
	protected static int TRADE_SELL = 2;

	/**
	 * Chooses buy or sell in refreshView; it starts as TRADE_BUY and nothing in this class changes
	 * it.
	 */
	protected int tradeStatus = 1;

	/**
	 * The three tab layouts are inflated on first use in switchStockDetail and then reused across
	 * stock changes.
	 */
	protected QcVerticalTrendListViewLayout m_tlvLayoutTrend = null;
	protected QcEvaluateAllLayout m_rLayoutAll = null;
	protected QcStockF10Layout m_rLayoutF10 = null;

	public TextView m_tvMore;

	public QcBaseListLayout m_listStockNews = null;
	public ListLayoutAdapter m_adapterNews = null;

	/**
	 * True while the news list for an index or sector has not yet been shown; a trend update shows
	 * the list once and clears the flag, and an ordinary stock sets it again.
	 */
	protected boolean m_isbkzzZx = true;
	/**
	 * Set in setStockInfo for index and sector codes; onUpdateData type 3 uses it to choose the
	 * turnover formatting.
	 */
	protected boolean m_isBK = false;
	
	public void setSuperLayout(QcVerticalDetailLayout superLayout) {
		this.superLayout = superLayout;
	}
	
	public Button getM_btnStockF10() {
		return m_btnStockF10;
	}
	
	public Button getM_btnStockTrend() {
		return m_btnStockTrendZX;
	}
	
	public Button getM_btnStockEvaluate() {
		return m_btnStockEvaluate;
	}

	// 构造函数
	public QcVerticalTrendLayout(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Set by every constructor and used for the inflater, the progress dialog in requestData and
	 * doPay, alongside the inherited m_Context.
	 */
	private Context context;
	
	public QcVerticalTrendLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public QcVerticalTrendLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}
	
	// 初始化布局
	@Override
	public void initializeLayout(View convertView) {
		// A null view leaves every view field null, so the later click handlers and onUpdateData
		// calls must not run before a non-null initialization.
		m_vConvertView = convertView;
		if (m_vConvertView != null) {
			m_inflaterLayout = LayoutInflater.from(context);
			m_zfzLayoutContent = (RelativeLayout) (this.findViewById(R.id.zdf10zx_info));
			m_zfzButtonContent = (LinearLayout) (this.findViewById(R.id.relative_zxf10zd_detailoption));
			m_svContent = (RelativeLayout) (this.findViewById(R.id.relative_scroll));
			m_scrollview = (ScrollView) (this.findViewById(R.id.scroll_layout));
			// 分时视图
			m_viewStockTrend = (QcStockTrendView) m_vConvertView
					.findViewById(R.id.view_trend);
			// The charts need their size and parent layout before any data arrives.
			m_viewStockTrend.setWidthAndHeight(m_trendWidth, m_trendHeight);
			m_viewStockTrend.setStockLayout(superLayout);
			
			// 主力或成交量视图
			m_viewStockZlOrCjl = (QcStockZlOrCjlView) m_vConvertView
					.findViewById(R.id.view_zlorcjl);
			m_viewStockZlOrCjl.setWidthAndHeight(m_trendWidth, m_trendHeight);
			m_viewStockZlOrCjl.setStockLayout(superLayout);
			
			// 股票基本信息视图
			m_viewStockInfo = (QcStockGridView) m_vConvertView
					.findViewById(R.id.view_stockinfo);
			// The grid starts with four placeholder cells; setStockInfo rebuilds the same four on
			// each stock change, and onUpdateData type 3 fills them in this order.
			m_viewStockInfo.setWidthAndHeight(m_gridWidth, m_gridHeight, true,
					false);
			m_viewStockInfo.setRowHeight(30);
			m_viewStockInfo.setTextSize(14.0f);
			m_viewStockInfo.addNewCell("今开", "-", Color.BLACK, Color.RED, false);
			m_viewStockInfo.addNewCell("最高", "-", Color.BLACK, Color.RED,false);
			m_viewStockInfo.addNewCell("最低", "-", Color.BLACK, Color.rgb( 84, 145, 95 ), false);
			m_viewStockInfo.addNewCell("换手", "-", Color.BLACK, Color.BLACK,false);

			zlorcjlTv = (TextView)findViewById(R.id.view_zlorcjlTv);
			zlorcjlBtn = (Button)findViewById(R.id.view_zlorcjlBtn);
			// Toggles the lower chart between main-capital lines and volume bars; for indices the
			// press does nothing.
			zlorcjlBtn.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The label is set to match the state after the flip: when isVolumnLines
						// goes from true to false, it reads the main-capital label.
						if(!(m_siStockInfo.m_strCode.startsWith("SH00")||m_siStockInfo.m_strCode.startsWith("SZ39"))){
							if(m_viewStockZlOrCjl.isVolumnLines){
								zlorcjlBtn.setText("主力");
							}else{
								zlorcjlBtn.setText("成交量");
							}
							m_viewStockZlOrCjl.isVolumnLines = !m_viewStockZlOrCjl.isVolumnLines;
							m_viewStockZlOrCjl.refreshZlorCjl();
						}
				    }
			});
			
			// 更多按钮
			m_tvMore = (TextView) findViewById(R.id.tv_more);
			
			// "More" loads the next page of news through requestData.
			m_tvMore.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					requestData();
				}

			});
			
			// 资讯按钮
			m_btnStockTrendZX = (Button) findViewById(R.id.button_zxlb);
			m_btnStockTrendZX
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Pressing the already-active tab does nothing; otherwise it switches
							// tabs, scrolls down by the chart area's height so the tab content is
							// in view, then requests data.
							if (m_stInfoType != 1) { // 切换资讯
								switchStockDetail(
										1,
										false);
								m_scrollview.scrollTo(0, m_svContent.getHeight());
								requestData();
							}

						}
					});
			
			// F10资料
			m_btnStockF10 = (Button) findViewById(R.id.button_f10);
			m_btnStockF10.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Sends an analytics event before switching; the cast requires the
							// context to be a QcStockDetailActivity.
							MobclickAgent.onEvent((QcStockDetailActivity)m_Context, "f10");
							if (m_stInfoType != 12) { // 切换F10
								switchStockDetail(
										12,
										false);
								m_scrollview.scrollTo(0, m_svContent.getHeight());
								requestData();
							}

						}
					});
			
			// 评测
			m_btnStockEvaluate = (Button) findViewById(R.id.button_evalue);
			m_btnStockEvaluate
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent((QcStockDetailActivity)m_Context, "evaluation");
							if (m_stInfoType != 4) { // 切换评测
								// The current time is logged only as a timing marker.
								long time = System.currentTimeMillis();
								LogFactory.e("m_btnStockEvaluate--onClick-", time + "");
								switchStockDetail(
										4,
										false);
								m_scrollview.scrollTo(0, m_svContent.getHeight());
								requestData();
							}

						}
					});
			
			// The adapter loads each row from newsitem_layout; a row click opens the article
			// detail screen.
			m_listStockNews = (QcBaseListLayout) m_vConvertView
					.findViewById(R.id.list_news);
			m_adapterNews = new ListLayoutAdapter(m_Context,
					R.layout.newsitem_layout);
			m_listStockNews.setOnclickLinstener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each row view carries its position as an Integer tag, and the tag is used to
					// look up the row's data in the adapter.
					int nPosition = (Integer) v.getTag();
					HashMap<String, String> item = m_adapterNews
							.getNewsData(nPosition);
					Intent newIntent = new Intent();
					newIntent.setClass(m_Context,
							QcNewsDetailActivity.class);
					Bundle data = new Bundle();
					// The screen title depends only on whether the code is an index, compared
					// case-insensitively; the title, time and content id come from the row's map
					// keys.
					if (m_siStockInfo.m_strCode.toUpperCase().startsWith("SH00")
							|| m_siStockInfo.m_strCode.toUpperCase().startsWith(
									"SZ39")) {
						// 股市头条
						data.putString("acttitle", "股市头条");
					} else {
						// 个股资讯
						data.putString("acttitle", "个股资讯");
					}
					data.putInt("type", 0);
					data.putString("title", item.get("m_strTitle"));
					data.putString("time", item.get("m_strTime"));
					data.putString("contentId", item.get("m_strContendId"));
					newIntent.putExtras(data);
					Activity act =(Activity) m_Context;
					act.startActivity(newIntent);
				}
			});
			m_listStockNews.setAdapter(m_adapterNews);
		}
	}
	
	// 切换个股详情类型
	@Override
	public void switchStockDetail(int nNewType, boolean bForce) {
		try {
			// bForce rebuilds the current tab even when the type is unchanged; without it, a
			// repeated type is a no-op.
			if (bForce || m_stInfoType != nNewType) {
				m_stInfoType = nNewType;
				// The news tab allows the user's orientation choice, and on first use it inflates
				// and wires the news-list layout before mounting it.
				if (m_stInfoType == 1) {
					((Activity) m_Context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
					MobclickAgent.onEvent((QcStockDetailActivity)m_Context, "minute");
					if (m_tlvLayoutTrend == null) {
						View convertView = m_inflaterLayout.inflate(R.layout.trend_list_news, null);
						m_tlvLayoutTrend = (QcVerticalTrendListViewLayout) convertView.findViewById(R.id.relative_trend_new);
						m_tlvLayoutTrend.setStockCode(m_siStockInfo.m_strCode);
						m_tlvLayoutTrend.setSuperLayout(this);
						m_tlvLayoutTrend.initializeLayout(convertView);
					}
					// The stock info is refreshed on each switch because the cached layout may
					// belong to an earlier stock; the stored realtime snapshot is then handed over
					// under type 8.
					m_tlvLayoutTrend.setStockInfo(m_siStockInfo);
					// 解析个股实时行情数据
					m_tlvLayoutTrend.onUpdateData(realData,8);
					m_rLayoutDetail=m_tlvLayoutTrend;
					
				} 
				else if (m_stInfoType == 12) {
					// F10 is built once with the current stock; later stock changes reach it
					// through setStockInfo.
					if (m_rLayoutF10 == null) {
						View convertView = m_inflaterLayout.inflate(R.layout.stockf10_layout, null);
						m_rLayoutF10 = (QcStockF10Layout) convertView.findViewById(R.id.relative_f10);
						m_rLayoutF10.setStockInfo(m_siStockInfo);
						m_rLayoutF10.setSuperLayout(this);
						m_rLayoutF10.initializeLayout(convertView);
					}
					m_rLayoutDetail = m_rLayoutF10;
				} 
				else if (m_stInfoType == 4) {
					// For indices the evaluation layout is never created, so m_rLayoutDetail takes
					// whatever m_rLayoutAll already holds.
					if(!(m_stockCode.startsWith("SH00")||m_stockCode.startsWith("SZ39"))){
						if (m_rLayoutAll == null) {
							View convertView = m_inflaterLayout.inflate(R.layout.stockeval_all, null);
							m_rLayoutAll = (QcEvaluateAllLayout) convertView.findViewById(R.id.relative_base);
							m_rLayoutAll.setSuperLayout(this);
							m_rLayoutAll.initializeLayout(convertView);
							m_rLayoutAll.setStockInfo(m_siStockInfo);
						}
					}
					m_rLayoutDetail=m_rLayoutAll;
				}

				// Only one sub-layout is mounted at a time, and any failure in this block is
				// logged and swallowed, leaving m_stInfoType already updated.
				m_zfzLayoutContent.removeAllViews();
				m_zfzLayoutContent.addView(m_rLayoutDetail);
				// Marks the active tab selected and unclickable so it cannot re-trigger itself.
				updateOptionButtons();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogFactory.e(e.getMessage());
		}
	}
	
	// 更新功能按钮状态
	protected void updateOptionButtons() {
		switch (m_stInfoType) {
		case 1:
			m_btnStockTrendZX.setClickable(false);
			m_btnStockTrendZX.setSelected(true);
			// For indices only the news tab is updated, so the other two buttons keep their
			// previous state.
			if (!(m_siStockInfo.m_strCode.startsWith("SH00") || m_siStockInfo.m_strCode
					.startsWith("SZ39"))) {
				m_btnStockEvaluate.setClickable(true);
				m_btnStockEvaluate.setSelected(false);
				m_btnStockF10.setClickable(true);
				m_btnStockF10.setSelected(false);
			}
			break;
		case 4:
			m_btnStockEvaluate.setClickable(false);
			m_btnStockEvaluate.setSelected(true);
			m_btnStockTrendZX.setClickable(true);
			m_btnStockTrendZX.setSelected(false);
			m_btnStockF10.setClickable(true);
			m_btnStockF10.setSelected(false);
			break;
		case 12:
			m_btnStockF10.setClickable(false);
			m_btnStockF10.setSelected(true);
			m_btnStockTrendZX.setClickable(true);
			m_btnStockTrendZX.setSelected(false);
			m_btnStockEvaluate.setClickable(true);
			m_btnStockEvaluate.setSelected(false);
			break;
		}
	}
	
	// 更新个股数据
	@Override
	public void onUpdateData(Object data, int nDataType) {
		// Null data is ignored, and an exception in any branch is printed and swallowed, so one
		// bad response does not stop later updates.
		if (data != null) {
			try {
				// Type codes: 3 is the realtime quote, 2 is the intraday trend, 8 is news, 11 is
				// evaluation, and anything else goes to the mounted tab.
				switch (nDataType) {
				case 3:
					realData = (StockRealtimeData) data;
					String[] values = new String[4];
					int[] colors = new int[4];
					int i = 0;
					// Open, high and low are each coloured by comparing them with the previous
					// close.
					values[i] = QcDataHelper.integer2String( realData.m_nOpenPrice + 5, 3, 2 );
					colors[i] = QcGraphicHelper.getTextColor( realData.m_nOpenPrice, realData.m_nPreClose );
					i++;
					values[i] = QcDataHelper.integer2String( realData.m_nHiPrice + 5, 3, 2 );
					colors[i] = QcGraphicHelper.getTextColor( realData.m_nHiPrice, realData.m_nPreClose );
					i++;
					values[i] = QcDataHelper.integer2String( realData.m_nLoPrice + 5, 3, 2 );
					colors[i] = QcGraphicHelper.getTextColor( realData.m_nLoPrice, realData.m_nPreClose );
					i++;
					// Turnover rate is shown only for ordinary stocks; sectors and indices get
					// "--".
					if(realData!=null && !(m_siStockInfo.m_strCode.startsWith("BK"))  && !(m_siStockInfo.m_strCode.startsWith("SH00")||m_siStockInfo.m_strCode.startsWith("SZ39"))){
						values[i] = QcDataHelper.double2String( realData.m_fExhand,2)+"%";
					}
					else{values[i] = "--";}
					colors[i] = Color.BLACK;
					//判斷是指數或者板块
					if(m_siStockInfo.m_strCode.startsWith("BK")){
						cjlValueStr = QcDataHelper.double2String(realData.m_nTotalVolumn/10000.0, 2)+"亿";
					}else if(m_isBK){
						if(m_siStockInfo.m_strCode.startsWith("SH00")||m_siStockInfo.m_strCode.startsWith("SZ39")){
							cjlValueStr = QcDataHelper.double2String( realData.m_fTotalMoney/1000000, 2)+"亿";
						}else{
							if(realData.m_fTotalMoney<100000000){
								cjlValueStr = QcDataHelper.double2String( realData.m_fTotalMoney/10000.0, 2)+"万";
							}else{
								cjlValueStr = QcDataHelper.double2String( realData.m_fTotalMoney/100000000.0, 2)+"亿";
							}
						}
					}
					// Index volume: below 100,000,000 it is divided by 10,000 (万), otherwise by
					// 100,000,000 (亿); for example, 250,000,000 gives 2.5 亿.
					if(m_siStockInfo.m_strCode.startsWith("SH00")||m_siStockInfo.m_strCode.startsWith("SZ39")){
						if(realData.m_nTotalVolumn<100000000){
							cjlValueStr = QcDataHelper.double2String( realData.m_nTotalVolumn/10000.0, 2)+"万";
						}else {
							cjlValueStr = QcDataHelper.double2String( realData.m_nTotalVolumn/100000000.0, 2)+"亿";
						}
					}
					else if(m_siStockInfo.m_strCode.startsWith("BK")){
						// Sector volume is always shown in 万 after dividing by 10,000.
						cjlValueStr = QcDataHelper.double2String(realData.m_nTotalVolumn/10000.0, 2)+"万";
					}else {
						// Stock volume: below 1,000,000,000 it is divided by 1,000,000 (万),
						// otherwise by 10,000,000,000 (亿); for example, 300,000,000 gives 300.0 万.
						if(realData.m_nTotalVolumn<1000000000){
						cjlValueStr = QcDataHelper.double2String(realData.m_nTotalVolumn/1000000.0, 2)+"万";
						}else {
							cjlValueStr = QcDataHelper.double2String(realData.m_nTotalVolumn/10000000000.0, 2)+"亿";
						}
					}
					
					// The grid, the trend chart and the lower chart all receive the same quote;
					// the lower chart also gets the label view and the volume text.
					m_viewStockInfo.setCellValues( values, colors );
					m_viewStockTrend.onUpdateData(data, nDataType);
					m_viewStockZlOrCjl.onUpdateData(realData, nDataType, zlorcjlTv, cjlValueStr);
					break;
				case 2:
					// For indices and sectors the tab bar and tab area are hidden and the news
					// list replaces them.
					if( m_siStockInfo.m_strCode.startsWith("SH00") || m_siStockInfo.m_strCode.startsWith("SZ39") || m_siStockInfo.m_strCode.startsWith("BK")) {
						
						m_zfzButtonContent.setVisibility(View.GONE);
						m_zfzLayoutContent.setVisibility(View.GONE);
						if(m_isbkzzZx){
							m_tvMore.setVisibility(View.VISIBLE);
							m_listStockNews.setVisibility(View.VISIBLE);
							m_isbkzzZx = false;
						}
					} else {
						m_zfzButtonContent.setVisibility(View.VISIBLE);
						m_zfzLayoutContent.setVisibility(View.VISIBLE);
						m_isbkzzZx = true;
					}
					m_viewStockTrend.onUpdateData(data, nDataType);
					m_viewStockZlOrCjl.onUpdateData(data, nDataType);
					StockTrendData m_trendData = (StockTrendData)data;
					double zhuli = m_trendData.getZhuliMoney();
					// The main-capital amount is scaled by magnitude with its sign kept: ±1e8 and
					// beyond uses 亿, ±1e4 and beyond uses 万, smaller values stay raw; for example,
					// -56,000 gives -5.6 万.
					if(zhuli >= 100000000 || zhuli <= -100000000){
						zlzjValueStr  = QcDataHelper.double2StrLimitedNotAbs((zhuli/100000000.0),1,4)+"亿";
					}else if(zhuli >= 10000|| zhuli <= -10000){
						zlzjValueStr  = QcDataHelper.double2StrLimitedNotAbs((zhuli/10000.0),1,5)+"万";
					}else{
						zlzjValueStr  = QcDataHelper.double2StrLimitedNotAbs(zhuli,1,4);
					}
					break;
				case 8:
					// Index pages hold 10 items and sector pages hold 5, which matches the paging
					// in requestData.
					if( m_siStockInfo.m_strCode.startsWith("SH00") || m_siStockInfo.m_strCode.startsWith("SZ39") || m_siStockInfo.m_strCode.startsWith("BK") ) {
						int count = 5;
						// New items are appended to the adapter and the list rebuilds its rows
						// from it.
						m_adapterNews.addNewsData((BaseList) data);
						m_listStockNews.bindLinearLayout();
						if (m_siStockInfo.m_strCode.toUpperCase().startsWith("SH00")
								|| m_siStockInfo.m_strCode.toUpperCase().startsWith("SZ39")) {
							count = 10;
						}
						// A short page means no more news. For example, 23 items with a page size
						// of 10 leaves a remainder, so "More" is hidden; it is also hidden when
						// nothing arrived.
						if (m_adapterNews.getCount() == 0
								|| m_adapterNews.getCount() % count != 0) {
							m_tvMore.setVisibility(View.INVISIBLE);
						}
					} else {
						// For ordinary stocks, news belongs to the news tab, which exists only
						// after switchStockDetail(1, ...) has run.
						m_tlvLayoutTrend.onUpdateData(data, 8);
					}
					break;
				case 11:
					// Before forwarding, the stock's sector name is copied from the evaluation's
					// fund data.
					if (data instanceof StockEvaluateData) {
						StockEvaluateData m_evalueData = (StockEvaluateData) data;
						m_siStockInfo.m_strBkName = m_evalueData.m_fundData.m_strBlock;
						m_rLayoutAll.onUpdateData(m_evalueData, nDataType);
					}
					break;
				default:
					m_rLayoutDetail.onUpdateData(data, nDataType);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	// 设置个股信息，股票变化时返回true
	@Override
	public boolean setStockInfo(QcStockInfo stockInfo) {
		// The code is stored before the base call because switchStockDetail reads m_stockCode.
		setStockCode(stockInfo.m_strCode);
		// The base returns true only when the stock actually changed; the reset below runs only in
		// that case.
		boolean bChanged = super.setStockInfo(stockInfo);
		// On a change, the news is cleared, "More" is shown again, cached tabs and charts get the
		// new stock, and the grid is rebuilt with placeholders.
		if (bChanged) {
			// 如果切换了股票，清空数据
			m_adapterNews.setNewsData(null);
			if (m_tvMore.getVisibility() == View.INVISIBLE)
				m_tvMore.setVisibility(View.VISIBLE);
			m_listStockNews.bindLinearLayout();
			if (m_rLayoutAll != null) m_rLayoutAll.setStockInfo(stockInfo);
			if (m_rLayoutF10 != null) m_rLayoutF10.setStockInfo(stockInfo);
			if (m_viewStockTrend != null) {
				m_viewStockTrend.setStockInfo(stockInfo);
				m_viewStockZlOrCjl.setStockInfo(stockInfo);
				
			}
			// Sets m_isBK for indices and sectors.
			if ((stockInfo.m_strCode.startsWith("SH00")
					|| stockInfo.m_strCode.startsWith("SZ39"))
					|| stockInfo.m_strCode.startsWith("BK")) {
				m_isBK = true;
			} else {
				m_isBK = false;
			}
			
			m_viewStockInfo.resetCell();
			m_viewStockInfo.addNewCell("今开", "-", Color.BLACK, Color.RED, false);
			m_viewStockInfo.addNewCell("最高", "-", Color.BLACK, Color.RED,false);
			m_viewStockInfo.addNewCell("最低", "-", Color.BLACK, Color.rgb( 84, 145, 95 ), false);
			m_viewStockInfo.addNewCell("换手", "-", Color.BLACK, Color.BLACK,false);
		}
		// For ordinary stocks this always lands on the evaluation tab and triggers a request, even
		// when the stock did not change; because bForce is false, the tab is rebuilt only if
		// another tab was active.
		if(!(stockInfo.m_strCode.startsWith("SH00")||stockInfo.m_strCode.startsWith("SZ39") || stockInfo.m_strCode.startsWith("BK"))){
			switchStockDetail(4, false);
			requestData();
		}
		return bChanged;
	}
	
	@Override
	public void requestData() {
		
		// Indices and sectors page news directly, while ordinary stocks ask the activity to issue
		// its full request set.
		if(m_siStockInfo!=null){
			if (m_siStockInfo.m_strCode.startsWith("SH00") || m_siStockInfo.m_strCode.startsWith("SZ39") || m_siStockInfo.m_strCode.startsWith("BK")) {
				
				ArrayList<String> ayRequestURL = new ArrayList<String>();
				ArrayList<Integer> ayRequestType = new ArrayList<Integer>();
				int count = 5;
				if (m_siStockInfo.m_strCode.toUpperCase().startsWith("SH00")
						|| m_siStockInfo.m_strCode.toUpperCase().startsWith("SZ39")) {
					count = 10;
				}
				// A new page is requested only when the loaded count is an exact multiple of the
				// page size, so the next page number is count divided by page size plus 1. For
				// example, 20 items with a page size of 10 requests page 3.
				if (m_adapterNews.getCount() % count == 0) {
					String strNews = QcRequestHelper.getStockNewDataRequest(
							(m_adapterNews.getCount() / count) + 1,
							m_siStockInfo.m_strCode);
					ayRequestURL.add(strNews);
					ayRequestType.add(8);
					// A progress dialog is shown before the request is queued; the cast requires
					// the context to be a QcStockDetailActivity.
					if (ayRequestType.size() > 0) {
						((QcStockDetailActivity) context).showProgressDialog("正在加载数据……");
					}
					for (int i = 0; i < ayRequestType.size(); i++) {
						QcRequestServer.m_This.appendRequst(
								ayRequestURL.get(i),
								context,
								ayRequestType.get(i), false);
					}
				}
			}else{
				// Ordinary stocks delegate to the activity, which presumably collects URLs through
				// getRequestData.
				final QcStockDetailActivity act = (QcStockDetailActivity)m_Context;
				if(act!=null){
					act.requestData();
				}
			}
		}
	}
	
	/**
	 * 获取详情页面的请求列表
	 */
	@Override
	public void getRequestData(ArrayList<String> ayRequest,
			ArrayList<Integer> ayRequestType) {
		// Appends URL and type pairs in step, so the two lists must stay the same length for the
		// caller to pair them by index.
		if (ayRequest == null || ayRequestType == null) {
			return;
		}
		// While the charts exist, they add their own requests, plus an evaluation request of type
		// 11 that onUpdateData hands to m_rLayoutAll.
		if (m_viewStockTrend != null) {
			m_viewStockTrend.getRequestData(ayRequest, ayRequestType);
			m_viewStockZlOrCjl.getRequestData(ayRequest, ayRequestType);
			String evalStr = QcRequestHelper.getStockEvaluateDataRequest(m_siStockInfo.m_strCode);
			ayRequest.add(evalStr);
			ayRequestType.add(11);
		}
		// The mounted tab adds its own requests; with no tab mounted, nothing is added here.
		if( m_rLayoutDetail != null ) {
			m_rLayoutDetail.getRequestData(ayRequest, ayRequestType);
		}
		if (m_siStockInfo == null) {
			return;
		}
		// 大盘指数和板块资讯
		if (m_siStockInfo != null
				&& (m_siStockInfo.m_strCode.startsWith("SH00")
						|| m_siStockInfo.m_strCode.startsWith("SZ39") || m_siStockInfo.m_strCode
							.startsWith("BK"))) {
			// First-page news is requested only when the adapter is empty; later pages come from
			// requestData.
			if (m_adapterNews != null && m_adapterNews.getCount() <= 0) {
				String strNews = QcRequestHelper
						.getStockNewDataRequest(m_siStockInfo.m_strCode);
				ayRequest.add(strNews);
				ayRequestType
				.add(8);
			}
		}
	}
	
	/**
	 * 定时更新个股
	 */
	@Override
	public void getRefreshTask(ArrayList<String> ayRequest,
			ArrayList<Integer> ayRequestType) {
		// The periodic refresh asks only the two charts for updates; news, evaluation and tabs are
		// not re-requested.
		if (ayRequest == null || ayRequestType == null) {
			return;
		}
		if (m_viewStockTrend != null) {
			m_viewStockTrend.getRequestData(ayRequest, ayRequestType);
			m_viewStockZlOrCjl.getRequestData(ayRequest, ayRequestType);
		}
	}
	
	// 释放对象
	@Override
	public void release() {
		// Both chart views are released together and the fields are nulled; after release, the
		// m_viewStockTrend != null guards in the request methods skip them.
		if (m_viewStockTrend != null) {
			m_viewStockTrend.release();
			m_viewStockZlOrCjl.release();
			
		}
		m_viewStockTrend = null;
		m_viewStockZlOrCjl = null;
		
		if (m_adapterNews != null) {
			m_adapterNews.release();
		}
	}
	
	/**
	 * 设置stockCode
	 * 
	 * @param mStockCode
	 */
	public void setStockCode(String mStockCode) {
		m_stockCode = mStockCode;
	}
	
	/**
	 * 登录，返回信息为空表示登录成功
	 * @param username 帐号
	 * @param pass 密码
	 * @return
	 */
	protected String doLogin(String username, String pass) {
		// Runs a blocking network login, so it must be called off the UI thread. It returns an
		// empty string on success, otherwise a message for the user.
		String strUser = username;
		String strPass = pass;
		String strLogin = null;

		// The saved password is the hashed value stored below, so a password equal to it is sent
		// unchanged and any other input is MD5-hashed first.
		if (!strPass.equals(QcConfigHelper.getLastPassword())) {
			strPass = QcArithHelper.getMD5Str(strPass);
		}
		strLogin = QcRequestHelper.getLoginRequest(strUser, strPass,
				m_Context);
		String strResult = QcRequestHelper.requestWithNet(
				strLogin, QcRequestHelper.REQUEST_GZIP);
		StringBuffer msg = new StringBuffer();
		// An empty or null response is reported as bad credentials or a network failure; a parse
		// failure returns the message filled in by extractUserInfo.
		if ((strResult == null) || (strResult.length() <= 0)) {
			return "帐号密码有误或者网络连接失败";
		} else if (!QcDataHelper.extractUserInfo(m_Context,
				strResult, msg)) {
			return msg.toString();
		} else {
			// On success the credentials, with the hashed password, are kept in static fields and
			// persisted; a failed save only shows a toast, posted to the UI thread.
			QcRequestHelper.m_strUsername = strUser;
			QcRequestHelper.m_strPassword = strPass;
			if (!QcConfigHelper.saveUserInfo(strUser, strPass)) {
				((Activity) m_Context).runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(m_Context, "保存用户信息失败",
						Toast.LENGTH_SHORT).show();
					}
				});
			}
			return "";
		}
	}
	
	
	// 显示鉴权提示
	protected void showAuthAlert(boolean isLogin, String title) {
		// With isLogin true, the dialog offers a purchase and hides login and register; otherwise
		// it offers login and register and hides purchase. Service and cancel are wired in both
		// cases.
		final Dialog dialog = new Dialog(m_Context, R.style.auth_alert_bg);
		dialog.setContentView(R.layout.authalert_layout);
		TextView titleView = (TextView) dialog
				.findViewById(R.id.text_auth_title);
		titleView.setText("友情提示");
		TextView textContent = (TextView) dialog
				.findViewById(R.id.text_auth_content);
		textContent.setText(title);

		if (isLogin) {
			Button login = (Button) dialog.findViewById(R.id.button_login);
			Button register = (Button) dialog.findViewById(R.id.button_register);
			login.setVisibility(View.GONE);
			register.setVisibility(View.GONE);
			Button btnBuy = (Button) dialog.findViewById(R.id.button_buy);
			
			btnBuy.setVisibility(View.VISIBLE);
			btnBuy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					((QcBaseActivity) m_Context).showCloseProgressDialog("正在处理，请稍候......");
					// The purchase request blocks, so it runs on a worker thread and reports back
					// through payHandler; the progress dialog is dismissed in the handler.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							String url = QcRequestHelper.getCrmBuyRequest("10047");
							String strResult = QcRequestHelper.requestWithNet(url,
									QcRequestHelper.REQUEST_GZIP);
							boolean autoPayFlag = QcDataHelper.extractCrmBuyData(strResult);
							Message msg = Message.obtain();
							if (autoPayFlag) {
								msg.what = 1;
								// Auth code 1 is recorded before the message is sent, so the
								// refreshView triggered by message 1 passes its auth check.
								QcRequestHelper.m_authCode[0] = 1;
							} else {
								msg.what = 2;
							}
							payHandler.sendMessage(msg);
						}
					});
					t.start();
				}
			});
		} else {
			// The login path opens a second dialog holding username and password fields.
			Button btnBuy = (Button) dialog.findViewById(R.id.button_buy);
			btnBuy.setVisibility(View.GONE);
			Button login = (Button) dialog.findViewById(R.id.button_login);
			login.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(m_Context, "login");
					dialog.cancel();
					LayoutInflater inflater = LayoutInflater
							.from(m_Context);
					View loginView = inflater.inflate(
							R.layout.login_dialog_layout, null);
					final EditText editUser = (EditText) loginView
							.findViewById(R.id.edit_username);
					final EditText editPass = (EditText) loginView
							.findViewById(R.id.edit_password);
					new AlertDialog.Builder(m_Context)
							.setView(loginView)
							.setTitle("用户登录")
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												int whichButton) {
											final String user = editUser
													.getText().toString();
											final String password = editPass
													.getText().toString();
											// 特殊符号正则表达式
											String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
											Pattern p = Pattern
													.compile(regEx);
											Pattern p2 = Pattern
													.compile(regEx);
											Matcher m = p.matcher(user);
											Matcher m2 = p2
													.matcher(password);
											// Checks run in this order: symbols in the username,
											// symbols in the password, an empty username, then an
											// empty password. The first failure shows a toast,
											// focuses the field and returns; setDialogShow is
											// called with false each time.
											if (m.find()) {
											
												QcConfigHelper
														.setDialogShow(
																dialog,
																false);
												Toast.makeText(
														m_Context,
														"您输入的账号有误",
														Toast.LENGTH_SHORT)
														.show();
												editUser.requestFocus();
												return;
											}
											if (m2.find()) {
												QcConfigHelper
														.setDialogShow(
																dialog,
																false);
												Toast.makeText(
														m_Context,
														"您输入的密码有误",
														Toast.LENGTH_SHORT)
														.show();
												editPass.requestFocus();
												return;
											}
											if (user.trim().equals("")) {
												QcConfigHelper
														.setDialogShow(
																dialog,
																false);
												Toast.makeText(
														m_Context,
														"请输入用户名",
														Toast.LENGTH_SHORT)
														.show();
												editUser.requestFocus();
												return;
											}
											if (password.trim().equals("")) {
												QcConfigHelper
														.setDialogShow(
																dialog,
																false);
												Toast.makeText(
														m_Context,
														"请输入密码",
														Toast.LENGTH_SHORT)
														.show();
												editPass.requestFocus();
												return;
											}
											
											// setDialogShow receives false before the login thread
											// starts, true only after a successful login, and
											// false again on failure.
											QcConfigHelper
													.setDialogShow(
															dialog,
															false);
											// doLogin blocks on the network, so it runs on a new
											// thread and its result is posted back to the UI
											// thread.
											new Thread(new Runnable() {
												public void run() {
											final String result = doLogin(user, password);
											((Activity) m_Context).runOnUiThread(new Runnable() {
												public void run() {
											// After a successful login, refreshView either
											// proceeds to trade or shows the purchase prompt.
											if (result.equals("")) {
												QcConfigHelper
														.setDialogShow(
																dialog,
																true);
												Toast.makeText(
														m_Context,
														"您已成功登录",
														Toast.LENGTH_SHORT)
														.show();
												refreshView();
											} else {
												QcConfigHelper
														.setDialogShow(
																dialog,
																false);
												Toast.makeText(
														m_Context,
														result,
														Toast.LENGTH_SHORT)
														.show();
											}
												}
											});
												}
											}).start();
										}
									})
							.setNeutralButton(
									"取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											QcConfigHelper
													.setDialogShow(
															dialog, true);
										}
									}).show();
				}
			});
			Button register = (Button) dialog
					.findViewById(R.id.button_register);
			register.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(m_Context, "registerHint");
					dialog.cancel();
					
					// Confirming opens the messaging app through ACTION_VIEW on an sms: URI with a
					// prefilled body and recipient.
					new AlertDialog.Builder(m_Context)
							.setTitle("软件注册")
							.setMessage("按“确定”发送短信“8866#a”到12114注册成为免费用户（不收取服务费只收取基本通信费由移动或联通收取）如果您已经获取密码，可选取“取消”后从系统功能进行登录")
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											MobclickAgent.onEvent(m_Context, "register");
											Intent sendIntent = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse("sms:12114"));
											sendIntent.putExtra("sms_body", "8866#a");
											sendIntent.putExtra("address", "12114");
											sendIntent.setType("vnd.android-dir/mms-sms");
											m_Context.startActivity(sendIntent);
										}
									})
							.setNeutralButton(
									"取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											QcConfigHelper
													.setDialogShow(
															dialog, true);
										}
									}).show();
				}
			});
		}
		Button service = (Button) dialog.findViewById(R.id.button_service);
		service.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// ACTION_CALL needs the call permission and a dialer; any exception, a
				// SecurityException included, is turned into a toast.
				try{
					Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
					m_Context.startActivity(callIntent);
				}catch(Exception e){
					Toast.makeText(m_Context, "您的设备无法呼出电话", Toast.LENGTH_SHORT).show();
				}
			}
		});
		Button cancel = (Button) dialog.findViewById(R.id.button_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	/**
	 * Created during construction, so it handles messages on the looper of the thread that builds
	 * this layout; the purchase worker thread uses it to get back to the UI.
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				((QcBaseActivity) m_Context).dismissProgressDialog();
				// Message 1 means the purchase succeeded and retries refreshView; message 2 opens
				// the payment screen. Any other value only dismisses the progress dialog.
				switch (msg.what) {
				case 1:
					refreshView();
					break;
				case 2:
					Intent intent = new Intent();
					intent.setClass(m_Context, QcPayActivity.class);
					m_Context.startActivity(intent);
					break;
				}
			}
		}
	};
	
	/**
	 * Opens the payment-type screen using the context stored by the constructor.
	 */
	protected void doPay() {
		Intent intent = new Intent();
		intent.setClass(context, QcPayTypeActivity.class);
		context.startActivity(intent);
	}
	
	protected void refreshView() {
			// An empty trade mobile or an auth code other than 1 shows the purchase prompt with
			// the monthly price and stops; only otherwise does it go on to buy or sell.
			if (QcConfigHelper.m_bTradeMobile.equals("")|| QcRequestHelper.m_authCode[0] != 1) {
				showAuthAlert(true, "level-2十档、主力资金线、机构、大户、中户、散户、持仓博弈、资金动能指标更有闪电交易功能助你把握决策先机，开通功能包仅需："
						+ QcRequestHelper.getAuthPrices(0) + "元/月");
				return;
			}
			if (tradeStatus == TRADE_BUY) {
				QcTradeServerManager.buyStock(m_siStockInfo,(Activity)m_Context);
			} else if (tradeStatus == TRADE_SELL) {
				QcTradeServerManager.sellStock(m_siStockInfo,(Activity)m_Context);
			}
	}
	
	/**
	 * Returns false when there is no stock info, or when the market is an index and the requested
	 * type is 2 or 4; every other case returns true.
	 */
	protected boolean checkContentType(int nNewType) {
		boolean bF10 = false;
		if (m_siStockInfo != null) {
			bF10 = true;
			boolean bIndex = QcStructDefiner.QcMarketType
					.makeIndexMarket(	m_siStockInfo.m_nMarket);
			if (bIndex) {// 指数不能切换到类型2或4
				if ((nNewType == 2)||(nNewType == 4)) {
					bF10 = false;
				}
			}
		}
		return bF10;
	}
	
	// 设置当前状态
	@Override
	public void setCurStatus(int nStatus) {
		
	}
}
