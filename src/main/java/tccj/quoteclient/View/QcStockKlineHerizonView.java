/*
 * Draws a horizontal candlestick chart with a moving-average overlay on the price area, a
 * selectable lower indicator panel and date and price axes, and handles touch, trackball and zoom
 * input on it. Data arrives through onUpdateData, which replaces or refreshes m_klineData and
 * recomputes both indicators. onDraw first calls resize to rebuild every layout measurement from
 * the current view size and zoom level (upDown). The drawing and hit-testing methods then all read
 * the shared window state m_nBeginPos, m_nStopPos, m_nMaxDataCount and m_nCurSelect. Scrolling,
 * stepping and zooming move that window, call recalcMaxMin to rescale prices, and report the
 * selected bar to the parent layout through notifyParentLayout.
 */
package tccj.quoteclient.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tccj.quoteclient.Activity.QcStockDetailActivity;
import tccj.quoteclient.ExpressUtils.QcExpressData;
import tccj.quoteclient.ExpressUtils.QcExpressHelper;
import tccj.quoteclient.Layout.QcBaseDetailLayout;
import tccj.quoteclient.Layout.QcBaseRelativeLayout;
import tccj.quoteclient.Layout.QcHorizonKlineLayout;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.Model.StockDayData;
import tccj.quoteclient.Model.StockKlineData;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcGraphicHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;
import tccj.quoteclient.Util.DataBaseUtil;

/**
 * K线图View
 */
