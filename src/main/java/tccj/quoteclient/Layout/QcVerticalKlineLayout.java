/*
 * Shows a stock's candlestick chart in portrait, with a four-cell open/high/low/close grid above
 * it and an expandable menu of period buttons. initializeLayout finds the chart and grid views and
 * then calls setUpViews, which wires the menu. Incoming data reaches onUpdateData: finance data
 * (type 12) is cached first, and only after that are candlestick packets passed to the chart. The
 * chart calls back through onSelectChanged to fill the grid and its turnover value. The selected
 * period lives in the static QcStockDetailActivity.m_nKlineType, which the buttons change before
 * asking superLayout to fetch data again.
 */
package tccj.quoteclient.Layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

import tccj.quoteclient.Activity.QcStockDetailActivity;
import tccj.quoteclient.Components.ComposerLayout;
import tccj.quoteclient.Components.InOutImageButton;
import tccj.quoteclient.Components.animation.ComposerButtonAnimation;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.Model.StockDayData;
import tccj.quoteclient.Model.StockFinanceData;
import tccj.quoteclient.Model.StockKlineData;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcGraphicHelper;
import tccj.quoteclient.R;
import tccj.quoteclient.View.QcStockGridView;
import tccj.quoteclient.View.QcStockKlineView;

//竖屏K线布局
public class QcVerticalKlineLayout extends QcBaseRelativeLayout {
	/**
	 * Receives requestData calls from the period buttons and is handed to the chart view, so
	 * setSuperLayout has to run before initializeLayout.
	 */
	private QcBaseDetailLayout superLayout;
	//网格视图
	public QcStockGridView m_viewStockInfo;
	//K线视图
	public QcStockKlineView  m_viewStockKline;
	protected InOutImageButton m_5Btn;
	protected InOutImageButton m_30Btn;
	protected InOutImageButton m_60Btn;
	protected InOutImageButton m_dayBtn;
	protected InOutImageButton m_weekBtn;
	protected InOutImageButton m_monthBtn;

	
	protected ComposerLayout composerLayout;

	private Animation rotateStoryAddButtonIn;
	private Animation rotateStoryAddButtonOut;
	private ViewGroup composerButtonsWrapper;
	private View composerButtonsShowHideButton;
	private View composerButtonsShowHideButtonIcon;
	
	/**
	 * Fixed sizes passed to the grid's and chart's setWidthAndHeight in initializeLayout; nothing
	 * in this class changes them afterwards.
	 */
	private float m_gridWidth = 320;
	private float m_gridHeight = 84;
	private float m_kWidth = 320;
	private float m_kHeight = 273; //K线高度
	/**
	 * Read by toggleComposerButtons to choose between the collapse and expand animations, then
	 * flipped.
	 */
	private boolean areButtonsShowing = false;  //按钮是否显示

	/**
	 * Cached from type 12 responses and cleared by release; candlestick updates are forwarded only
	 * while it is set, and turnover is computed from it.
	 */
	protected StockFinanceData m_stockFinanceData = null;

	public QcVerticalKlineLayout(Context context) {
		super(context);
	}

	public QcVerticalKlineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QcVerticalKlineLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setSuperLayout(QcBaseDetailLayout superLayout) {
		this.superLayout = superLayout;
	}

	/**
	 * Call after setSuperLayout and before setStockInfo: it passes superLayout to the chart, and
	 * through setUpViews it assigns composerLayout, which setStockInfo uses without a null check.
	 * A null convertView leaves every view field null.
	 */
	public void initializeLayout(View convertView)
	{
		m_vConvertView = convertView;
		if (m_vConvertView != null) {
			m_viewStockKline = (QcStockKlineView)m_vConvertView.findViewById(R.id.view_tech);
			m_viewStockKline.setWidthAndHeight(m_kWidth,m_kHeight);
			m_viewStockKline.setStockLayout(superLayout);
			m_viewStockKline.m_parentLayout = this;
			m_viewStockKline.setFocusable(true);
			m_viewStockKline.requestFocus();
			m_viewStockKline.setLongClickable(true);


			m_viewStockInfo = (QcStockGridView)m_vConvertView.findViewById(R.id.view_stockinfo);
			m_viewStockInfo.setWidthAndHeight(m_gridWidth,m_gridHeight);
			m_viewStockInfo.setRowHeight(28);
			m_viewStockInfo.setTextSize(14);
			m_viewStockInfo.setColNum(4);
			m_viewStockInfo.setm_nMarginRightWidth(20);
			// The four cells start as "-" and are later filled by position in onSelectChanged, so
			// this order (open, high, low, close) must match the order of textInfo there.
			m_viewStockInfo.addNewCell("开","-",Color.BLACK, Color.RED, false);
			m_viewStockInfo.addNewCell("高","-",Color.BLACK, Color.RED, false);
			m_viewStockInfo.addNewCell("低","-",Color.BLACK, Color.rgb(84,145,95),false);
			m_viewStockInfo.addNewCell("收","-",Color.BLACK, Color.rgb(84,145,95),false);

			setUpViews();
		}
	}
	
