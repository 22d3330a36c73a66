/*
 * Draws an intraday trend chart for the current stock: a 4x4 grid, a price polyline with a
 * gradient fill beneath it, an average-price line, and price and percentage labels on both sides.
 * onUpdateData feeds it: type 2 supplies the per-minute trend points and type 3 supplies the high,
 * low and previous close that fix the vertical range. That range is made symmetric around the
 * previous close using calcSwing. onDraw recomputes the layout from the view size on every pass,
 * then draws the grid, the lines and the labels. setStockInfo resets all state through initData,
 * and a tap inside the plot toggles the axis labels.
 */
package tccj.quoteclient.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

import tccj.quoteclient.Layout.QcBaseDetailLayout;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.Model.StockRealtimeData;
import tccj.quoteclient.Model.StockTrendData;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcGraphicHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.QcStructDefiner;
import tccj.quoteclient.Util.DataBaseUtil;

public class QcStockTrendView extends QcBaseView {

	private QcBaseDetailLayout stockLayout;
	
	public void setStockLayout(QcBaseDetailLayout stockLayout) {
		this.stockLayout = stockLayout;
	}

	protected Context m_contextParent = null;													// 上下文
	private final int m_clrLine = Color.rgb(171, 170, 170);										// 线条填充颜色
	
	protected float m_fLeftAxis = 31;															// 左侧留余量
	protected float m_fMainHeight = 0;															// 左侧绘图区域高度
	protected float m_fMainWidth = 0;															// 左侧绘图区域宽度
	protected float m_fRightAxis = 31;															// 右侧留余量
	protected float m_fVolHeight = 0;															// 绘图区下方成交量高度
	
	protected int m_nHiPrice = 0;																// 当日最高价
	protected int m_nLoPrice = 0;																// 当日最低价
	protected int m_nPreClose = 0;																// 前收盘价
	
	protected StockTrendData m_trendData = null;												// 数据
	private boolean isShowAxisY = true;															// 是否显示涨跌幅和价格纵坐标
	/**
	 * These values come from setVolumnratioAndGross and are copied into each newly arriving trend
	 * object; a ratio of 0 or a null total counts as unset.
	 */
	private double m_fVolumnRatio;
	private String zongE;
	
	public QcStockTrendView(Context context) {
		super(context);
		
		// 初始化配置
		m_contextParent = context;
	}
	
