/*
 * Builds the vertical stock-detail screen: a header with name, code, price, change and action
 * icons, and a content area holding one of five child layouts (trend, K-line, order book, money
 * flow, components), chosen by m_stInfoType. setStockInfo clears cached data and refresh tasks for
 * a new security, then rebinds the header and children. onUpdateData takes parsed server packets,
 * updates the header and forwards each packet to the active child. switchStockDetail swaps
 * children, unregistering and re-registering periodic tasks with QcRefreshServer around the swap.
 * The code prefix (SH00/SZ39 indexes, BK sectors, other stocks) decides which buttons show and how
 * volume and turnover are scaled.
 */
package tccj.quoteclient.Layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tccj.quoteclient.Activity.QcBaseActivity;
import tccj.quoteclient.Activity.QcPayActivity;
import tccj.quoteclient.Activity.QcStockDetailActivity;
import tccj.quoteclient.Activity.QcStockSearchActivity;
import tccj.quoteclient.Activity.QcWarningSetActiviy;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.Model.StockDayData;
import tccj.quoteclient.Model.StockFinanceData;
import tccj.quoteclient.Model.StockHFMoneyData;
import tccj.quoteclient.Model.StockKlineData;
import tccj.quoteclient.Model.StockRealtimeData;
import tccj.quoteclient.QcArithHelper;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcGraphicHelper;
import tccj.quoteclient.QcRefreshServer;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.QcStructDefiner;
import tccj.quoteclient.R;
import tccj.quoteclient.TradeUtils.QcTradeServerManager;
import tccj.quoteclient.Util.DataBaseUtil;

/**
 * @note: 行情详情界面
 */
public class QcVerticalDetailLayout extends QcBaseDetailLayout
{
	protected ImageButton m_iBtnSearch;//搜索按钮
	
	protected Button m_btnFeedBack;//意见反馈
	
	/**
	 * Created in initializeLayout and used later by switchStockDetail to inflate each child layout
	 * the first time it is needed.
	 */
	protected LayoutInflater m_inflaterLayout;

	protected RelativeLayout m_rLayoutContent;	// 内容窗口 

	protected TextView m_txtTitle;		// 标题部分
	
	protected ImageView  warningImg;


	protected TextView m_txtCodeTitle;
	
	protected ImageView addselfImg;
	
	protected ImageView transactionImg;//交易图标

	protected TextView m_txtNewPrice;	// 当前价
	protected TextView m_txtRiseRatio;	// 涨幅
	protected TextView m_txtRiseDiff;	// 涨跌额
	protected ImageView upordown_img;   // 涨跌箭头

	protected ImageButton m_btnPrev;	// 上一个
	protected ImageButton m_btnNext;	// 下一个
	
	protected Button m_btnStockInfo;	// 盘口数据
	
	protected Button m_btnStockTrend;	// 分时走势
	
	protected Button m_btnStockKline;	// K线数据
	
	protected Button m_btnStockMoney;	// 资金数据
	
	protected Button m_btnStockCfg;		// 成份数据
	
	/**
	 * The child currently attached to m_rLayoutContent. onUpdateData, getRequestData and
	 * registerRefreshTask all forward to it. It stays null until the first successful
	 * switchStockDetail.
	 */
	protected QcBaseRelativeLayout m_rLayoutDetail = null;	// 当前内容窗口
	
	/**
	 * Each child is inflated once, on first use, and then reused across tab switches and across
	 * securities. release() drops all of them.
	 */
	protected QcVerticalTrendLayout m_rLayoutTrend = null;	// 分时走势
	
	protected QcVerticalKlineLayout m_rLayoutKline = null;	// K线图
	
	protected QcStockInfoLayout m_rLayoutInfo = null;		// 盘口
	
	protected QcStockMoneyLayout m_rLayoutMoney = null;		// 资金
	
	protected QcStockCompositionLayout m_rLayoutComposition = null;	// 成份
	
	
	/**
	 * Last K-line series received under request type 7. A later realtime packet (type 3) can then
	 * rebuild today's candle into it without waiting for new K-line data. setStockInfo clears it.
	 */
	protected StockKlineData kdata = null;
	/**
	 * A null value in any of these three fields means "not received yet", and getRequestData
	 * requests it again on that basis.
	 */
	protected StockRealtimeData m_realData = null;			// 实时数据
	protected StockFinanceData m_finData = null;			// 财务数据
	protected StockHFMoneyData m_hfData = null;				// 资金流向数据
	
	protected ProgressDialog m_pDialog;

	/**
	 * Read by displayOptionButtons and switchStockDetail through its prefix, so setStockCode must
	 * be called before initializeLayout runs.
	 */
	private String stockCode = null;
	
	protected int m_nUnReceivedCount = 0;
	