	/**
	 * Routes by data type. Types 3, 7, 49 and 50 are candlestick data for the chart, and type 12
	 * is finance data kept for later use. Other types and null objects are ignored.
	 */
	public void onUpdateData(Object dataObj, int nDataType)
	{		
		if (dataObj != null)
		{
			switch (nDataType)
			{
			//K线数据
			case 3:		
			case 7:		
			case 49:
			case 50:	
			{
				try {
					if (m_viewStockKline != null) {
						// A candlestick packet that arrives before finance data, or that is not a
						// StockKlineData, is dropped without notice. An accepted packet gets the
						// cached A-share value and the current stock code stamped on it before the
						// chart sees it.
						if(m_stockFinanceData!=null && dataObj instanceof StockKlineData)
						{
							StockKlineData obj = (StockKlineData) dataObj;
							obj.m_dAStock = this.m_stockFinanceData.m_dAStock;
							obj.m_strStockCode = m_siStockInfo.m_strCode;
							m_viewStockKline.onUpdateData(dataObj, nDataType);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}				
			break;		
			//财务数据
			case 12:
			{
				try {
					if (dataObj != null)
					{	
						// A wrong object type throws ClassCastException here, which is caught and
						// logged, so the previously cached finance data stays in place.
						StockFinanceData o = (StockFinanceData)dataObj;
						this.m_stockFinanceData = o;
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
			
			}
		}
		
	}
	
	/**
	 * Fills the grid for the candle the chart has selected. Prices arrive as integers scaled by
	 * 1000, so an open of 12340 is shown as "12.34". Each cell's colour comes from comparing that
	 * price with preClose.
	 */
	public void onSelectChanged(StockDayData obj,int preClose)
	{
		if (obj != null)
		{
			double exhand = 0;
			String textInfo[] = new String[4];
			int textColor[] = new int[4];
			
			//公共显示字段显示
			String str = String.format("%.2f", obj.m_nOpenPrice/1000.0f);
			textInfo[0] = str;
			textColor[0] = QcGraphicHelper.getTextColor(obj.m_nOpenPrice, preClose);
			
			str = String.format("%.2f", obj.m_nHiPrice/1000.0f);
			textInfo[1] = str;
			textColor[1] = QcGraphicHelper.getTextColor(obj.m_nHiPrice, preClose);
			
			str = String.format("%.2f", obj.m_nLoPrice/1000.0f);
			textInfo[2] = str;
			textColor[2] = QcGraphicHelper.getTextColor(obj.m_nLoPrice, preClose);
			
			str = String.format("%.2f", obj.m_nClosePrice/1000.0f);
			textInfo[3] = str;
			textColor[3] = QcGraphicHelper.getTextColor(obj.m_nClosePrice, preClose);	
					
			// Turnover stays 0 for codes starting with BK, SH00 or SZ39, and whenever no finance
			// data has arrived yet. The prefix test is case-sensitive.
			if(m_stockFinanceData != null && (!m_siStockInfo.m_strCode.startsWith("BK")) && (!m_siStockInfo.m_strCode.startsWith("SH00")) && (!m_siStockInfo.m_strCode.startsWith("SZ39")))
			{
				exhand = QcDataHelper.calcExhand(m_siStockInfo,obj.m_nVolumn,m_stockFinanceData);
			}		
			
			if (m_viewStockKline != null)
				m_viewStockKline.setDExhand(exhand);
			m_viewStockInfo.setCellValues(textInfo, textColor);
			if (m_viewStockKline != null)
				m_viewStockKline.requestFocus();
		}
	}
	
	/**
	 * Only the chart adds requests; this layout contributes none of its own.
	 */
	public void getRequestData(ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType)
	{
		if (ayRequestURL != null && ayRequestType != null)
		{
			if (m_viewStockKline != null) {
				m_viewStockKline.getRequestData(ayRequestURL, ayRequestType);
			}
		}
	}
	
	/**
	 * Passes the stock to the chart only when the base class accepts it. It also hides the period
	 * menu for the same BK/SH00/SZ39 prefixes that get no turnover in onSelectChanged. It returns
	 * false, and changes nothing here, when the base class rejects the stock.
	 */
	public boolean setStockInfo(QcStockInfo si)
	{
		boolean bRet = false;
		if (super.setStockInfo(si))
		{
			if (m_viewStockKline != null)
				m_viewStockKline.setStockInfo(si);
			//板块及指数时隐藏K线周期切换按钮
			if(si.m_strCode.startsWith("BK") || si.m_strCode.startsWith("SH00") || si.m_strCode.startsWith("SZ39"))
			{
				composerLayout.setVisibility(View.GONE);
			}
			else
			{
				composerLayout.setVisibility(View.VISIBLE);
			}
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * Afterwards onUpdateData and getRequestData skip the chart through their null checks. The
	 * grid is not released.
	 */
	public void release()
	{	
		this.m_stockFinanceData = null;
		if (m_viewStockKline != null) {
			m_viewStockKline.release();
		}
		m_viewStockKline = null;
	}

	private void registerComposerButtonListeners() {
		composerButtonsShowHideButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				toggleComposerButtons();
			}
		});
	
	}
	
	/**
	 * The argument to startAnimations is 1 to collapse the menu and 0 to expand it. The state flag
	 * is flipped only after the animation starts, so the flag describes the state being animated
	 * to.
	 */
	private void toggleComposerButtons() {
		if (areButtonsShowing) {
			//收起
			ComposerButtonAnimation.startAnimations(composerButtonsWrapper, 1);
			composerButtonsShowHideButtonIcon.startAnimation(rotateStoryAddButtonOut);
		} else {
			//展开
			ComposerButtonAnimation.startAnimations(composerButtonsWrapper, 0);
			composerButtonsShowHideButtonIcon.startAnimation(rotateStoryAddButtonIn);
		}
		areButtonsShowing = !areButtonsShowing;
	}
	/**
	 * Looks up the menu views with this layout's own findViewById, not convertView's. It uses
	 * m_vConvertView only for a Context, so it must run after initializeLayout has set it.
	 */
	private void setUpViews()
	{	
		composerLayout = (ComposerLayout) findViewById(R.id.composer);

		rotateStoryAddButtonIn = AnimationUtils.loadAnimation(m_vConvertView.getContext(), R.anim.rotate_story_add_button_in);
		rotateStoryAddButtonOut = AnimationUtils.loadAnimation(m_vConvertView.getContext(), R.anim.rotate_story_add_button_out);

		composerButtonsWrapper = (ViewGroup) findViewById(R.id.composer_buttons_wrapper);
		composerButtonsShowHideButton = findViewById(R.id.composer_buttons_show_hide_button);
		composerButtonsShowHideButtonIcon = findViewById(R.id.composer_buttons_show_hide_button_icon);
		//切换按钮初始化
		switch(QcStockDetailActivity.m_nKlineType)
		{
		case 7:
			composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.day_line_red);
			break;
		case 44:
			composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.week_line_red);
			break;
		case 45:
			composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.month_line_red);
			break;
		case 46:
			composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.minute_5_red);
			break;
		case 47:
			composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.minute_30_red);
			break;
		case 48:
			composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.minute_60_red);
			break;
		}
		//5分按钮
		m_5Btn = (InOutImageButton)findViewById(R.id.composer_button_5);
		// Each period button follows the same steps. It collapses the menu through the toggle,
		// shows its own icon, stores its period code in the static field shared with the activity,
		// and asks superLayout to fetch again.
		m_5Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				toggleComposerButtons();
				composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.minute_5_red);
				QcStockDetailActivity.m_nKlineType = 46;
				superLayout.requestData();
			}
		});	
		//30分按钮
		m_30Btn = (InOutImageButton)findViewById(R.id.composer_button_30);
		m_30Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				toggleComposerButtons();
				composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.minute_30_red);
				QcStockDetailActivity.m_nKlineType = 47;
				superLayout.requestData();
			}
		});
		//60分按钮
		m_60Btn = (InOutImageButton)findViewById(R.id.composer_button_60);
		m_60Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				toggleComposerButtons();
				composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.minute_60_red);
				QcStockDetailActivity.m_nKlineType = 48;
				superLayout.requestData();
			}
		});
		//日线按钮
		m_dayBtn = (InOutImageButton)findViewById(R.id.composer_button_day);
		m_dayBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				toggleComposerButtons();
				composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.day_line_red);
				QcStockDetailActivity.m_nKlineType = 7;
				superLayout.requestData();
			}
		});	
		//周线按钮
		m_weekBtn = (InOutImageButton)findViewById(R.id.composer_button_week);
		m_weekBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				toggleComposerButtons();
				composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.week_line_red);
				QcStockDetailActivity.m_nKlineType = 44;
				superLayout.requestData();
			}
		});
		//月线按钮
		m_monthBtn = (InOutImageButton)findViewById(R.id.composer_button_month);
		m_monthBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				toggleComposerButtons();
				composerButtonsShowHideButtonIcon.setBackgroundResource(R.drawable.month_line_red);
				QcStockDetailActivity.m_nKlineType = 45;
				superLayout.requestData();
			}
		});	
		// Wires the main show/hide button last, after all six period buttons exist.
		registerComposerButtonListeners();
	}
}
