/*
 * Draws a main-fund money-flow bar chart for four periods, with a frame, dotted grid lines, period
 * labels and a symmetric value axis. onUpdateData stores the money-flow record from data type 11
 * and invalidates the view, and onDraw then reads that shared field. Until data arrives, only the
 * title, frame, grid and period labels are drawn. All coordinates are raw units in a 320x270
 * design space, multiplied by the view's width or height scale factor.
 */
package tccj.quoteclient.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tccj.quoteclient.Model.StockEvaluate.StockEvaluateData;
import tccj.quoteclient.Model.StockEvaluate.StockMoneyFlowData;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcGraphicHelper;

/**
 * 个股主力资金流向视图
 */


public class QcStockMoneyFlowView extends QcBaseView {
	
	/**
	 * Stays null until onUpdateData receives type 11. While it is null, onDraw stops before
	 * drawing the axis values and bars.
	 */
	protected StockMoneyFlowData m_flowData = null;
	/**
	 * Bar width in raw units, added to each bar's left edge.
	 */
	protected float m_fChartWidth = 20;
	/**
	 * Bottom edge of the chart frame in raw units. The period labels sit 30 units below it.
	 */
	protected float m_fHeight = 210;
	/**
	 * Right edge of the frame in raw units. The dotted grid lines stop one unit short of it.
	 */
	protected float m_fWidth = 305;
	protected String[] m_dateArea = {"3日", "5日", "10日", "20日"};

	public QcStockMoneyFlowView(Context context) {
		super(context);
		m_rawWidth = 320;
		m_rawHeight = 270;
	}

	public QcStockMoneyFlowView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		m_rawWidth = 320;
		m_rawHeight = 270;
	}

	public QcStockMoneyFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_rawWidth = 320;
		m_rawHeight = 270;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint paint = new Paint();
		paint.setARGB(0, 0, 0, 0);
		
		Paint font_Paint = new Paint();
		font_Paint.setAntiAlias(true);
		font_Paint.setColor(Color.BLACK);
		font_Paint.setTextSize(12*getViewWidthScale());
		
		//画标题
		QcGraphicHelper.drawText("主力资金流向(万元)", canvas, font_Paint, 20*getViewWidthScale(), 30*getViewHeightScale(), 1);
		paint.setARGB(100, 54, 125, 141);
		paint.setStyle(Paint.Style.STROKE);
		//画外框
		canvas.drawRect(m_fWidth*getViewWidthScale(), m_fHeight*getViewHeightScale(), 40*getViewWidthScale(), 40*getViewHeightScale(), paint);
		
		int i;
		// Five lines at raw y 70, 98, 126, 154 and 182. The middle one, at 126, is the zero
		// baseline the bars grow from.
		for(i = 0; i <= 4; i++){
			//画中间虚线
			QcGraphicHelper.paintDashLine(41*getViewWidthScale(), (i*28 + 70)*getViewHeightScale(), (m_fWidth-1)*getViewWidthScale(), (i*28 + 70)*getViewHeightScale(), 1*getViewWidthScale(), canvas, 
					Color.GRAY, QcGraphicHelper.QcDashLineType.DT_DotDot2);
		}

		// Labels start at raw x 60 and are spaced 63 apart: 60, 123, 186 and 249.
		for(i = 0; i < 4; i++){
			//画时间
			String text = m_dateArea[i];
			float xPos = (60 + i*63)*getViewWidthScale();
			float yBase = (m_fHeight + 30);
			QcGraphicHelper.drawText(text, canvas, font_Paint, xPos, yBase*getViewHeightScale(), 1);
		}
		
		if(m_flowData == null){
			return;
		}
		
		// The order here fixes each bar's column: index i is drawn at raw x 60 + i*64.
		List<Double> list = new ArrayList<Double>();
		
		list.add(m_flowData.ThreeMainMoney);
		list.add(m_flowData.FiveMainMoney); 
		list.add(m_flowData.TenMainMoney);
		list.add(m_flowData.TwentyMainMoney);
		
		font_Paint.setTextSize(10*getViewWidthScale());
		QcGraphicHelper.drawText("0", canvas, font_Paint, 38*getViewWidthScale(), 124*getViewHeightScale(), 2);
		
		// 数据列表比较后top为最大值数据结构
		Double top = QcDataHelper.CompareData(list);
		//取绝对值
		if (top < 0) {
			top = 0 - top;
		}
		

		
		DecimalFormat decfmt = new DecimalFormat("0.00");

		
		//上半部分坐标
		float max = Float.valueOf(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(top));
		// Positive tick labels top/3, 2top/3 and top sit at raw y 105, 77 and 49.
		for(i = 1; i <= 3; i++){
			QcGraphicHelper.drawText(String.valueOf(decfmt.format(top / 3 * i)), canvas, font_Paint, 38*getViewWidthScale(), (105 - (i-1)*28)*getViewHeightScale(), 2);	
		}
		
		//下半部分坐标
		for(i = 1; i <= 3; i++){
			// Negative tick labels mirror the positive ones at raw y 154, 182 and 210.
			QcGraphicHelper.drawText(String.valueOf(decfmt.format(0-top / 3 * i)), canvas, font_Paint, 38*getViewWidthScale(), (154 + (i-1)*28)*getViewHeightScale(), 2);	
		}

		
		paint.setStyle(Paint.Style.FILL);
		for (i = 0; i <= 3; i++) {
			// vol is the value as a rounded percentage of max. Its height uses integer math: with
			// max 300 and a value of 150, vol is 50, and 50*86/100 gives 43, so the bar spans raw
			// y 83 to 126.
			int vol = (int) Math.round(list.get(i) / max * 100);
			
			if (vol > 0) { // 上半柱状图
				paint.setColor(Color.RED);
			
				canvas.drawRect((60 + i * 64)*getViewWidthScale(),(126 - vol * 86 / 100)*getViewHeightScale(),
								(60 + i * 64 + m_fChartWidth)*getViewWidthScale(), 126*getViewHeightScale(), paint);
			}
			else if (vol < 0) {
				paint.setColor(Color.rgb(84, 145, 95));
			
				canvas.drawRect((60 + i * 64)*getViewWidthScale(), 126*getViewHeightScale(), 
								(60 + i * 64 + m_fChartWidth)*getViewWidthScale(), (126 - vol * 86 / 100)*getViewHeightScale(), paint);
			}
		}
	}

	@Override
	public void onUpdateData(Object data, int nDataType) {
		// Only data type 11 is accepted, and data must then be a StockEvaluateData. invalidate
		// schedules onDraw with the new record.
		if(nDataType == 11){
			
			m_flowData = ((StockEvaluateData) data).m_moneyfData;
			this.invalidate();
		}
	}

	@Override
	public void getRequestData(ArrayList<String> ayRequestURL,
			ArrayList<Integer> ayRequestType) {
	}

}