	// 购买处理结果：1 成功，2 金币不足
	private Handler payHandler = new Handler()
	{
		// The handler binds to the looper of the thread that builds this layout. The purchase
		// thread in showAuthAlert posts what=1 on success, which calls refreshView now that
		// m_authCode[0] is 1. It posts what=2 on failure, which offers a jump to the top-up
		// screen.
		@Override
		public void handleMessage(Message msg)
		{
			if (msg != null)
			{
				((QcBaseActivity) m_Context).dismissProgressDialog();
				switch (msg.what)
				{
					case 1:
						refreshView();
						break;
					case 2:
					{
						// The positive button only closes the dialog; the negative one opens
						// QcPayActivity.
						new AlertDialog.Builder(m_Context).setTitle("掌股专家")
						.setMessage("您的金币余额不足，请充值开通功能！")
						.setPositiveButton("以后再说", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						})
						.setNegativeButton("金币充值", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								Intent intent=new Intent();
								intent.setClass(m_Context, QcPayActivity.class);
								m_Context.startActivity(intent);
							}
						})
						.show();
					}
					break;
					default:
						break;
				}
			}
		}
	};
	
	/**
	 * All three constructors only delegate to the base class. The views are bound later, in
	 * initializeLayout.
	 */
	public QcVerticalDetailLayout(Context context)
	{
		super(context);
	}
	public QcVerticalDetailLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public QcVerticalDetailLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	/**
	 * These accessors return null until initializeLayout has looked the controls up.
	 */
	public ImageView getM_btnAddSelf()
	{
		return addselfImg;
	}
	public Button getM_btnStockTrend()
	{
		return m_btnStockTrend;
	}
	
	public Button getM_btnStockKline()
	{
		return m_btnStockKline;
	}
	
	public Button getM_btnStockMoney()
	{
		return m_btnStockMoney;
	}
	
	public Button getM_btnStockInfo()
	{
		return m_btnStockInfo;
	}
	
	public Button getM_btnStockCfg()
	{
		return m_btnStockCfg;
	}

	//初始化基本布局
	@Override
	public void initializeLayout(View convertView)
	{
		// Binds every header view and tab, wires their click handlers, and then applies
		// prefix-based visibility. It must run once after inflation, and after setStockCode.
		m_inflaterLayout = LayoutInflater.from(m_Context);
		
		m_rLayoutContent = (RelativeLayout)findViewById(R.id.relative_info);
		m_txtTitle = (TextView)findViewById(R.id.text_title);
		
		m_txtCodeTitle  = (TextView) findViewById(R.id.text_title2);
		
		warningImg = (ImageView) findViewById(R.id.warning_img);
		warningImg.setOnClickListener(new OnClickListener()  //预警操作
		{
			@Override
			public void onClick(View v)
			{
					// The warning screen needs the live price and the previous close, so a click
					// does nothing until the first realtime packet has arrived.
					if (m_realData == null)
						return;
					Intent i = new Intent(m_Context, QcWarningSetActiviy.class);
					
					Bundle bundle = new Bundle();
					
					//传参数
					
					bundle.putInt("m_nNewPrice", m_realData.m_nNewPrice);//当前价
					
					bundle.putInt("m_nPreClose", m_realData.m_nPreClose);//前收价
					
					bundle.putString("m_strStockCode", m_realData.m_strStockCode);//股票代号
					
					bundle.putString("m_strStockName", m_realData.m_strStockName);//股票名称
					
					i.putExtras(bundle);
					
					QcWarningSetActiviy.launch(m_Context,i);
				
			}
		});
		
		addselfImg = (ImageView)findViewById(R.id.addself_img);
		addselfImg.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The icon toggles. A stock already self-selected goes through the confirmation
				// dialog in removeSelfStock; any other stock is added on a worker thread.
				if (QcConfigHelper.isSelfStock(m_siStockInfo.m_strCode)) {
					removeSelfStock();
				} else {
					// Code and name are captured before the thread starts, so the toast names the
					// clicked stock even if prev/next changes m_siStockInfo meanwhile.
					final String strCode = m_siStockInfo.m_strCode;
					final String strName = m_siStockInfo.m_strName;
					new Thread(new Runnable() {
						public void run() {
							String dataStr = null;
							// When logged in and the local list is not yet synced, the server list
							// is fetched first and passed to addSelfStock. Otherwise data stays
							// null.
							if (QcRequestHelper.isLogined() 
									&& !QcConfigHelper.m_bSelfStockUpdated) {
								String requestUrl = QcRequestHelper.getUserStockRequest("list");
								dataStr = QcRequestHelper.requestWithNet(requestUrl, QcRequestHelper.REQUEST_STRING);
							}
							final String data = dataStr;
							((Activity) m_Context).runOnUiThread(new Runnable() {
								public void run() {

									if (QcConfigHelper.addSelfStock(strCode, data)){
										Toast.makeText(m_Context, "股票(" + strName   + ")已经成功加入自选股", Toast.LENGTH_SHORT).show();
										// The icon is swapped only if the screen still shows the
										// same code, because the user may have moved to another
										// stock while the request ran.
										if (strCode.equals(m_siStockInfo.m_strCode))
											addselfImg.setImageResource(R.drawable.self_select_delete_btn);

									} else {
										Toast.makeText(m_Context, "股票(" + strName  + ")加入自选股失败", Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					}).start();
				}
	
			}
		});
		
		
		transactionImg = (ImageView) findViewById(R.id.transaction_img);
		transactionImg.setOnClickListener(new OnClickListener() //交易操作
		{
			@Override
			public void onClick(View v)
			{
				// Trading needs, in order, a login, a non-empty bound trade mobile, and
				// m_authCode[0] equal to 1. Failing the first check shows the login prompt;
				// failing either of the others shows the purchase prompt.
				if(!QcRequestHelper.isLogined())
				{
					showAuthAlert(false, "为确保您交易的安全性,请登录后使用本功能!");
				}
				else//检查是否购买交易权限
				{
					if (!QcConfigHelper.m_bTradeMobile.equals("")
							&& QcRequestHelper.m_authCode[0]==1) 
					{
						QcTradeServerManager.buyStock(m_siStockInfo,(Activity) m_Context);
					}else
					{
						showAuthAlert(true, "level-2十档、主力资金线、机构、大户、中户、散户、持仓博弈、资金动能" +
								"指标更有闪电交易功能助你把握决策先机，开通功能包仅需："+QcRequestHelper.getAuthPrices(0)+"元/月");
					}
				}
			}
		});

		m_btnStockInfo = (Button)findViewById(R.id.button_pankou);
		m_btnStockInfo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The analytics event fires on every click, even when the tab is already active.
				// The cast means m_Context must be a QcStockDetailActivity.
				MobclickAgent.onEvent((QcStockDetailActivity) m_Context, "pricePosition");
				// Clicking the already active tab does nothing. For the order book,
				// checkContentType is checked here as well, so index markets never reach the
				// switch.
				if(m_stInfoType==2)
				{
					
				}else
				{
					if (!checkContentType(2))
						return;
					
					// switchStockDetail swaps the child and its refresh tasks first; requestData
					// then fetches whatever getRequestData reports as still missing.
					switchStockDetail(2, false);
					requestData();
				}
			}
		});

		m_btnStockTrend = (Button)findViewById(R.id.button_minute);
		m_btnStockTrend.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// No event is sent here; for the trend tab the analytics event is sent inside
				// switchStockDetail instead.
				if(m_stInfoType==1)
				{
					
				}else
				{
					switchStockDetail(1, false);
					requestData();
				}			
			}
		});
		
		m_btnStockKline = (Button)findViewById(R.id.button_kline);
		m_btnStockKline.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MobclickAgent.onEvent((QcStockDetailActivity) m_Context, "dayLine");
				if(m_stInfoType==3)
				{
					
				}else
				{
					switchStockDetail(3, false);
					requestData();
				}	
			}
		});
		
		m_btnStockMoney = (Button)findViewById(R.id.button_money);
		m_btnStockMoney.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MobclickAgent.onEvent((QcStockDetailActivity) m_Context, "mainFund");
				if(m_stInfoType==5)
				{
					
				}else
				{
					switchStockDetail(5, false);
					requestData();
				}
			}
		});
		
		m_btnStockCfg = (Button)findViewById(R.id.button_cfg);
		// Made visible here, but displayOptionButtons below has the final say based on the code
		// prefix.
		m_btnStockCfg.setVisibility(VISIBLE);
		m_btnStockCfg.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_stInfoType==11)
				{
					
				}else
				{
					switchStockDetail(11, false);
					requestData();
				}
			}
		});
		
		// This must come after all the buttons and icons above are bound, since it sets their
		// visibility.
		displayOptionButtons();
		//设置查询选中股票右上角部分
		m_txtNewPrice = (TextView)findViewById(R.id.text_newprice);
		m_txtRiseDiff = (TextView)findViewById(R.id.text_diff);
		m_txtRiseRatio = (TextView)findViewById(R.id.text_riseratio);
		upordown_img  = (ImageView) findViewById(R.id.upordown_img);

		//设置看盘中 上一只 下一只的功能
		m_btnPrev = (ImageButton) findViewById(R.id.stock_prev_btn);
		m_btnNext = (ImageButton) findViewById(R.id.stock_next_btn);
		
		m_btnPrev.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Asks for the neighbouring self-selected code, passing -1 for previous and 1 for
				// next. An empty result leaves the screen as it is.
				String stockCode = QcConfigHelper.getSelfStockForSort(m_siStockInfo.m_strCode, -1);
				if (!"".equals(stockCode)){
					QcStockInfo s =  DataBaseUtil.getStock(stockCode); 
					((QcStockDetailActivity)m_Context).setM_curStock(s);
					// The activity's current stock is updated first. m_nChange then makes
					// setStockInfo return to the trend tab for the new stock.
					s.m_nChange = true;
					setStockInfo(s);
					requestData();						
				}				
			}
		});
		
		m_btnNext.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				String stockCode = QcConfigHelper.getSelfStockForSort(m_siStockInfo.m_strCode, 1);				
				if (!"".equals(stockCode)){
					QcStockInfo s =  DataBaseUtil.getStock(stockCode);
					((QcStockDetailActivity)m_Context).setM_curStock(s);
					s.m_nChange = true;
					setStockInfo(s);
					requestData();						
				}				
			}
		});
		//设置搜索功能按钮
		initializeSearchButton();
		
		//设置意见反馈功能
		initializeReturnButton();
	}

	@Override
	public void onUpdateData(Object data, int nRequestType)
	{
		// Type 3 carries realtime data and drives the header. A new price of 0 shows the previous
		// close with a black, zeroed change; for example, a preClose of 10500 displays as 10.50.
		if (3 == nRequestType && data instanceof StockRealtimeData)
		{
			m_realData = (StockRealtimeData)data;
			// Prices are integers scaled by 1000, so the difference is too. New 10800 against
			// close 10500 gives nDiff 300, shown as +0.30, with a ratio of 300*100.0/10500, about
			// 2.86%.
			int nDiff = m_realData.m_nNewPrice-m_realData.m_nPreClose;
			
			if (m_realData.m_nNewPrice == 0)
			{
				//如果停牌之后，重新连接，除了显示当前价之外，其他均为0
				m_txtNewPrice.setText(QcDataHelper.double2String(m_realData.m_nPreClose/1000.0, 2));
				m_txtNewPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				m_txtNewPrice.setTextColor(Color.BLACK);
				m_txtRiseDiff.setTextColor(Color.BLACK);
				m_txtRiseRatio.setTextColor(Color.BLACK);
				String str = QcDataHelper.integer2String(5, 3, 2);
				m_txtRiseDiff.setText(str);
				m_txtRiseRatio.setText("("+QcDataHelper.integer2String(5, 3, 2)+"%)");
			}
			else
			{
				m_txtNewPrice.setText(QcDataHelper.double2String(m_realData.m_nNewPrice/1000.0, 2));
				// A zero difference counts as rising and shows the up arrow.
				if (nDiff < 0 )
				{
					upordown_img.setImageResource(R.drawable.down_arrow);
				}
				else
				{
					upordown_img.setImageResource(R.drawable.up_arrow);
				}
				m_txtRiseDiff.setTextColor(QcGraphicHelper.getTextColor(nDiff));
				m_txtRiseRatio.setTextColor(QcGraphicHelper.getTextColor(nDiff));
				String str = QcDataHelper.double2String(nDiff/1000.0, 2);
				if (nDiff > 0)
					str = "+"+str;
				m_txtRiseDiff.setText(str);
				m_txtRiseRatio.setText("("+QcDataHelper.double2String(nDiff*100.0/m_realData.m_nPreClose, 2)+"%)");
			}
			
		}
		else if (nRequestType == 12 && data instanceof StockFinanceData)
		{
			m_finData = (StockFinanceData)data;
		}
		else if (nRequestType == 5 && data instanceof StockHFMoneyData)
		{
			m_hfData = (StockHFMoneyData)data;
		}
		// Every packet, of any type, reaches the active child on the last line. On the K-line tab,
		// a merged series is sent to it first.
		if (m_rLayoutDetail != null)
		{
				//K线图需要合并当日实时数据
				if (m_realData != null && getCurStatus() == 3
					&& (nRequestType == 7 || nRequestType == 3))
				{
					StockKlineData klineData = null;
					if (data instanceof StockKlineData)
					{
						klineData = (StockKlineData)data;
						kdata = klineData;	
					}
					else if (data instanceof StockRealtimeData)
					{
						if(null!= kdata)
							klineData = kdata;
					}
				
					if (null != klineData )//有实时数据，并且有k线数据
					{
						// The trading date arrives as a yyyyMMdd string. The last candle is read
						// before any change, so the series must not be empty.
						int today = Integer.valueOf(m_realData.m_strStockDate);
						StockDayData lastData = klineData.m_ayDayData.get(klineData.m_ayDayData.size()-1);
				
						StockDayData dayData = new StockDayData();
						dayData.m_nDate = today;
						dayData.m_nOpenPrice = m_realData.m_nOpenPrice;
						dayData.m_nClosePrice = m_realData.m_nNewPrice;
						dayData.m_nHiPrice = m_realData.m_nHiPrice;
						dayData.m_nLoPrice = m_realData.m_nLoPrice;
						// A suspended stock, one with a new price of 0, gets a flat candle at the
						// previous close.
						if (m_realData.m_nNewPrice == 0)
						{
							dayData.m_nOpenPrice = m_realData.m_nPreClose;
							dayData.m_nClosePrice = m_realData.m_nPreClose;
							dayData.m_nHiPrice = m_realData.m_nPreClose;
							dayData.m_nLoPrice = m_realData.m_nPreClose;
						}
						// 成交量、成交金额的处理
						if (!m_siStockInfo.m_strCode.startsWith("SH00") && !m_siStockInfo.m_strCode.startsWith("SZ39") && !m_siStockInfo.m_strCode.startsWith("BK")){//个股：成交量换算成手
							dayData.m_nVolumn = m_realData.m_nTotalVolumn/100;
							dayData.m_nMoney = (int)(m_realData.m_fTotalMoney/1000.0) ;
						}else if(m_siStockInfo.m_strCode.startsWith("BK")){//板块
							dayData.m_nVolumn = m_realData.m_nTotalVolumn;
							dayData.m_nMoney = (int)(m_realData.m_fTotalMoney/1000.0) ;
						}else{//上证指数\深圳指数
							dayData.m_nVolumn = m_realData.m_nTotalVolumn;
							dayData.m_nMoney = (int)(m_realData.m_fTotalMoney/10.0) ;
						}
						
						
						//资金流向
						dayData.m_nBigMoney = m_realData.m_hfData.m_nBigOrder - m_realData.m_hfData.m_nBigMoney;
						dayData.m_nMidMoney = m_realData.m_hfData.m_nMidOrder - m_realData.m_hfData.m_nMidMoney;
						dayData.m_nOrgMoney = m_realData.m_hfData.m_nOrgOrder - m_realData.m_hfData.m_nOrgMoney;
						dayData.m_nSmlMoney = m_realData.m_hfData.m_nSmaOrder - m_realData.m_hfData.m_nSmaMoney;
						
						// When the last candle already carries today's date it is replaced, so
						// repeated realtime packets keep updating a single candle instead of
						// appending.
						if (lastData.m_nDate == today)
						{
							klineData.m_ayDayData.remove(klineData.m_ayDayData.size()-1);
							klineData.addDayData(dayData);
						}
						// Otherwise the candle is appended only when the packet date matches the
						// device clock's yyyyMMdd. A snapshot from any other date is not added.
						if (lastData.m_nDate != today){
							SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd"); 
							int today2 = Integer.valueOf(sdf.format(new Date()));
							if (today2 == today)
								klineData.addDayData(dayData);
						}
						// The child first gets the merged series and then, on the next line, the
						// raw packet, both under the same request type.
						m_rLayoutDetail.onUpdateData(klineData, nRequestType);
					}
				}
				m_rLayoutDetail.onUpdateData(data,nRequestType);
		}
	}
	
	
	/*
	* @Note: 切换不同的股票信息界面
	*/
	@Override
	public void switchStockDetail(int nNewType, boolean bForce)
	{
		try
		{
			// bForce rebuilds even when the type has not changed; setStockInfo relies on this to
			// reattach the trend view for a new stock.
			if (bForce || m_stInfoType != nNewType)
			{
				if (!checkContentType(nNewType))
					return;
				
				// Cancelling must happen while m_stInfoType still holds the old type, because
				// unregisterRefreshTask chooses which tasks to cancel from it.
				unregisterRefreshTask();
				m_stInfoType = nNewType;
				if (m_stInfoType == 1)
				{
					((Activity)m_Context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
					MobclickAgent.onEvent((QcStockDetailActivity) m_Context, "minute");
					//分时
					if (m_rLayoutTrend == null)
					{
						View convertView = m_inflaterLayout.inflate(R.layout.stocktrend_vertical_layout, null);
						m_rLayoutTrend = (QcVerticalTrendLayout)convertView.findViewById(R.id.relative_trend);
						// The trend child receives the code only at creation; later codes reach it
						// through setStockInfo.
						m_rLayoutTrend.setStockCode(m_siStockInfo.m_strCode);
						m_rLayoutTrend.setSuperLayout(this);
						m_rLayoutTrend.initializeLayout(convertView);
						
					}
					m_rLayoutTrend.setStockInfo(m_siStockInfo);
					// The cached realtime data is pushed into the trend child at once, and it may
					// still be null at this point.
					m_rLayoutTrend.onUpdateData(m_realData, 3);
					m_rLayoutDetail = m_rLayoutTrend;
				}
				else if (m_stInfoType == 2)
				{
					//盘口数据
					if (stockCode.startsWith("SH00") || stockCode.startsWith("SZ39")){
						
					}else{
						
						if (m_rLayoutInfo == null)
						{
							View convertView = m_inflaterLayout.inflate(R.layout.stockinfo_layout, null);
							m_rLayoutInfo = (QcStockInfoLayout)convertView.findViewById(R.id.relative_info);
							m_rLayoutInfo.setSuperLayout(this);
							m_rLayoutInfo.initializeLayout(convertView);
						}
						m_rLayoutInfo.setStockInfo(m_siStockInfo);
						m_rLayoutDetail = m_rLayoutInfo;
					}
				}
				else if (m_stInfoType == 3)
				{
					((Activity)m_Context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
					//K线
					if (m_rLayoutKline == null)
					{
						View convertView = m_inflaterLayout.inflate(R.layout.stockkline_vertical_layout, null);
						m_rLayoutKline = (QcVerticalKlineLayout)convertView.findViewById(R.id.relative_tech);
						m_rLayoutKline.setSuperLayout(this);
						m_rLayoutKline.initializeLayout(convertView);
					}
					m_rLayoutKline.setStockInfo(m_siStockInfo);
					// The K-line child receives the cached finance data under type 12 as soon as
					// it is shown.
					m_rLayoutKline.onUpdateData(m_finData, 12);
					m_rLayoutDetail = m_rLayoutKline;
				}
				else if (m_stInfoType == 5)
				{
					//资金流向
					if (m_rLayoutMoney == null)
					{
						
						View convertView = m_inflaterLayout.inflate(R.layout.stockmoney_layout1, null);
						m_rLayoutMoney = (QcStockMoneyLayout)convertView.findViewById(R.id.relative_money);
						m_rLayoutMoney.setSuperLayout(this);
						// On first creation the money child gets the stock before
						// initializeLayout, whereas the other children get it afterwards.
						m_rLayoutMoney.setStockInfo(m_siStockInfo);
						m_rLayoutMoney.initializeLayout(convertView);
					}
					else
						m_rLayoutMoney.setStockInfo(m_siStockInfo);
					m_rLayoutDetail = m_rLayoutMoney;
				}
				else if(m_stInfoType == 11)
				{
					//成份
					if (m_rLayoutComposition == null)
					{
						View convertView = m_inflaterLayout.inflate(R.layout.stockcfg_layout, null);
						m_rLayoutComposition = (QcStockCompositionLayout)convertView.findViewById(R.id.relative_composition);
						// The composition child links back through its own setter rather than
						// setSuperLayout.
						m_rLayoutComposition.setQcVerticalDetailLayout(this);
						m_rLayoutComposition.initializeLayout(convertView);
					}
					m_rLayoutComposition.setStockInfo(m_siStockInfo);
					m_rLayoutDetail = m_rLayoutComposition;
				}
				// Only one child is attached at a time. Detached children keep their state, which
				// is what lets them be reused.
				m_rLayoutContent.removeAllViews();
				m_rLayoutContent.addView(m_rLayoutDetail);
				
				// Registration comes after m_rLayoutDetail is set, because registerRefreshTask
				// asks that child for its refresh URLs.
				registerRefreshTask();
				updateOptionButtons();
			}
		}
		catch(Exception e)
		{
			// Exceptions are printed and not rethrown, so the tab buttons still go on to call
			// requestData afterwards.
			e.printStackTrace();
		}
	}

	
	/*
	* @Note: 显示功能按钮
	*/
	protected void displayOptionButtons()
	{
		// Trend and K-line are always shown. SH00/SZ39 codes hide the self-select icon with
		// INVISIBLE, which keeps its space, hide the warning and trade icons, and show money flow.
		// BK codes show components. Every other code shows the order book along with the warning
		// and trade icons.
		m_btnStockTrend.setVisibility(VISIBLE);
		m_btnStockKline.setVisibility(VISIBLE);
		if(stockCode.startsWith("SH00")||stockCode.startsWith("SZ39")){//上证指数\深圳指数
			addselfImg.setVisibility(View.INVISIBLE);
			warningImg.setVisibility(View.GONE);
			transactionImg.setVisibility(View.GONE);
		
			m_btnStockMoney.setVisibility(View.VISIBLE);
			m_btnStockInfo.setVisibility(View.GONE);
			m_btnStockCfg.setVisibility(View.GONE);

		}else if(stockCode.startsWith("BK")){//板块：设置功能按钮可见，交易图标不可见
			
			addselfImg.setVisibility(View.VISIBLE);
			warningImg.setVisibility(View.GONE);
			transactionImg.setVisibility(View.GONE);
			
			m_btnStockCfg.setVisibility(View.VISIBLE);
			m_btnStockMoney.setVisibility(View.GONE);
			m_btnStockInfo.setVisibility(View.GONE);
		}else{
			addselfImg.setVisibility(View.VISIBLE);
			warningImg.setVisibility(View.VISIBLE);
			transactionImg.setVisibility(View.VISIBLE);
			
			m_btnStockInfo.setVisibility(View.VISIBLE);
			m_btnStockMoney.setVisibility(View.GONE);
			m_btnStockCfg.setVisibility(View.GONE);
		}
	}
	
	
	
	/*
	* @Note: 更新功能按钮
	*/
	protected void updateOptionButtons()
	{
		// The active tab becomes selected and unclickable, and the other tabs for the prefix are
		// reset to clickable and unselected. Any type not listed here, such as 4, changes nothing.
		switch (m_stInfoType)
		{
			case 2:
			{
					m_btnStockKline.setClickable(true);
					m_btnStockKline.setSelected(false);
					m_btnStockTrend.setClickable(true); 
					m_btnStockTrend.setSelected(false);
					m_btnStockKline.setClickable(true);
					m_btnStockKline.setSelected(false);	
					m_btnStockInfo.setClickable(false);
					m_btnStockInfo.setSelected(true);			
			}
			break;
			
			case 1:
			{
				m_btnStockTrend.setClickable(false); 
				m_btnStockTrend.setSelected(true);
				m_btnStockKline.setClickable(true);
				m_btnStockKline.setSelected(false);
				if(m_siStockInfo.m_strCode.startsWith("SH00") || m_siStockInfo.m_strCode.startsWith("SZ39")){
					m_btnStockMoney.setClickable(true);
					m_btnStockMoney.setSelected(false);
				}else if(m_siStockInfo.m_strCode.startsWith("BK")){
					m_btnStockCfg.setClickable(true);
					m_btnStockCfg.setSelected(false);
					m_btnStockMoney.setClickable(true);
					m_btnStockMoney.setSelected(false);
				}else{
					m_btnStockInfo.setClickable(true);
					m_btnStockInfo.setSelected(false);
						
				}
			}
			break;
			
			case 3:
			{
				m_btnStockKline.setClickable(false);
				m_btnStockKline.setSelected(true);
				m_btnStockTrend.setClickable(true); 
				m_btnStockTrend.setSelected(false);
				if(m_siStockInfo.m_strCode.startsWith("SH00") || m_siStockInfo.m_strCode.startsWith("SZ39")){
					m_btnStockMoney.setClickable(true);
					m_btnStockMoney.setSelected(false);
				}else if(m_siStockInfo.m_strCode.startsWith("BK")){
					m_btnStockCfg.setClickable(true);
					m_btnStockCfg.setSelected(false);
					m_btnStockMoney.setClickable(true);
					m_btnStockMoney.setSelected(false);
				}else{
					m_btnStockInfo.setClickable(true);
					m_btnStockInfo.setSelected(false);
						
				}
			}
			break;
			
			case 5:
			{
				m_btnStockMoney.setClickable(false);
				m_btnStockMoney.setSelected(true);
				m_btnStockKline.setClickable(true);
				m_btnStockKline.setSelected(false);
				m_btnStockTrend.setClickable(true); 
				m_btnStockTrend.setSelected(false);
				if(m_siStockInfo.m_strCode.startsWith("BK")){
					m_btnStockCfg.setClickable(true);
					m_btnStockCfg.setSelected(false);
				}
			}
			break;
			
			case 11:
			{
				m_btnStockCfg.setClickable(false);
				m_btnStockCfg.setSelected(true);
				m_btnStockMoney.setClickable(true);
				m_btnStockMoney.setSelected(false);
				m_btnStockKline.setClickable(true);
				m_btnStockKline.setSelected(false);
				m_btnStockTrend.setClickable(true); 
				m_btnStockTrend.setSelected(false);
			}
			break;
		}
		
	}
	
	/*
	* @Note:从自选股中删除
	*/
	protected void removeSelfStock()
	{
		// Nothing happens when no stock is set. On confirm, the server list is fetched when logged
		// in and not yet synced, then passed to removeSelfStock; on success the icon reverts to
		// the add image.
		if (m_siStockInfo != null)
		{
			String str = String.format("确实要从自选股中删除(%s)吗？", m_siStockInfo.m_strName);
			
			DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					String dataStr = null;
					if (QcRequestHelper.isLogined()
							&& !QcConfigHelper.m_bSelfStockUpdated)
					{
						String requestUrl = QcRequestHelper
								.getUserStockRequest("list");
						dataStr = QcRequestHelper.requestWithNet(requestUrl,
								QcRequestHelper.REQUEST_STRING);
					}

					if (QcConfigHelper.removeSelfStock(m_siStockInfo.m_strCode,
							dataStr))
					{
						Toast.makeText(m_Context, "删除自选股成功",
								Toast.LENGTH_SHORT).show();
						 addselfImg.setImageResource(R.drawable.self_select_btn);

					} else
					{
						Toast.makeText(m_Context, "删除自选股失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			};
			// Cancel only closes the dialog.
			DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener()
			{
				@Override
				
				public void onClick(DialogInterface dialog, int whichButton)
				{

				}
			};

			new AlertDialog.Builder(m_Context).setTitle("删除自选股").setMessage(str).setPositiveButton(
					"删除", listener1).setNegativeButton("取消", listener2).show();
		}
	}
	
	
	
	/*
	* @Note: 搜索按钮
	*/
	public void initializeSearchButton(){	
		// The search and feedback buttons may be missing from the layout, so each one is wired
		// only if findViewById returns it.
		m_iBtnSearch = (ImageButton)findViewById(R.id.ib_search);
		if(m_iBtnSearch != null){
			m_iBtnSearch.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					searchStock();
				}
			});
		}
		
	}
	/*
	* @Note: 意见反馈按钮
	*/
	public void initializeReturnButton(){
		m_btnFeedBack = (Button)findViewById(R.id.ib_feedback);
		if(m_btnFeedBack != null){
			m_btnFeedBack.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					
					Intent intent=new Intent();
					intent.setClass(m_Context, QcPayActivity.class);
					m_Context.startActivity(intent);
				}
			});
		}
		
	}
	
	/*
	* @Note: 搜索股票
	*/
	protected void searchStock()
	{
		// The chosen result returns to the hosting activity's onActivityResult with request code
		// 1.
		Intent search = new Intent();
		search.setClass(m_Context, QcStockSearchActivity.class);
		search.putExtra("title",  "搜索股票");
		search.putExtra("action", 14);
		((Activity) m_Context).startActivityForResult(search, 1);
	}


	
	/*
	* @Note: 设置品种并查询
	*/
	@Override
	public boolean setStockInfo(QcStockInfo stockInfo)
	{
		// Work is done only when the base class reports a change or the caller sets m_nRefresh.
		// Otherwise the method returns false and touches nothing.
		boolean bUpdate = false;
		if (super.setStockInfo(stockInfo) || stockInfo.m_nRefresh)
		{
			bUpdate = true;
			// Clearing these makes getRequestData ask again for realtime, finance and money-flow
			// data for the new code.
			m_realData = null;
			m_finData = null;
			m_hfData = null;
			kdata = null;
			// The old code's tasks are removed here; registerRefreshTask at the end registers the
			// tasks for the new code.
			unregisterRefreshTask();

			m_txtTitle.setText(m_siStockInfo.m_strName);
			m_txtCodeTitle.setText(m_siStockInfo.m_strCode);
			QcConfigHelper.appendHistoryStock(stockInfo.m_strCode);
			
			// 上一个、下一个主要用来浏览自选股
			if (QcConfigHelper.isSelfStock(m_siStockInfo.m_strCode) && m_isSelf) {
				m_btnPrev.setVisibility(VISIBLE);
				m_btnNext.setVisibility(VISIBLE);
			} else {
				m_btnPrev.setVisibility(GONE);
				m_btnNext.setVisibility(GONE);
			}
			//加自选加删除
			if (QcConfigHelper.isSelfStock(stockInfo.m_strCode)) {
				 addselfImg.setImageResource(R.drawable.self_select_delete_btn);

			} else {
				 addselfImg.setImageResource(R.drawable.self_select_btn);

			}
			
			// setStockCode must come before displayOptionButtons, which reads the prefix.
			setStockCode(stockInfo.m_strCode);
			displayOptionButtons();
			
			//切换品种时回到分时走势
			if(stockInfo.m_nChange){
				setStockCode(stockInfo.m_strCode);
				displayOptionButtons();
				if(stockInfo.m_strCode.startsWith("SH00") || stockInfo.m_strCode.startsWith("SZ39")){
					switchStockDetail(1, true);
				}else if(stockInfo.m_strCode.startsWith("BK")){
					switchStockDetail(1, true);
				}else {
					switchStockDetail(1, true);
				}
			}
			
			// Hidden children are updated as well, so a later tab switch shows the current stock.
			if (m_rLayoutTrend != null)
				m_rLayoutTrend.setStockInfo(m_siStockInfo);
			if (m_rLayoutKline != null)
				m_rLayoutKline.setStockInfo(m_siStockInfo);
			if (m_rLayoutInfo != null)
				m_rLayoutInfo.setStockInfo(m_siStockInfo);
			if (m_rLayoutMoney != null)
				m_rLayoutMoney.setStockInfo(m_siStockInfo);
			if (m_rLayoutComposition != null)
				m_rLayoutComposition.setStockInfo(m_siStockInfo);
			
			
			// Both flags are consumed, so a repeat call with the same object neither forces a
			// refresh nor resets the tab.
			stockInfo.m_nChange = false;
			stockInfo.m_nRefresh = false;

			// Registers realtime polling and the active child's tasks for the new code.
			registerRefreshTask();
		}
		
		return bUpdate;
	}
	
	/*
	* @Note:  重置未接收计数
	*/
	@Override
	public void onParentChangeContentView()
	{
		// The counter is reset here and nowhere else in this class.
		m_nUnReceivedCount = 0;
	}
	
	@Override
	public void setCurStatus(int nStatus)
	{
		// Maps a status onto m_stInfoType without switching views. Status 0 becomes 1 for
		// SH00/SZ39/BK codes and 4 otherwise; 1 and 3 are kept; any other value becomes 3. For
		// example, setCurStatus(5) stores 3.
		if (nStatus == 0)
		{
			if (m_siStockInfo.m_strCode.startsWith("SH00") || m_siStockInfo.m_strCode.startsWith("SZ39")||m_siStockInfo.m_strCode.startsWith("BK"))
			{
				nStatus = 1;
			}
			else
				nStatus = 4;
		}
		else if(nStatus != 1 && nStatus != 3)
		{
			nStatus = 3;
		}
		m_stInfoType = nStatus;
	}
	
	@Override
	public void getRequestData(ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType)
	{
		// Appends a URL and type for each cached item that is still null (3 realtime, 12 finance,
		// 5 money flow), then lets the active child append its own. Both lists stay index-aligned.
		if (m_realData == null)
		{
			String strReal = QcRequestHelper.getStockRealtimeDataRequest(
					m_siStockInfo.m_strCode);
			ayRequestURL.add(strReal);
			ayRequestType.add(3);
		}
		
		if (m_finData == null)
		{
			String strFin = QcRequestHelper.getStockFinaceDataRequest(
					m_siStockInfo.m_strCode);
			ayRequestURL.add(strFin);
			ayRequestType.add(12);
		}
		
		if (m_hfData == null)
		{
			String strFin = QcRequestHelper.getStockMoneyDataRequest(
					m_siStockInfo.m_strCode);
			ayRequestURL.add(strFin);
			ayRequestType.add(5);
		}
		if (m_rLayoutDetail != null)
			m_rLayoutDetail.getRequestData(ayRequestURL, ayRequestType);
	}
	
	
	// 注册实时刷新任务
	@Override
	protected void registerRefreshTask()
	{
		// 实时数据
		String strReal = QcRequestHelper.getStockRealtimeDataRequest(
				m_siStockInfo.m_strCode);
		// When QcRefreshServer.m_This is null, nothing is registered. Realtime data always uses
		// type 3 with interval 6.
		if (QcRefreshServer.m_This != null){
			QcRefreshServer.m_This.registerNormalTask(strReal,
				m_Context, 3, 6);
		}
		ArrayList<String> ayRequestURL = new ArrayList<String>();
		ArrayList<Integer> ayRequestType = new ArrayList<Integer>();
		
		// The child fills the two lists in parallel, so index i of each list describes one task.
		if (m_rLayoutDetail != null)
			m_rLayoutDetail.getRefreshTask(ayRequestURL, ayRequestType);
		
		int second = 6;
		// 资金流向与成分的刷新间隔较长
		if (m_stInfoType == 11 
				|| m_stInfoType == 5)
		{
			second = 60;
		}
		if (QcRefreshServer.m_This != null){
			for (int i = 0; i < ayRequestURL.size(); i++)
			{
				QcRefreshServer.m_This.registerNormalTask(ayRequestURL.get(i), m_Context, 
						ayRequestType.get(i), second);
			}
		}
	}

	@Override
	protected void unregisterRefreshTask()
	{
		// Tasks are cancelled by context and request type, not by URL. Which types are cancelled
		// depends on the current m_stInfoType, so this must run before that field changes. Type 3
		// is cancelled every time.
		if (QcRefreshServer.m_This != null)
		{
			// 取消实时数据
			QcRefreshServer.m_This.unregisterNormalTask(m_Context, 3);
			// 分时走势
			if (m_stInfoType == 1)
				QcRefreshServer.m_This.unregisterNormalTask(m_Context, 2);
			if (m_stInfoType == 2)
			{
				// 盘口
				QcRefreshServer.m_This.unregisterNormalTask(m_Context, 4);
			}
			if (m_stInfoType == 5)
			{
				// 资金流向
				QcRefreshServer.m_This.unregisterNormalTask(m_Context, 5);
				QcRefreshServer.m_This.unregisterNormalTask(m_Context, 14);
			}
			if (m_stInfoType == 4)
			{
				QcRefreshServer.m_This.unregisterNormalTask(m_Context, 11);
			}
		}
		
	}

	
	/*
	* @Note: 释放
	*/
	@Override
	public void release()
	{
		// Releases every child and every cached data object and nulls the references. A later
		// switchStockDetail would inflate fresh children.
		if (m_rLayoutTrend != null)
			m_rLayoutTrend.release();
		m_rLayoutTrend = null;
		if (m_rLayoutKline != null)
			m_rLayoutKline.release();
		m_rLayoutKline = null;
		if (m_rLayoutInfo != null)
			m_rLayoutInfo.release();
		m_rLayoutInfo = null;
		if (m_rLayoutMoney != null)
			m_rLayoutMoney.release();
		m_rLayoutMoney = null;
		if (m_rLayoutComposition != null)
			m_rLayoutComposition.release();
		m_rLayoutComposition = null;
		if (m_realData != null)
			m_realData.release();
		m_realData = null;
		if (m_finData != null)
			m_finData.release();
		m_finData = null;
		if(m_hfData != null)
			m_hfData.release();
		m_hfData = null;
	}
	
	protected boolean checkContentType(int nNewType)
	{
		// Returns false when no stock is set, and for types 2 and 4 in an index market as judged
		// by makeIndexMarket. Every other type is allowed.
		if (m_siStockInfo == null)
			return false;
		
		boolean bIndex = QcStructDefiner.QcMarketType.makeIndexMarket(m_siStockInfo.m_nMarket);
		if (bIndex && (nNewType == 2 
				|| nNewType == 4))
		{
			return false;
		}
		return true;
	}
	
	public void setStockCode(String sc){
		stockCode = sc;
	}
	
	/*
	 * @Note 显示权限提示对话框
	 * @param isLogin 为true时显示购买按钮，否则显示登录与注册按钮
	 */
	protected void showAuthAlert(boolean isLogin, String title) {
		// Builds a custom dialog from authalert_layout. When isLogin is true, the buy button is
		// shown and the other two hidden. When it is false, the buy button is hidden and the login
		// and register handlers are wired. Service and cancel work in both cases.
		final Dialog dialog = new Dialog(m_Context, R.style.auth_alert_bg);
		dialog.setContentView(R.layout.authalert_layout);
		
		TextView textTitle = (TextView)dialog.findViewById(R.id.text_auth_title);
		textTitle.setText("友情提示");
		
		TextView textContent = (TextView)dialog.findViewById(R.id.text_auth_content);
		textContent.setText(title);
		
		if (isLogin) {
			Button login = (Button)dialog.findViewById(R.id.button_login);
			Button register = (Button)dialog.findViewById(R.id.button_register);
			login.setVisibility(View.GONE);
			register.setVisibility(View.GONE);
			// 显示并设置购买按钮
			Button btnBuy = (Button)dialog.findViewById(R.id.button_buy);
			btnBuy.setVisibility(View.VISIBLE);
			btnBuy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The buy request runs on a worker thread. On success, m_authCode[0] is set to
					// 1 before posting, so refreshView in payHandler can go straight to trading.
					dialog.cancel();
					// 显示进度框
					((QcBaseActivity) m_Context).showCloseProgressDialog("正在处理，请稍候......");
					
					Thread t = new Thread(new Runnable() {
						public void run() {
							String url = QcRequestHelper.getCrmBuyRequest("10047");
							String strResult = QcRequestHelper.requestWithNet(url, QcRequestHelper.REQUEST_GZIP);
							Message msg = Message.obtain();
							if (QcDataHelper.extractCrmBuyData(strResult)) {
								msg.what = 1;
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
			((Button)dialog.findViewById(R.id.button_buy)).setVisibility(View.GONE);
			Button login = (Button)dialog.findViewById(R.id.button_login);
			login.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 开始登录操作
					MobclickAgent.onEvent(m_Context, "login");
					dialog.cancel();
					LayoutInflater inflater = LayoutInflater.from(m_Context);
					View loginView = inflater.inflate(R.layout.login_dialog_layout, null);
					final EditText editUser = (EditText) loginView.findViewById(R.id.edit_username);
					final EditText editPass = (EditText) loginView.findViewById(R.id.edit_password);
					new AlertDialog.Builder(m_Context).setView(loginView).setTitle("用户登录")
				    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, int whichButton) {	
							final String user = editUser.getText().toString();
							final String password = editPass.getText().toString();
					        //去掉special characters,校检不能是特殊字符
					        String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
					        Pattern p = Pattern.compile(regEx);
					        Pattern p2 = Pattern.compile(regEx);
					        Matcher m = p.matcher(user);
					        Matcher m2 = p2.matcher(password);
					        
					        if(m.find()){
					        	QcConfigHelper.setDialogShow(dialog,false);
					        	Toast.makeText(m_Context, "您输入的账号有误", Toast.LENGTH_SHORT).show();
					        	editUser.requestFocus();	//请求editUser焦点
					        }else if(m2.find()){
					        	QcConfigHelper.setDialogShow(dialog,false);
					        	Toast.makeText(m_Context, "您输入的密码有误", Toast.LENGTH_SHORT).show();
					        	editPass.requestFocus();	//请求editPass焦点
					        }else if (user.trim().equals("")) {
								QcConfigHelper.setDialogShow(dialog,false);
								Toast.makeText(m_Context, "请输入用户名", Toast.LENGTH_SHORT).show();
								editUser.requestFocus();	//请求editUser焦点
							}else if (password.trim().equals("")) {
								QcConfigHelper.setDialogShow(dialog,false);
								Toast.makeText(m_Context, "请输入密码", Toast.LENGTH_SHORT).show();
								editPass.requestFocus();	//请求editPass焦点
							} else {
								QcConfigHelper.setDialogShow(dialog,false);
								new Thread(new Runnable() {
									public void run() {
								// doLogin makes a network call, so it runs on a new thread; the
								// result is handled back on the UI thread, where an empty string
								// means success.
								final String result = doLogin(user, password);
								((Activity) m_Context).runOnUiThread(new Runnable() {
									public void run() {
								if (result.equals("")) {
									QcConfigHelper.setDialogShow(dialog,true);
									Toast.makeText(m_Context, "您已成功登录", Toast.LENGTH_SHORT).show();
									// 检查信息
									refreshView();
								}  else {
									QcConfigHelper.setDialogShow(dialog,false);
									Toast.makeText(m_Context, result, Toast.LENGTH_SHORT).show();
								}
									}
								});
									}
								}).start();
							}						
						}
					})
					.setNeutralButton("取消", new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							QcConfigHelper.setDialogShow(dialog,true);
						}
					})
					.show();
				}
			});
			
			Button register = (Button)dialog.findViewById(R.id.button_register);
			register.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(m_Context, "registerHint");
					dialog.cancel();
					// 开始注册操作：
					new AlertDialog.Builder(m_Context)
					.setTitle("软件注册").setMessage("按“确定”发送短信“8866#a”到12114注册成为免费用户（不收取服务费只收取基本通信费由移动或联通收取）如果您已经获取密码，可选取“取消”后从系统功能进行登录")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							MobclickAgent.onEvent(m_Context, "register");
							Intent sendIntent=new Intent("android.intent.action.VIEW",Uri.parse("sms:12114"));
							sendIntent.putExtra("sms_body", "8866#a");
							sendIntent.putExtra("address","12114");
							sendIntent.setType("vnd.android-dir/mms-sms");
							m_Context.startActivity(sendIntent);
						}
					})
					.setNeutralButton("取消", new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							QcConfigHelper.setDialogShow(dialog,true);
						}
					})
					.show();
				}
			});
		}

		Button service = (Button)dialog.findViewById(R.id.button_service);
		service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// 开始联系客服
				try {
				    // ACTION_CALL dials directly. If starting it throws, for example for lack of a
				    // phone app or permission, a toast is shown instead.
				    Intent callIntent = new Intent(
				            Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
				    m_Context.startActivity(callIntent);
				} catch (Exception e) {
					Toast.makeText(m_Context, "您的设备无法呼出电话", Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button cancel = (Button)dialog.findViewById(R.id.button_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Re-checks trade permission after a login or purchase. With a bound mobile and m_authCode[0]
	 * equal to 1 it opens trading; otherwise the purchase prompt appears again.
	 */
	protected void refreshView() {
		//判断是否购买了交易权限
		if (!QcConfigHelper.m_bTradeMobile.equals("")
				&& QcRequestHelper.m_authCode[0]==1) {
			QcTradeServerManager.buyStock(m_siStockInfo,(Activity) m_Context);
		} else {
			showAuthAlert(true, "level-2十档、主力资金线、机构、大户、中户、散户、持仓博弈、资金动能" +
					"指标更有闪电交易功能助你把握决策先机，开通功能包仅需："+QcRequestHelper.getAuthPrices(0)+"元/月");
		}
	}

	protected String doLogin(String username, String pass) {
		String user = username;
		String password = pass;
		// A password equal to getLastPassword() is sent unchanged; any other input is hashed with
		// MD5 first. Whichever form is sent is the one stored below.
		if (!password.equals(QcConfigHelper.getLastPassword())) {
			password = QcArithHelper.getMD5Str(password);
		}
		String strLogin = QcRequestHelper.getLoginRequest(user,password, m_Context);
		String strResult = QcRequestHelper.requestWithNet(strLogin, QcRequestHelper.REQUEST_GZIP);
		
		// Returns an empty string on success. Otherwise it returns the message from
		// extractUserInfo, or a fixed message when the response is null or empty.
		StringBuffer msg = new StringBuffer();
		String result = "";
		if (strResult != null && strResult.length() > 0) {
			if (!QcDataHelper.extractUserInfo(m_Context, strResult, msg)) {
				result = msg.toString();
			} else {
				// 再保存到配置文件中
				QcRequestHelper.m_strUsername = user;
				QcRequestHelper.m_strPassword = password;
				// This runs on a worker thread, so a failed save only posts a toast to the UI
				// thread; the login still counts as successful.
				if (!QcConfigHelper.saveUserInfo(user, password)){
					((Activity) m_Context).runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(m_Context, "保存用户信息失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		} else {
			result = "帐号密码有误或者网络连接失败";
		}
		return result;
	}
}