	public QcStockTrendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// 初始化配置
		m_contextParent = context;
	}

	public QcStockTrendView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		// 初始化配置
		m_contextParent = context;
	}

	/**
	 * Returns the larger distance of the high or the low from the base; for example, hi 11000, lo
	 * 9500 and base 10000 give max(1000, 500) = 1000, so the chart spans base ± 1000.
	 */
	protected int calcSwing(int nHi, int nLow, int nBase) {
		int nDiff = Math.abs(nHi - nBase);
		return Math.max(nDiff, Math.abs(nLow - nBase));
	}

	public void setWidthAndHeight(float width, float height) {
		this.m_rawWidth=width;
		this.m_rawHeight=height;
	}
	
	// 画Y轴(价格)
	@SuppressLint("DefaultLocale")
	protected void drawAxisY(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(11 * super.getViewWidthScale());
		float fStep = m_fMainHeight / 4.0f;												// 每一格的高度
		int nSwing = this.calcSwing(m_nHiPrice, m_nLoPrice, m_nPreClose);				// 绘制上下界限
		// Integer half of the swing, so the five labels sit at preClose+2s, +s, 0, -s, -2s; swing
		// 1000 with preClose 10000 gives 11000, 10500, 10000, 9500 and 9000.
		int nPriceStep = nSwing / 2;													// 每一格的价格变化量
		
		for (int i = 0; i <= 4; i++) {
			int nCurPrice = m_nPreClose + (2-i) * nPriceStep;							// 当前节点的价格
			int nColor = QcGraphicHelper.getTextColor(nCurPrice, m_nPreClose);			// 设置颜色
			paint.setColor(nColor);
			String strPrice = QcDataHelper.double2StrLimited((double)nCurPrice / 1000.0, 2, 5);		// 格式化成字符串(限定长度)
			// The percentage is the step offset relative to the previous close; with step 500 and
			// preClose 10000 the top row reads 5.00%. A leading minus is stripped so the lower
			// rows show only the magnitude, while the colour carries the direction.
			String strRatio = QcDataHelper.formatDataNull(String.format("%.2f%%",(2-i) * nPriceStep * 100.0f / m_nPreClose),2);
			if (strRatio.charAt(0) == '-') {
				strRatio = strRatio.substring(1);
			}
			int nAlign;
			// The top two rows use flag 8 and the rest use 16, OR-ed with 1 for the left price
			// labels drawn at x=0 and with 2 for the right percentages drawn at the view width.
			if (i == 0 || i == 1)
				nAlign = 8;
			else
				nAlign = 16;
			QcGraphicHelper.drawText(strPrice, canvas, paint, 0, fStep * i, 1 | nAlign);
			QcGraphicHelper.drawText(strRatio, canvas, paint, getWidth(), fStep * i, 2 | nAlign);
		}
	}
	
	// 画网格
	protected void drawGrid(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(m_clrLine);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1 * super.getViewWidthScale());
		float fStep = m_fMainHeight / 4.0f;													// 每个单元格高度
		float fWidth = m_fMainWidth / 4.0f;													// 每个单元格宽度
		
		// 绘制横线和竖线
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < 5; i++) {
			if (i == 0 || i == 4 || i == 2) {
				paint.setStrokeWidth(1 * super.getViewWidthScale());
				canvas.drawLine(m_fLeftAxis * super.getViewWidthScale(), fStep * i, this.getWidth()- m_fRightAxis * super.getViewWidthScale(), fStep * i, paint);
				canvas.drawLine(i * fWidth + m_fLeftAxis * super.getViewWidthScale(), 0, i * fWidth + m_fLeftAxis * super.getViewWidthScale(), m_fMainHeight, paint);
			} else {
				QcGraphicHelper.paintDashLine(m_fLeftAxis * super.getViewWidthScale(), fStep * i, this.getWidth()- m_fRightAxis * super.getViewWidthScale(), fStep * i, 1 * super.getViewWidthScale(), canvas, m_clrLine, QcGraphicHelper.QcDashLineType.DT_DotDash);
				QcGraphicHelper.paintDashLine(m_fLeftAxis * super.getViewWidthScale() + i * fWidth, 0, m_fLeftAxis * super.getViewWidthScale() + i * fWidth, m_fMainHeight, 1 * super.getViewWidthScale(), canvas, m_clrLine, QcGraphicHelper.QcDashLineType.DT_DotDash);
				
			}
		}
	}
	
	// 画走势线
	protected void drawTrendLine(Canvas canvas) {
		if (m_trendData == null)
			return;
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		ArrayList<Integer> ayData = new ArrayList<Integer>();
		ArrayList<Integer> ayAvg = new ArrayList<Integer>();
		// Builds the price series and the average series in step. The average is money divided by
		// volume times 1000, putting it in the same thousandths as prices; money 50000 with volume
		// 5000 gives 10000. A point with zero volume repeats the previous average, or 0 if it is
		// the first point.
		for (int i = 0; i < m_trendData.m_ayMinData.size(); i++) {
			ayData.add(m_trendData.m_ayMinData.get(i).m_nNewPrice);
			// 均价 = 成交额 / 成交量；无成交量时沿用上一个均价
			double dTotalMoney = m_trendData.m_ayMinData.get(i).m_dMoney;
			int nTotalVol = m_trendData.m_ayMinData.get(i).m_nVolumn;
			int nAvg = 0;
			if (nTotalVol != 0) {
				nAvg = (int)(dTotalMoney / nTotalVol * 1000);
			} else {
				if (ayAvg.size() > 0) {
					nAvg = ayAvg.get(ayAvg.size() - 1);
				}
			}
			ayAvg.add(nAvg);
		}

		// The plot width excludes both scaled margins and a further scaled 2 units.
		float fWidth = getWidth() - m_fLeftAxis * super.getViewWidthScale() - m_fRightAxis * super.getViewWidthScale() - 2 * super.getViewWidthScale();
		
		int nSwing = this.calcSwing(m_nHiPrice, m_nLoPrice, m_nPreClose);
		// 画走势线
		paint.setColor(Color.rgb(85, 107, 129));
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1f * super.getViewWidthScale());
		// Points are mapped between a top of preClose+swing and a bottom of preClose-swing, with
		// the constant 240 passed to the helper; the result holds interleaved x,y pairs.
		float[] fPos = QcGraphicHelper.getPolyLinePos(ayData, m_fMainHeight,fWidth, m_nPreClose + nSwing, m_nPreClose - nSwing,240);
		if (fPos != null) {
			int nCount = fPos.length / 2;
			// The fill path starts at the chart bottom under the first point and follows points 0
			// to n-2. It then steps to the last point and drops back to the bottom, and that
			// region is painted with a light-blue-to-white gradient at alpha 190.
			Path path = new Path();
			path.moveTo(fPos[0] + m_fLeftAxis * super.getViewWidthScale(), m_fMainHeight);
			for (int i = 0; i < nCount - 1; i++) {
			  canvas.drawLine(m_fLeftAxis * super.getViewWidthScale() + fPos[i * 2] + 1  * super.getViewWidthScale(), fPos[i * 2 + 1], m_fLeftAxis * super.getViewWidthScale() + fPos[i * 2 + 2] + 1 * super.getViewWidthScale(), fPos[i * 2 + 3], paint);
		      path.lineTo(m_fLeftAxis * super.getViewWidthScale() + fPos[i * 2] + 1 * super.getViewWidthScale(), fPos[i * 2 + 1]);
		    }
			path.lineTo(fPos[nCount * 2 - 2] + m_fLeftAxis * super.getViewWidthScale() + 2 * super.getViewWidthScale(), fPos[nCount * 2 - 1] + 1 * super.getViewHeightScale());
			path.lineTo(fPos[nCount * 2 - 2] + m_fLeftAxis * super.getViewWidthScale() + 2 * super.getViewWidthScale(), m_fMainHeight);
			Paint p = new Paint();
			LinearGradient lg=new LinearGradient(m_fLeftAxis * super.getViewWidthScale() + 1 * super.getViewWidthScale(), 0, m_fLeftAxis * super.getViewWidthScale() + 1 * super.getViewWidthScale(), m_fMainHeight,Color.rgb(190, 228, 254),Color.rgb(255, 255, 255),Shader.TileMode.MIRROR);    
			p.setShader(lg);
			p.setAlpha(190);
			canvas.drawPath(path, p);
		}
		// Index markets and codes classed as type 2 stop here, so they get no average line.
		if (QcStructDefiner.QcMarketType.makeIndexMarket(m_curStock.m_nMarket) || this.isBroadStock() == 2)
			return;
		// 画均价线
		paint.setColor(Color.rgb(56, 142, 254));
		paint.setStrokeWidth(1 * super.getViewWidthScale());
		fPos = QcGraphicHelper.getPolyLinePos(ayAvg, m_fMainHeight, fWidth,m_nPreClose + nSwing, m_nPreClose - nSwing, 240);
		if (fPos == null)
			return;
		int nCount = fPos.length / 2;
		for (int i = 0; i < nCount - 1; i++) {
			canvas.drawLine(m_fLeftAxis * super.getViewWidthScale() + fPos[i * 2] + 1 * super.getViewWidthScale(), fPos[i * 2 + 1], m_fLeftAxis * super.getViewWidthScale() + fPos[i * 2 + 2] + 1 * super.getViewWidthScale(), fPos[i * 2 + 3], paint);
		}
		
	}
	
	/** 判断大盘，板块，沪市指数 深圳指数**/
	private int isBroadStock() {
		int  nType = 0;
		if (m_trendData != null) {
			// Returns 1 for SH00 or SZ39 prefixes, 2 for BK and otherwise 0; only the value 2 is
			// checked by drawTrendLine.
			if (m_trendData.m_strStockCode.startsWith("SH00") || m_trendData.m_strStockCode.startsWith("SZ39")) {
				nType = 1;
			}
			if (m_trendData.m_strStockCode.startsWith("BK")) {
				nType = 2;
			}
		}
		return nType;
	}
	
	@Override
	public void getRequestData(ArrayList<String> ayRequest,
			ArrayList<Integer> ayRequestType) {
		
		if (ayRequest == null || ayRequestType == null)
			return;
		if (m_curStock == null)
			return;
		
		{
			// Queues one trend request tagged type 2, which matches the branch in onUpdateData
			// that stores the trend data.
			String strRequest = QcRequestHelper.getStockTrendRequest(m_curStock.m_strCode);			
			ayRequest.add(strRequest);
			ayRequestType.add(2);			
		}
	}
	
	/** 重绘
	 * @param canvas - 画布
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// A loading message is shown until trend data has arrived or after initData has cleared
		// it.
		if (m_trendData == null) {
			paint.setStyle(Paint.Style.FILL); //设置画笔模式为填充
			paint.setColor(Color.BLACK); //设置画笔颜色为黑色
			paint.setTextSize(12 * super.getViewWidthScale());//设置字体大小
			canvas.drawText("正在加载数据...", 30 * super.getViewWidthScale(),30 * super.getViewHeightScale(), paint);
		}else {
			// resize must run first because the grid, the line and the label code all read the
			// main height and width it sets.
			resize(canvas, paint);								// 重置量
			drawGrid(canvas);									// 画网格线
			// An exception while drawing the lines is caught, so the label step can still run.
			try {
				drawTrendLine(canvas);							// 画走势线
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (m_trendData != null && isShowAxisY) {
				drawAxisY(canvas);								// 画Y轴(价格)
			}
		}
	}
	
	// Touch事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int nAction = event.getAction();
		// Lifting a finger inside the plot area toggles the side labels and redraws.
		if(nAction == MotionEvent.ACTION_UP){
			RectF rectF = new RectF();
			rectF.left = (m_fLeftAxis + 1) * super.getViewWidthScale();
			rectF.top = 0;
			
			rectF.right = this.getWidth() - m_fRightAxis * super.getViewWidthScale() - 1  * super.getViewWidthScale();
			rectF.bottom = m_fMainHeight;
			if (rectF.contains(event.getX(), event.getY())) {
				isShowAxisY = !isShowAxisY;
				this.invalidate();
			}
		
			RectF rc = new RectF();
			rc.top = m_fMainHeight + m_fVolHeight;
			rc.left = 0;
			rc.bottom = rc.top ;
			rc.right = this.getWidth() - m_fRightAxis;
			boolean bLogined = QcRequestHelper.isLogined();		
			if (rc.contains(event.getX(), event.getY()) && (QcRequestHelper.m_authCode[0] != 1 || !bLogined)) {
				showAuthAlert(bLogined);
			}
		}
		// Always returning true keeps this view receiving the rest of each gesture.
		return true;
	}
	
	// 刷新
	@Override
	protected void refreshView() {
		// Same sequence as the transaction view, but it switches the layout to detail 1; this does
		// nothing without an attached layout.
		if (stockLayout!=null) {
			QcStockInfo stockInfo = DataBaseUtil.getStock(m_curStock.m_strCode);
			stockLayout.switchStockDetail(1, true);
			stockInfo.m_nRefresh = true;
			stockLayout.setStockInfo(stockInfo);
			stockLayout.requestData();
			invalidate();
		}
	}
	
	@Override
	public void onUpdateData(Object data, int nDataType) {
		// Type 2 replaces the trend data and injects the stored ratio and total; type 3 updates
		// only the price range fields. Any other type just triggers a redraw.
		if (nDataType == 2) {
			m_trendData = (StockTrendData)data;
			if(m_fVolumnRatio!=0){
				m_trendData.m_fVolumnRatio = m_fVolumnRatio;
			}
			if(zongE!=null){
				m_trendData.zongE = zongE;
			}
        } else if (nDataType == 3) {
        	StockRealtimeData realData = (StockRealtimeData)data;
        	m_nHiPrice = realData.m_nHiPrice;
        	m_nLoPrice = realData.m_nLoPrice;
        	m_nPreClose = realData.m_nPreClose;
        }
		invalidate();
	}
	
	/** 重置量(绘制对象的数据是从下面拿取) ***/
	protected void resize(Canvas canvas, Paint paint) {
		// The main area takes the full view height, and its width subtracts the scaled left margin
		// twice.
		m_fMainHeight = getHeight();
		m_fMainWidth = getWidth()- m_fLeftAxis * super.getViewWidthScale() * 2;
		m_fVolHeight = m_fMainHeight / 2;
	}
	
	@Override
	public void setStockInfo(QcStockInfo info) {
		// The base class stores the new stock first, then all chart state is reset so stale data
		// is not drawn.
		super.setStockInfo(info);
		initData();
		invalidate();
	}
	
	@Override
	public void release() {
		if (m_trendData != null)
			m_trendData.release();
		m_trendData = null;
	}
	
	// 初始化数据
	protected void initData() {
		// Clearing the trend data and prices sends onDraw back to the loading message until new
		// updates arrive, and the margins return to their default of 31.
		m_trendData = null;
		first = true;
		m_fLeftAxis = 31;						// 左侧留余量
		m_fMainHeight = 0;						// 左侧绘图区域高度
		m_fMainWidth = 0;						// 左侧绘图区域宽度
		m_fRightAxis = 31;						// 右侧留余量
		m_fVolHeight = 0;						// 绘图区下方成交量高度
		m_nHiPrice = 0;							// 当日最高价
		m_nLoPrice = 0;							// 当日最低价
		m_nPreClose = 0;						// 前收盘价
	}

	private boolean first=true; 
	/**
	 * The values are only stored here; they reach the chart on the next type 2 update, and trend
	 * data already held is not changed.
	 */
	public void setVolumnratioAndGross(double fVolumnratio, String zongE) {
		this.m_fVolumnRatio=fVolumnratio;
		this.zongE=zongE;
	}
}