public class QcStockKlineHerizonView extends QcBaseView implements
		GestureDetector.OnGestureListener
{	
	/**
	 * Orientation value stored by setConfiguration and passed as the last argument whenever the
	 * lower indicator is computed.
	 */
	private int config;
	/**
	 * Number of bars hidden to the right of the visible window, kept equal to size minus
	 * m_nMaxDataCount minus m_nBeginPos by onScroll; drawKline uses it after a zoom to keep the
	 * same right edge.
	 */
	protected int offset;
	private QcBaseDetailLayout stockLayout;
	/**
	 * Number of bars asked for per request: 100, or 200 when the parent layout is a
	 * QcHorizonKlineLayout. getRequestData sets it and the history fetch in onScroll reuses it.
	 */
	protected int m_nCount = 0;
	
	/**
	 * Set once the hint toast has been shown, so each view instance shows it only once.
	 */
	protected boolean clickAlertInfo = false;
    /**是否长按指标弹出窗口
     * */
    protected boolean longClick = false;
	
	/**
	 * Stores the raw size in the base-class fields m_rawWidth and m_rawHeight.
	 */
	public void setWidthAndHeight(float width,float height){
		m_rawWidth = width;
		m_rawHeight = height;
	}
    
	/**
	 * The layout that refreshView reloads; refreshView does nothing while this is null.
	 */
	public void setStockLayout(QcBaseDetailLayout stockLayout) {
		this.stockLayout = stockLayout;
	}
	
	/**
	 * 最多显示多少条K线
	 */
	protected final static int MAX_KLINE_COUNT = 600;
	
	/**
	 * 是否处于按下状态
	 */
	protected boolean state_down = false;
	
	/**
	 * 是否展开指标
	 */
	protected boolean m_bShowExpress = true;
	
	/**
	 * 灰色线体颜色
	 */
	private int m_clrLine = Color.rgb(171, 170, 170);;
	
	/**
	 * 下面指标区域的指标
	 */
	protected QcExpressData m_expressA = null;
	
	/**
	 * K线区域上的指标
	 */
	protected QcExpressData m_expressMA = null;
	
	/**
	 * K线的间隔
	 */
	protected float KLINE_MARGIN = 6;	
	
	/**
	 * 单根K线的宽度
	 */
	protected float SINGLE_KLINE_WIDTH = 6;
	
	/**
	 * 界面底边留白
	 */
	protected float m_fBottomAxis = 15;
		
	/**
	 * 指标区域的高度
	 */
	protected float m_fExpressHeight = 0;
	
	/**
	 * 指标区域左上角点Y坐标
	 */
	protected float m_fExpressY = 0;
	
	/**
	 * 坐标轴左侧留白，用以显示数字
	 */
	protected float m_fLeftAxis = 40;
	
	/**
	 * K线区域高度
	 */
	protected float m_fMainHeight = 0;

	/**
	 * 屏幕右边的留白
	 */
	protected float m_fRightMargin = 4;

	/**
	 * 标题区域高度
	 */
	protected float m_fTitleHeight = 14;

	/**
	 * 界面顶边留白
	 */
	protected float m_fTopMargin = 4;
	
	/**
	 * 坐标文字大小
	 */
	private float m_fTextSize = 10;
	
	/**
	 * 手势处理对象
	 */
	protected GestureDetector m_gestureHandler = new GestureDetector(this);

	/**
	 * K线数据
	 */
	protected StockKlineData m_klineData = null;

	/**
	 * 当前显示的K线在数据中的起始位置
	 */
	protected int m_nBeginPos = -1;
    
	/**
	 * 当前选择的K线在数据中的位置
	 */
	protected int m_nCurSelect = -1;

	/**
	 * 当前选择的指标
	 */
	protected int m_nCurSelExpress = 2;

	/**
	 * 当前循环显示到的指标索引
	 */
	protected int m_nCurExpressA = 0;

	/**
	 * 当前循环显示到的指标索引
	 */
	protected int m_nCurExpressB = 0;

	/**
	 * 理论可显示的最多的K线数量
	 */
	protected int m_nMaxDataCount = 0;

	/**
	 * 当前显示区域最高价，不计算成交量
	 */
	protected int m_nMaxPrice = 0;

	/**
	 * 当前显示区域最低价，不计算成交量
	 */
	protected int m_nMinPrice = 0;

	/**
	 * 当前显示的K线在数据中的结束的位置（不包括）
	 */
	protected int m_nStopPos = -1;

	/**
	 * 含有主图和指标的父布局，用来通知其一些事件
	 */
	public QcBaseRelativeLayout m_parentLayout = null;
	
	/**
	 * 指标区域的矩形
	 */
	protected RectF m_rcExpressA = new RectF();

	/**
	 * K线区域
	 */
	protected RectF m_rcKline = new RectF();
	
	/**
	 * Each constructor only defers to QcBaseView; the layout fields get their real values in
	 * resize.
	 */
	public QcStockKlineHerizonView(Context context)
	{
		super(context);		
	}
	public QcStockKlineHerizonView(Context context, AttributeSet attrs)
	{
		super(context, attrs);	 
	}
	public QcStockKlineHerizonView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle); 
	}
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}
	/**
	 * Returns 1 when the loaded code starts with "BK", "SH00" or "SZ39", else 0. The flag is
	 * passed straight to each indicator's drawExpress.
	 */
	private int isBroadStock()
	{
		if(m_klineData != null
				&& (m_klineData.m_strStockCode.startsWith("BK")
						||m_klineData.m_strStockCode.startsWith("SH00")
						||m_klineData.m_strStockCode.startsWith("SZ39")))
		{
			return 1;
		}else
		{
			return 0;
		}
	}
	protected long m_lTime = 0;
	
	/**
     * 根据K线索引计算X坐标，超出界面返回0
     * 参数nIndex K线在数据中的索引
     * 返回值 X坐标
     */
    protected float calcXByIndex(int nIndex)
    {
    	float f = 0f;
		// Indices outside the visible window, or past the data, map to 0, which is the same as the
		// first visible bar.
		if(nIndex < m_nBeginPos || nIndex > m_nBeginPos + m_nMaxDataCount || nIndex > m_klineData.size())
		{
			return f;
		}
        
		// The result is relative to the window start and excludes m_fLeftAxis and KLINE_MARGIN.
		// For example, with m_nBeginPos 10 and an unscaled width of 6, index 13 gives 3 * 6 = 18.
		int nDiff = nIndex - m_nBeginPos;
		f = nDiff * SINGLE_KLINE_WIDTH;
		return f;
    }
    
    
    /**
     * 绘制指标区域
     * 参数canvas 画布
     */
	protected void drawExpresses(Canvas canvas)
	{
		//如果隐藏指标则不计算也不绘制
		if(!m_bShowExpress)
		{
			return;
		}
		// Static flag, so it applies to every QcExpressData instance.
		QcExpressData.m_bShowTitle = true;
		try {
			if(m_expressMA != null)
			{
				// The moving-average overlay shares the candle rectangle and the bar window, so
				// its lines line up with the candles; it always draws with state 0.
				m_expressMA.drawExpress(canvas, m_rcKline, m_nBeginPos, m_nStopPos, m_fLeftAxis, m_fTitleHeight, KLINE_MARGIN, 0,isBroadStock(),getViewWidthScale(upDown),getViewHeightScale());
			}
			if(m_expressA != null)
			{
				// State 1 tells the lower indicator that its area was picked in onDown.
				int nState = 0;
				if(m_nCurSelExpress == 1)
				{
					nState = 1;
				}
				m_expressA.drawExpress(canvas, m_rcExpressA, m_nBeginPos, m_nStopPos, m_fLeftAxis, m_fTitleHeight, KLINE_MARGIN, nState,isBroadStock(),getViewWidthScale(upDown),getViewHeightScale());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
     * 绘制Frame
     * 参数canvas 画布
     */
	protected void drawFrame(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(m_clrLine);
		paint.setStrokeWidth(1.0f*getViewWidthScale());
		paint.setStyle(Paint.Style.STROKE);
		// The outer box runs from the top margin down to the bottom of the indicator area,
		// including both title strips.
		RectF rc = new RectF();
		
		rc.top = m_fTopMargin;
		rc.left = m_fLeftAxis;		
		rc.bottom = m_fExpressY + m_fExpressHeight+ m_fTitleHeight;
		rc.right = getWidth() - m_fRightMargin;
		
		canvas.drawRect(rc, paint);
		paint.setStyle(Paint.Style.FILL);
		
		// Left axis and bottom edge of the price area; the bottom edge is the boundary between the
		// price and indicator areas.
		canvas.drawLine(m_fLeftAxis, m_fTopMargin, m_fLeftAxis, m_fTopMargin
				+ m_fTitleHeight + m_fMainHeight, paint);
		canvas.drawLine(m_fLeftAxis, m_fTopMargin + m_fTitleHeight + m_fMainHeight,
						getWidth() - m_fRightMargin, m_fTopMargin + m_fTitleHeight
								+ m_fMainHeight, paint);

		paint.setColor(m_clrLine);
		paint.setStrokeWidth(0.5f*getViewWidthScale());
		// Thinner line under the price title strip, starting one scaled pixel right of the axis so
		// that it does not overdraw it.
		canvas.drawLine(m_fLeftAxis+1*getViewWidthScale(), m_fTopMargin + m_fTitleHeight,
				getWidth() - m_fRightMargin, m_fTopMargin + m_fTitleHeight, paint);
		
		paint.setColor(m_clrLine);
		paint.setStrokeWidth(1.0f*getViewWidthScale());
		// Same pair of lines for the indicator area, followed by the thin line under its title
		// strip.
		canvas.drawLine(m_fLeftAxis, m_fExpressY,
				m_fLeftAxis, m_fExpressY + m_fExpressHeight+ m_fTitleHeight, paint);
		canvas.drawLine(m_fLeftAxis, m_fExpressY + m_fExpressHeight+ m_fTitleHeight,
				getWidth() - m_fRightMargin, m_fExpressY + m_fExpressHeight+ m_fTitleHeight, paint);

		paint.setColor(m_clrLine);
		paint.setStrokeWidth(0.5f*getViewWidthScale());
		canvas.drawLine(m_fLeftAxis+1*getViewWidthScale(), m_fExpressY + m_fTitleHeight,
				getWidth() - m_fRightMargin, m_fExpressY + m_fTitleHeight, paint);
	}
   	
	/**
     * 绘制K线区域的线条
     * 参数canvas 画布
     */
	protected void drawKline(Canvas canvas)
	{
		if(m_klineData == null)
		{
			return;
		}
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
        // isUpDown is set by a zoom tap. The zoom changes m_nMaxDataCount, so the window start is
        // recomputed to keep `offset` bars hidden on the right, and then the scale is rebuilt.
        if(isUpDown)
        {
        	m_nBeginPos = Math.max(0, m_klineData.size() - offset - m_nMaxDataCount);
        	recalcMaxMin(true);
        }
		// Last bar to draw is capped by both the data size and the window width, so a short series
		// draws only what it has.
		int nLastIndex = Math.min(m_klineData.size(), m_nBeginPos + m_nMaxDataCount) - 1;  		
		for(int i=m_nBeginPos; i<=nLastIndex; ++i)		
		{
			// pts[0] and pts[3] are used as the body's vertical bounds and pts[1] and pts[2] as
			// the wick's, all already mapped into the price area below the title strip.
			float[] pts = QcGraphicHelper.calcKlinePts(m_klineData.m_ayDayData.get(i), m_nMaxPrice, m_nMinPrice, m_fMainHeight, m_fTopMargin + m_fTitleHeight);
			int nDiff = m_klineData.m_ayDayData.get(i).m_nClosePrice - m_klineData.m_ayDayData.get(i).m_nOpenPrice; //收盘价-开盘价

			// Rising or flat bars are red and falling bars are green. When open equals close the
			// body would have zero height, so it is stretched by one scaled pixel, downward for
			// rising or flat bars and upward for falling ones.
			if(nDiff >= 0)
			{
                paint.setColor(Color.RED);
				if(pts[3]- pts[0] == 0)
				{
					pts[3] = pts[0] + 1.0f * getViewHeightScale();
				}
			}
			else
			{
                paint.setColor(Color.rgb(84, 145, 95));
				if(pts[3]- pts[0] == 0)
				{
					pts[3] = pts[0] - 1.0f * getViewHeightScale();
				}
			}

            // Bar left edge is the axis plus the margin plus the window-relative offset. The body
            // is 5 scaled pixels wide and the wick sits at its centre, 2.5 pixels in.
            float x = KLINE_MARGIN + m_fLeftAxis + calcXByIndex(i);
            paint.setStrokeWidth(1.0f*getViewWidthScale());
            canvas.drawRect(x, pts[0], x + 5.0f*getViewWidthScale(upDown), pts[3], paint);
            paint.setStrokeWidth(1.0f*getViewWidthScale());
            canvas.drawLine(x + 2.5f*getViewWidthScale(upDown), pts[1], x + 2.5f*getViewWidthScale(upDown), pts[2], paint);

			// The selected bar gets a dotted vertical line to the bottom of the view, magenta
			// normally and black while the view has focus.
			if(i == m_nCurSelect)
			{
				int nColor = Color.MAGENTA;
				if(isFocused())
				{
					nColor = Color.BLACK;
				}
				QcGraphicHelper.paintDashLine(x + 2.5f*getViewWidthScale(upDown), m_fTopMargin + m_fTitleHeight + 1*getViewHeightScale(), x + 2.5f*getViewWidthScale(upDown), getHeight(), 0.5f*getViewWidthScale(upDown), canvas, nColor, QcGraphicHelper.QcDashLineType.DT_DotDot2);
				// state_down is true between ACTION_DOWN and ACTION_UP, so the date label shows
				// only while a finger is on the chart.
				if(state_down)
				{
					String str = m_klineData.m_ayDayData.get(m_nCurSelect).m_nDate + "";//日期
					Paint pTitle = new Paint();
					pTitle.setAntiAlias(true);
					pTitle.setStyle(Paint.Style.STROKE);
					pTitle.setColor(Color.BLACK);
					pTitle.setTextSize(m_fTextSize*getViewWidthScale());
					// The date ends at the bar's x and sits in the indicator title strip.
					paintDate(x - pTitle.measureText(str), m_fExpressY+1, x, m_fExpressY + m_fTitleHeight - 1, str, canvas, pTitle);
				}
			}
		}
		isUpDown = false;
	}

	/**
	 * Only x1 and y2 are used: the text starts at x1 on baseline y2.
	 */
	protected void paintDate(float x1, float y1, float x2, float y2,String str, Canvas canvas, Paint paint)
	{
		canvas.drawText(str,x1, y2, paint);
	}
		
	/**
     * 绘制X轴的坐标文字
     * 参数canvas 画布
     */
	protected void drawKlineAxisX(Canvas canvas)
	{		
		if(m_klineData == null)
		{
			return;
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// Clamps the window start so that get() below stays in range when the data has shrunk.
		if(m_nBeginPos >= m_klineData.m_ayDayData.size()) {
			m_nBeginPos = m_klineData.m_ayDayData.size() - 1;
		}
		int nDate = m_klineData.m_ayDayData.get(m_nBeginPos).m_nDate;
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(m_fTextSize*getViewWidthScale());
		paint.setStrokeWidth(1.0f*getViewWidthScale());
		String str = String.format("%d", nDate);
		// Dates are formatted as integers and their first four digits are dropped, so an
		// eight-digit value keeps its last four. A shorter value would make substring throw.
		str = str.substring(4);
    	float x = m_fLeftAxis;
    	float y = getHeight() - (m_fBottomAxis / 2);
    	// The first visible date is drawn at the left axis and the last at its bar's x position;
    	// 33 and 34 are alignment codes passed to QcGraphicHelper.drawText.
    	QcGraphicHelper.drawText(str, canvas, paint, x, y, 33);

		int nLastIndex = Math.min(m_klineData.size(), m_nBeginPos + m_nMaxDataCount) - 1;
		// nLastIndex uses the same bound as drawKline, so the right label matches the last drawn
		// bar.
		nDate = m_klineData.m_ayDayData.get(nLastIndex).m_nDate;
		str = String.format("%d", nDate);
		str = str.substring(4);
    	x = m_fLeftAxis + KLINE_MARGIN + calcXByIndex(nLastIndex);
    	QcGraphicHelper.drawText(str, canvas, paint, x, y, 34);
	}

	/**
     * 绘制Y轴的坐标
     * 参数 canvas 画布
     */
	protected void drawKlineAxisY(Canvas canvas)
	{		
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// The price area is cut into six bands and only the five inner grid lines are labelled.
		float fVStep = m_fMainHeight / 6;
		double dPriceStep = 0;
		if(m_nMaxPrice != 0) {
			// Prices are integers scaled by 1000, so range/6000 is one sixth of the range in real
			// units. For example, max 12500 and min 9500 give a step of 0.5, and label i=1 reads
			// 12.00. With m_nMaxPrice 0 the step stays 0.
			dPriceStep = (m_nMaxPrice - m_nMinPrice)/6000.0;
		}
		float x = m_fLeftAxis;
    	float topY = m_fTopMargin + m_fTitleHeight;
		paint.setTextSize(m_fTextSize*getViewWidthScale());
		for(int i=1; i<6; i++)
		{
			float y = m_fTopMargin + m_fTitleHeight + (i * fVStep);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(1.0f*getViewWidthScale());
			// Labels count down from the top price, two decimals, placed just left of the axis.
			String str = QcDataHelper.double2String((m_nMaxPrice/1000.0) - i*dPriceStep, 2);
	    	QcGraphicHelper.drawText(str, canvas, paint, x-1*getViewWidthScale(), y, 10);

	    	paint.setColor(m_clrLine);
	    	QcGraphicHelper.paintDashLine(x+1*getViewWidthScale(), y, getWidth() - m_fRightMargin, y, 0.5f*getViewWidthScale(), canvas, m_clrLine, QcGraphicHelper.QcDashLineType.DT_DashDash);
		}
	}
	
	/**
	 * 获取当前选择点
	 * 返回 当前选则点的索引
	 */
    @Override
    public int getCurSelect()
    {
    	return m_nCurSelect;
    }

    /**
     * 获取当前View需要请求的数据类型以及衍生数据
     * 参数 ayRequestURL 输出参数，请求URL
     * 参数 ayRequestType 输出参数，请求类型，与URL对应，其实是一个常量数组
     */
    @Override
    public void getRequestData(ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType)
	{
    	if(m_curStock == null || ayRequestURL == null || ayRequestType == null)
    	{
    		return;
    	}

		// Default request size; the horizontal layout asks for twice as many bars.
		m_nCount = 100;
		
		if(m_parentLayout!=null){
			if (m_parentLayout.getClass() == QcHorizonKlineLayout.class) {
				m_nCount = 200;
			}
		}		
		String strRequest = "";
		// The request type added here must be one that onUpdateData accepts: 50 for types 44 and
		// 45, 49 for 46 to 48, and 7 for every other type, which uses the day-data request.
		int requestType = 7;
		switch (QcStockDetailActivity.m_nKlineType) {
		case 44:
		case 45:
			// Start argument 0 asks for the newest bars; onScroll passes the first bar's date
			// instead to fetch older ones.
			strRequest = QcRequestHelper.getStockDateDataRequest(m_curStock.m_strCode,0,m_nCount, QcStockDetailActivity.m_nKlineType);
			requestType = 50;
			break;
		case 46:
		case 47:
		case 48:
			strRequest = QcRequestHelper.getStockTimeDataRequest(m_curStock.m_strCode,0, 0,m_nCount, QcStockDetailActivity.m_nKlineType);
			requestType = 49;
			break;
		default:
			strRequest = QcRequestHelper.getStockDayDataRequest(m_curStock.m_strCode, 0,m_nCount);
			break;
		}
		ayRequestURL.add(strRequest);
    	ayRequestType.add(requestType);
	}
	
	/**
	 * 根据当前触摸点的X坐标进行命中测试
	 * 参数 x 触摸点的X坐标
	 * 返回 点击先所指向的K线的索引
	 */
	protected int hitTest(float x) {
		// Returns -1 for points off the view, left of the first bar, past the data, or when no
		// data is loaded.
		if (x < 0 || x > getWidth()) {
			return -1;
		}
		if (x < m_fLeftAxis + KLINE_MARGIN) {
			return -1;
		}
		// Bar offset from the left edge of the first bar slot, truncated. For example, x 100 with
		// axis 40, margin 6 and width 6 gives (100 - 46) / 6 = 9, plus m_nBeginPos.
		int nCurSel = (int) ((x - m_fLeftAxis - KLINE_MARGIN) / SINGLE_KLINE_WIDTH);
		nCurSel = nCurSel + m_nBeginPos;
		
		if(m_klineData == null){
			return -1;
		}		
		if (nCurSel >= m_klineData.size()) {
			return -1;
		}
		return nCurSel;
	}
	
	/**
     * 通知父视图选择发生变化
     */
	protected void notifyParentLayout() {
		if (m_parentLayout != null && m_nCurSelect != -1 && m_klineData != null) {
			// An out-of-range selection is reset to the first bar before reading data.
			if (m_nCurSelect >= m_klineData.m_ayDayData.size() || m_nCurSelect < 0) {
				m_nCurSelect = 0;
			}
			StockDayData curData = m_klineData.m_ayDayData.get(m_nCurSelect);
			StockDayData preData = null;
			// The parent gets the selected bar plus the previous bar's close; the first bar has no
			// predecessor and uses its own close.
			if (m_nCurSelect == 0) {
				preData = m_klineData.m_ayDayData.get(m_nCurSelect);
			} else {
				preData = m_klineData.m_ayDayData.get(m_nCurSelect - 1);
			}
			m_parentLayout.onSelectChanged(curData,preData.m_nClosePrice);
			// Taking focus makes drawKline draw the selection line in black.
			requestFocus();
		}
	}
	
	@Override
	public boolean onDown(MotionEvent e)
	{
		float x = e.getX();
		float y = e.getY();
		//按下某个指标区，则选中该指标区
		if (m_rcExpressA.contains(x, y)) {
			m_nCurSelExpress = 1;
		}
		// Anchor for onScroll, which measures drag distance from this x.
		m_fScrollX = x;
		//触摸命中判断
		int nCurSel = hitTest(e.getX());
		// A press outside any bar leaves the previous selection unchanged.
		if (nCurSel != -1) {
			m_nCurSelect = nCurSel;
		}
		invalidate();
		return true;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Skips the redraw on the first layout, when the old size is zero.
		if (oldw != 0 && oldh != 0) 
		{
			invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		
		// resize must run before any drawing because every draw step reads the margins, heights
		// and bar width it computes.
		resize(paint);
		drawFrame(canvas);
		// drawKline runs before the axes because after a zoom it moves m_nBeginPos, which the axis
		// labels read.
		drawKline(canvas);
		drawKlineAxisY(canvas);
		drawKlineAxisX(canvas);
		drawExpresses(canvas);
		drawUpOrDown(canvas);
		// The auth icon is drawn only when the first auth code is 0.
		if(QcRequestHelper.m_authCode[0] == 0)
		{
			drawAuth(canvas);
		}
	}
	
	protected void drawUpOrDown(Canvas canvas)
	{
		if(m_expressMA == null)
		{
			return ;
		}
		RectF rc = new RectF();
		// Plus and minus button rectangles sit at four-fifths of the chart width. onTouchEvent
		// rebuilds the same rectangles for hit testing, so any change here must be mirrored there.
		rc.left = m_rcKline.right / 5 * 4 + 10*getViewHeightScale();
		rc.right = m_rcKline.right / 5 * 4 + 35*getViewHeightScale();
		rc.top = m_fTitleHeight + m_rcKline.top + m_rcKline.bottom/1.8f;
		rc.bottom = m_rcKline.bottom  + 1 * getViewHeightScale();
		
		// Each bitmap is decoded on every draw and recycled right after drawing.
		Bitmap upbitmap = BitmapFactory.decodeResource(m_contextParent.getResources(), R.drawable.plus);
		QcGraphicHelper.drawBitmapCenter(canvas, upbitmap, rc, 255);
		upbitmap.recycle();
		
		RectF rc2 = new RectF();
		rc2.left = m_rcKline.right / 5 * 4 + 40*getViewHeightScale();
		rc2.right = m_rcKline.right / 5 * 4 + 55*getViewHeightScale();
		rc2.top = m_fTitleHeight + m_rcKline.top + m_rcKline.bottom/1.8f;
		rc2.bottom = m_rcKline.bottom  + 1 * getViewHeightScale();

		Bitmap downbitmap = BitmapFactory.decodeResource(m_contextParent.getResources(), R.drawable.minus);
		QcGraphicHelper.drawBitmapCenter(canvas, downbitmap, rc2, 255);
		downbitmap.recycle();
	}
	protected void drawAuth(Canvas canvas)
	{
		RectF rc = new RectF();
		rc.left  = m_fLeftAxis + 1 * getViewWidthScale();
		rc.right = m_rcExpressA.right - 1 * getViewWidthScale();
		// Icon area is the right third of the lower indicator area; onTouchEvent uses the same
		// rectangle as its tap target.
		rc.left += (rc.right - rc.left) / 3 * 2;
		rc.top = m_fTitleHeight + m_rcExpressA.top + 1 *getViewHeightScale();
		rc.bottom = m_rcExpressA.bottom  + 1 * getViewHeightScale();
		if (m_expressA != null && m_expressA.m_bLevel2Exp) {
			Bitmap bitmap = BitmapFactory.decodeResource(m_contextParent.getResources(), R.drawable.q_and_a);
			QcGraphicHelper.drawBitmapCenter(canvas, bitmap, rc, 255);
			bitmap.recycle();
		}
		
		return;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// Flings are consumed but have no effect; scrolling is handled in onScroll.
		return true;
	}
	
	/**
	 * Cleared while a history fetch runs in onScroll; while false, ordinary scrolling is ignored.
	 */
	protected boolean m_nRquestFlag = true;
	private float m_fScrollX = 0;
	/**
	 * Zoom level from 1 to 4, passed to getViewWidthScale to widen bars and to the indicator
	 * calculations.
	 */
	protected int upDown = 1;
	/**
	 * Set by a zoom tap so the next drawKline recomputes the window; cleared at the end of
	 * drawKline.
	 */
	protected boolean isUpDown = false;
	/**
	 * Allows one limit alert per direction until the next successful zoom sets it back to true.
	 */
	protected boolean isDialog = true;
	/**
	 * Value from setDExhand, copied into the data by onUpdateData when non-zero.
	 */
	protected double dExhandStr = 0;
	@Override
	/**
	 * 处理长按手势
	 */
	public void onLongPress(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();
		//如果指标按钮区长按，则弹出选择框
		if (m_rcExpressA.contains(x, y)) {
			// longClick stops the auth tap check in onTouchEvent from firing on the ACTION_UP that
			// ends this press.
			longClick = true;	
			//震动
			Vibrator vibrator = (Vibrator)(m_contextParent.getSystemService(Context.VIBRATOR_SERVICE));  
			// Vibrates 50 ms after a 200 ms delay, once (repeat -1); the thread then sleeps 200
			// ms.
			long []pattern = {200,50}; 
			vibrator.vibrate(pattern, -1);
			try {
				Thread.sleep(200);
			} catch (Exception e1) {
			}
			new AlertDialog.Builder(m_contextParent).setTitle("请选择指标")
			.setItems(QcExpressHelper.m_ayExpressName, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The chosen list index is saved as the lower indicator cursor when that area
					// is selected, so later taps cycle on from it.
					if(m_nCurSelExpress == 1) {
						m_nCurExpressA = which;
					} else {
						m_nCurExpressB = which;
					}	
					int nExpress = QcExpressHelper.getExpressByName(QcExpressHelper.m_ayExpressName[which]);
					switchExpress(nExpress);
				}
			}).show();
			
		}
	}
	
	/**
	 * 处理滑动手势
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if(m_klineData == null)
		{
			return true;
		}
			// A positive diff (dragging right) lowers the window start and shows older bars.
			float diff = e2.getX() - m_fScrollX;
			//滑动的数量乘以单根K线宽度即为当前X的偏移量
			int nMoveCount = (int) (diff / SINGLE_KLINE_WIDTH);
			if(nMoveCount != 0)
			{				
				int nNewBegin = m_nBeginPos - nMoveCount;						
				m_fScrollX += nMoveCount * SINGLE_KLINE_WIDTH;
				// Clamps at the newest bars, so the window never runs past the end of the data.
				if(nNewBegin >= m_klineData.size()-m_nMaxDataCount)
				{
					nNewBegin = m_klineData.size()-m_nMaxDataCount;
					offset = 0;
				}
				// Passing the oldest loaded bar triggers a blocking fetch of older bars, keyed by
				// the first bar's date (and time for types 46-48). m_nRquestFlag keeps a second
				// fetch from starting, and it is set back to true when the fetch ends.
				if(nNewBegin < 0 && m_nRquestFlag)
				{
					// Computed from the size before the prepend.
					offset = m_klineData.size()-m_nMaxDataCount ;
					
					try {
							int requestType;
					 		String strRequest = "";
							m_nRquestFlag = false;
							requestType = 7;
							switch (QcStockDetailActivity.m_nKlineType) {
							case 44:
							case 45:
								strRequest = QcRequestHelper.getStockDateDataRequest(m_klineData.m_strStockCode,m_klineData.m_ayDayData.get(0).m_nDate,m_nCount, QcStockDetailActivity.m_nKlineType);
								break;
							case 46:
							case 47:
							case 48:
								requestType = 49;
								strRequest = QcRequestHelper.getStockTimeDataRequest(
										m_klineData.m_strStockCode,
										m_klineData.m_ayDayData.get(0).m_nDate,
										m_klineData.m_ayDayData.get(0).m_nTime,
										m_nCount,
										QcStockDetailActivity.m_nKlineType);
								break;
							default:
								strRequest = QcRequestHelper.getStockDayDataRequest(m_klineData.m_strStockCode,m_klineData.m_ayDayData.get(0).m_nDate,m_nCount);
								break;
							}
							
							// Network call made inline on the gesture thread; the body is parsed
							// with the time-bar parser for type 49 and the day parser otherwise.
							strRequest = QcRequestHelper.requestWithNet(strRequest,QcRequestHelper.REQUEST_GZIP);	
							StockKlineData kline;
							if (requestType == 49) {
								kline = QcDataHelper.extractStockTimeKlineData(strRequest);
							} else {
								kline = QcDataHelper.extractStockKlineData(strRequest);
							}
							// addAll(0, ...) inserts the older bars in front, so the old first bar
							// ends up at index kline size; remove(int) then drops that bar.
							m_klineData.m_ayDayData.addAll(0, kline.m_ayDayData);
							m_klineData.m_ayDayData.remove(kline.m_ayDayData.size());
							// Both indicators are recomputed over the whole enlarged series so
							// their indices match the new bar positions.
							m_expressMA = QcExpressHelper.calcKlineExpress(1, m_klineData,getViewWidthScale(upDown),getViewHeightScale(),-1);
							if(m_expressMA != null)
								m_expressMA.m_viewParent = this;
							m_expressA = QcExpressHelper.calcKlineExpress(QcConfigHelper.getKExpressA(), m_klineData,getViewWidthScale(upDown),getViewHeightScale(),config);
							if(m_expressA != null)
								m_expressA.m_viewParent = this;
							// Window start is placed at the last of the newly added bars, near the
							// boundary between old and new data.
							m_nBeginPos = Math.max(0, kline.m_ayDayData.size()-1);
							int newBeginPos = m_nBeginPos;
							
							invalidate();
							recalcMaxMin(true);
							notifyParentLayout();
							m_nRquestFlag = true;
					} catch (Exception e) {
						
						e.printStackTrace();
						m_nRquestFlag = true;
					}
					
				}
				else
				{
					if(m_nRquestFlag)
					{
						// Only an actual change of start recomputes offset, rescales and redraws.
						// recalcMaxMin(true) also selects the last visible bar.
						if(m_nBeginPos != nNewBegin)
						{
							offset = m_klineData.size() - m_nMaxDataCount - nNewBegin;
							m_nBeginPos = nNewBegin;
							notifyParentLayout();
							recalcMaxMin(true);
							invalidate();							
						}
					}
				}
			}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		//点击某个指标区，则展现相应指标
		if (m_rcExpressA.contains(e.getX(), e.getY())) {
			// Cycles to the next indicator name, wrapping to the first after the last.
			if (m_nCurExpressA >= QcExpressHelper.m_ayExpressName.length  - 1) {
				m_nCurExpressA = 0;
			} else {
				m_nCurExpressA++;
			}
			switchExpress(QcExpressHelper.getExpressByName(QcExpressHelper.m_ayExpressName[m_nCurExpressA]));
		}
		// Every single tap re-reports the current selection to the parent.
		notifyParentLayout();
		return true;
	}

	/**
	 * 触摸事件响应
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {		

		int nAction = event.getAction();
		if(nAction == MotionEvent.ACTION_UP){
			RectF uprc = new RectF();
			// Must match the rectangles drawn in drawUpOrDown.
			uprc.left = m_rcKline.right / 5 * 4 + 10*getViewHeightScale();
			uprc.right = m_rcKline.right / 5 * 4 + 35*getViewHeightScale();
			uprc.top = m_fTitleHeight + m_rcKline.top + m_rcKline.bottom/1.8f;
			uprc.bottom = m_rcKline.bottom  + 1 * getViewHeightScale();
			
			RectF downrc = new RectF();
			downrc.left = m_rcKline.right / 5 * 4 + 40*getViewHeightScale();
			downrc.right = m_rcKline.right / 5 * 4 + 55*getViewHeightScale();
			downrc.top = m_fTitleHeight + m_rcKline.top + m_rcKline.bottom/1.8f;
			downrc.bottom = m_rcKline.bottom  + 1 * getViewHeightScale();
			
			if(m_expressMA!= null && uprc.contains(event.getX(), event.getY()))
			{
				// Zoom is capped at level 4 and floored at level 1. A successful step recomputes
				// the indicators at the new width scale and flags drawKline to recompute the
				// window.
				if(upDown < 4){
					upDown++;
					refreshZBData();		
					isUpDown = true;
					isDialog = true;
				}else if (isDialog){
					showAdAlert("温馨提示", "已经放大到最大级别了");
					isDialog = false;
				}
				invalidate();
			}
			
			if(m_expressMA!= null && downrc.contains(event.getX(), event.getY()))
			{
				if(upDown > 1){
					upDown--;
					refreshZBData();
					isUpDown = true;
					isDialog = true;
				}else if (isDialog){
					showAdAlert("温馨提示", "已经缩小到最小级别了");
					isDialog = false;
				}
				invalidate();
			}
			// Hides the date label that drawKline shows while pressed.
			state_down = false;
			
			// When the first auth code is not 1 and the press was not a long press, a tap on the
			// icon area shows the auth dialog, but only when the lower indicator has m_bLevel2Exp
			// set. When the code is 1, the indicators are shown and the selection is re-reported.
			if(QcRequestHelper.m_authCode[0] != 1 && !longClick)
			{			
				RectF rc = new RectF();
				rc.left  = m_fLeftAxis + 1 * getViewWidthScale();
				rc.right = m_rcExpressA.right - 1 * getViewWidthScale();
				rc.left += (rc.right - rc.left) / 3 * 2;
				rc.top = m_fTitleHeight + m_rcExpressA.top + 1 *getViewHeightScale();
				rc.bottom = m_rcExpressA.bottom  + 1 * getViewHeightScale();
				if (m_expressA != null && m_expressA.m_bLevel2Exp) {
					if(rc.contains(event.getX(), event.getY()))
					{
						boolean isLogin = QcRequestHelper.isLogined();
						showAuthAlert(isLogin);
					}
				}
				invalidate();
			}else if (QcRequestHelper.m_authCode[0] == 1){
				m_bShowExpress = true;
				notifyParentLayout();
							
				invalidate();
			}
		}
		else if(nAction == MotionEvent.ACTION_DOWN)
		{
			longClick = false;
			state_down = true;
			invalidate();
		}

		// Every event, including the handled ACTION_UP and ACTION_DOWN, is also fed to the gesture
		// detector, which calls onDown, onScroll, onSingleTapUp and onLongPress.
		return m_gestureHandler.onTouchEvent(event);
	}

	/**
	 * 处理轨迹球事件
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_MOVE && event.getHistorySize() > 0
				&& m_klineData != null)
		{		
			// Direction comes from the current x against the first historical sample: positive
			// steps right, negative steps left, zero does nothing.
			float fDistance = event.getX() - event.getHistoricalX(0);
			if(fDistance > 0)
			{
				stepRight();
			}
			else if(fDistance < 0)
			{
				stepLeft();
			}
		}
		
		return true;
	}
    
	/**
	 * 接收K线数据：类型3为增量刷新，仅在日K且最后一根为当天时重算指标；其余类型整体替换K线数据
	 */
    @Override
    public void onUpdateData(Object data, int nDataType)
	{
		// Applies the value from setDExhand to the data currently held, before any new data
		// replaces it.
		if(dExhandStr != 0 && m_klineData != null)
		{	
			m_klineData.dExhandStr = dExhandStr;
		}
		if(nDataType == 7
				|| nDataType == 49
				|| nDataType == 50
				|| nDataType == 3) 
		{
			StockKlineData tempKline = (StockKlineData) data;
			
			int nSize = tempKline.size();
			// Type 3 is the incremental path. It acts only for kline type 7 with a window already
			// set, and recomputes only when the bar at m_nStopPos-1 has today's date in yyyyMMdd
			// form and the first auth code is 1.
			if(nDataType != 7
					&& nDataType != 49
					&& nDataType != 50)
			{
				if(tempKline != null 
						&& QcStockDetailActivity.m_nKlineType == 7 && m_nStopPos > 0)
				{
					m_klineData = tempKline;
					int tempDay = m_klineData.m_ayDayData.get(m_nStopPos-1).m_nDate;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					int today =Integer.valueOf(sdf.format(new Date()));
					if(today == tempDay && QcRequestHelper.m_authCode[0] == 1){
						m_expressMA = QcExpressHelper.calcKlineExpress(1, m_klineData,getViewWidthScale(upDown),getViewHeightScale(),-1);
						if (m_expressMA != null) {
							m_expressMA.m_viewParent = this;
						}
						m_expressA = QcExpressHelper.calcKlineExpress(QcConfigHelper.getKExpressA(), m_klineData,getViewWidthScale(upDown),getViewHeightScale(),config);
						if (m_expressA != null) {
							m_expressA.m_viewParent = this;
						}
						invalidate();
						// false keeps the current window and selection, so a live refresh does not
						// move the view; the parent is told only when the last bar is selected.
						recalcMaxMin(false);
						if(getCurSelect()+1 == m_klineData.size())
						{
							notifyParentLayout();
						}
					}
				}
			}
			else
			{
				// Full replacement: indicators are rebuilt and the window jumps to the newest
				// bars, selecting the last one through recalcMaxMin(true).
				m_klineData = tempKline;
				m_expressMA = QcExpressHelper.calcKlineExpress(1, m_klineData,getViewWidthScale(upDown),getViewHeightScale(),-1);
				if (m_expressMA != null) {
					m_expressMA.m_viewParent = this;
				}
				m_expressA = QcExpressHelper.calcKlineExpress(QcConfigHelper.getKExpressA(), m_klineData,getViewWidthScale(upDown),getViewHeightScale(),config);
				if (m_expressA != null) {
					m_expressA.m_viewParent = this;
				}
				m_nBeginPos = Math.max(0, nSize - m_nMaxDataCount);
				invalidate();
				recalcMaxMin(true);
				notifyParentLayout();
			}
			if(!clickAlertInfo)
			{
				clickAlertInfo = true;
				Toast.makeText(m_contextParent, "你知道吗？点击或者长按指标可以切换哦~",Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 获取最值，包括主图和指标
	 */
	protected void recalcMaxMin(boolean location) {
		if(m_klineData != null)
		{
			// Starts from the first visible bar's high and low, so m_nBeginPos must be a valid
			// index whenever data exists.
			m_nMaxPrice = m_klineData.m_ayDayData.get(m_nBeginPos).m_nHiPrice;
			m_nMinPrice = m_klineData.m_ayDayData.get(m_nBeginPos).m_nLoPrice;
			// true recomputes the stop position and moves the selection to the last visible bar;
			// false reuses the existing m_nStopPos.
			if(location){
				m_nStopPos = Math.min(m_klineData.size(), m_nBeginPos + m_nMaxDataCount);
				m_nCurSelect = m_nStopPos - 1;
			}
			for (int i = m_nBeginPos; i < m_nStopPos; i++) {
				m_nMaxPrice = Math.max(m_klineData.m_ayDayData.get(i).m_nHiPrice, m_nMaxPrice);
				m_nMinPrice = Math.min(m_klineData.m_ayDayData.get(i).m_nLoPrice, m_nMinPrice);
			}
			// The moving-average bounds over the same window widen the range (truncated to int),
			// so the overlay lines stay inside the price area.
			if (m_expressMA != null) {
				m_expressMA.calcBoundValues(m_nBeginPos, m_nStopPos);
				m_nMaxPrice = Math.max((int)m_expressMA.m_dMaxValue, m_nMaxPrice);
				m_nMinPrice = Math.min((int)m_expressMA.m_dMinValue, m_nMinPrice);
			}			
		}else
		{
			m_nMaxPrice = 0;
			m_nMinPrice = 0;
		}
		if (m_expressMA != null) {
			// Pushes the final range back to the overlay so that it plots on the candles' scale.
			m_expressMA.setBoundValues(m_nMaxPrice, m_nMinPrice);
		}
	}

	/**
	 * 释放资源
	 */
	@Override
	public void release() {
		if (m_klineData != null) {
			m_klineData.release();
		}
		// Cleared so drawKline and the axis drawing return early until new data arrives.
		m_klineData = null;
		
		if(m_expressMA != null){
			m_expressMA.release();	
		}
		if (m_expressA != null) {
			m_expressA.release();
		}
	}
	
	/**
     * 计算各种坐标系参数，用以确定Kline和Express的绘制范围
     */
	protected void resize(Paint paint)
	{
		// Base sizes are reset on every call before scaling, so repeated calls do not compound the
		// scale factors. Only the bar width and the right margin use the zoom level.
		m_fLeftAxis = 40;			//坐标轴左侧留白
		SINGLE_KLINE_WIDTH = 6;			//单根K线的宽度
		KLINE_MARGIN = 6;			//K线的间隔
		m_fBottomAxis = 15;			//界面底边留白
		m_fRightMargin = 4;			//屏幕右边的留白
		m_fTitleHeight = 14;			//标题区域高度
		m_fTopMargin = 4;				//界面顶边留白
		SINGLE_KLINE_WIDTH *= getViewWidthScale(upDown);
		KLINE_MARGIN *= getViewWidthScale();
		m_fBottomAxis *= getViewHeightScale();
		m_fLeftAxis *= getViewWidthScale();
		m_fRightMargin *= getViewWidthScale(upDown);
		m_fTitleHeight *= getViewHeightScale();
		m_fTopMargin *= getViewHeightScale();
		
		//计算最多显示的K线数量
		float nWidth = getWidth() - m_fRightMargin;
		float nHeight = getHeight() - m_fTopMargin;

		//把可用高度分成4份，K线区占2.5份，指标区占1.5份
		float unit = (nHeight - m_fBottomAxis - 2 * m_fTitleHeight) / 4;
		m_fMainHeight = (nHeight - m_fBottomAxis - 2 * m_fTitleHeight) / 2 + unit / 2;
		m_fExpressHeight = unit / 2 * 3;
		m_fExpressY = m_fTopMargin + m_fTitleHeight + m_fMainHeight;
		//重新计算最多显示多少根K线
		m_nMaxDataCount = (int) ((nWidth - m_fLeftAxis - KLINE_MARGIN) / SINGLE_KLINE_WIDTH);

		//计算K线区域的矩形
		m_rcKline.left = 0;
		// Both rectangles span the full view width and stop one scaled pixel above the next
		// region; they are the touch targets for the press, tap and long-press tests.
		m_rcKline.right = getWidth();
		m_rcKline.top = m_fTopMargin;
		m_rcKline.bottom = m_fTopMargin + m_fTitleHeight + m_fMainHeight - 1*getViewHeightScale();
		
		//计算指标区域A的矩形
		m_rcExpressA.left = 0;
		m_rcExpressA.right = getWidth();
		m_rcExpressA.top = m_fExpressY;
		m_rcExpressA.bottom = m_fExpressY + m_fTitleHeight + m_fExpressHeight - 1*getViewHeightScale();
	}
	
	/**
	 * 设置股票基本信息
	 * 参数 StockInfo
	 */
	@Override
	public void setStockInfo(QcStockInfo stockInfo)
	{
		
		super.setStockInfo(stockInfo);
		// Old data and indicators are dropped so the previous stock is not drawn while the new one
		// loads.
		m_klineData = null;
		m_expressMA = null;
		m_expressA = null;
		invalidate();
		
	}
	
	/**
	 * 把当前选项向左移动一个
	 */
	protected void stepLeft() {
		int nNext = m_nCurSelect - 1;
		// Moving past the window start slides the window one bar left. recalcMaxMin(true) resets
		// the selection, which is then set to nNext below.
		if (nNext >= 0) {
			if (nNext < m_nBeginPos) {
				m_nBeginPos--;
				recalcMaxMin(true);
			}

			if (m_nCurSelect != nNext) {
				m_nCurSelect = nNext;
				invalidate();
				notifyParentLayout();
			}
		}
	}
	
	/**
	 * 把当前选项向右移动一个
	 */
	protected void stepRight() {
		int nNext = m_nCurSelect + 1;
		// Reads m_klineData without a null check, so data must be loaded; onTrackballEvent checks
		// this before calling.
		if (nNext < m_klineData.size()) {
			// Moving past the window end slides the window one bar right and selects the new last
			// bar.
			if (nNext >= m_nStopPos) {
				m_nBeginPos++;
				recalcMaxMin(true);
				m_nCurSelect = nNext;
				invalidate();
				notifyParentLayout();
			}

			if (m_nCurSelect != nNext) {
				m_nCurSelect = nNext;
				invalidate();
				notifyParentLayout();
			}
		}
	}
	
	 /**
     * 切换指标
     * 参数 nExperess 新的指标类型
     */
	public void switchExpress(int nNewExpress) {
		QcExpressData curExpress = null;
		// Only the lower indicator is considered, so nothing changes unless its area was selected
		// in onDown and m_expressA exists.
		if(m_nCurSelExpress == 1)
		{
			curExpress = m_expressA;
		}
		if (curExpress != null) {
			int nCurExpType = curExpress.getExpressType();
			// Picking the current type only redraws. Otherwise the indicator is recomputed for the
			// current data and zoom, and the choice is saved, with a toast if saving fails.
			if (nCurExpType == nNewExpress) {				
			} else {
				if(m_nCurSelExpress == 1)
				{
					m_expressA = QcExpressHelper.calcKlineExpress(nNewExpress, m_klineData,getViewWidthScale(upDown),getViewHeightScale(),config);
					m_expressA.m_viewParent = this;
					if (!QcConfigHelper.saveKExpressA(nNewExpress)) {
						Toast.makeText(m_contextParent, "Express Save Fail", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (!QcConfigHelper.saveKExpressB(nNewExpress)) {
						Toast.makeText(m_contextParent, "Express Save Fail", Toast.LENGTH_SHORT).show();
					}
				}
			}
			invalidate();
		}
	}
	 /**
     * 按当前缩放级别重新计算指标
     */
	protected void refreshZBData()
	{
		// Recomputes both indicators with the width scale of the current zoom level; called after
		// each zoom step.
		m_expressMA = QcExpressHelper.calcKlineExpress(1, m_klineData,getViewWidthScale(upDown),getViewHeightScale(),-1);
		if (m_expressMA != null) {
			m_expressMA.m_viewParent = this;
		}
		m_expressA = QcExpressHelper.calcKlineExpress(QcConfigHelper.getKExpressA(), m_klineData,getViewWidthScale(upDown),getViewHeightScale(),config);
		if (m_expressA != null) {
			m_expressA.m_viewParent = this;
		}
	}
	
		
	@Override
	protected void refreshView() {
		if(stockLayout != null)
		{		
			// Reloads the stock record by code, marks it for refresh, hands it to the layout and
			// asks the layout to request data again.
			stockLayout.switchStockDetail(3,true);
			QcStockInfo stockInfo = DataBaseUtil.getStock(m_curStock.m_strCode);
			stockInfo.m_nRefresh = true;
			stockLayout.setStockInfo(stockInfo);
			stockLayout.requestData();
			invalidate();
		}
	}

	/**
	 * Held until the next onUpdateData, which copies it into the chart data when non-zero.
	 */
	public void setDExhand(double dExhandStr) {
		this.dExhandStr = dExhandStr;
	}
	
	
	/**
	 * Affects only indicator calculations made after this call.
	 */
	public void setConfiguration(int nOrientation) {
		this.config = nOrientation;
	}
}
