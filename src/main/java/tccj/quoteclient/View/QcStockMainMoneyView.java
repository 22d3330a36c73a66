/*
 * Draws a bar chart of net money flow for four investor categories, each bar showing buy minus
 * sell. onUpdateData accepts only data type 5, stores the money data and invalidates. onDraw then
 * paints a legend, a dotted grid, category labels, and red or green bars scaled to the value
 * returned by QcDataHelper.CompareData1. refreshView, used once setStockLayout has supplied a
 * layout, reloads the current stock with forced refresh and requests data again.
 */
package tccj.quoteclient.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import tccj.quoteclient.Layout.QcBaseDetailLayout;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.Model.StockHFMoneyData;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcGraphicHelper;
import tccj.quoteclient.Util.DataBaseUtil;

public class QcStockMainMoneyView extends QcBaseView
{	
	protected StockHFMoneyData		m_hfMoneyData		= null;
	/**
	 * Bar width and the right and bottom edges of the plot frame, in unscaled layout units.
	 */
	protected float					m_fChartWidth		= 20;
	protected float					m_fHeight			= 210;
	protected float					m_fWidth			= 305;
	private QcBaseDetailLayout stockLayout;
	
	/**
	 * Category labels, drawn left to right under the bars.
	 */
	protected String[]				m_userArea			= {"机构", "大户", "中户", "散户"};

	public void setStockLayout(QcBaseDetailLayout stockLayout) {
		this.stockLayout = stockLayout;
	}

	public QcStockMainMoneyView(Context context)
	{
		super(context);
	}
	
	public QcStockMainMoneyView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_rawWidth = 320.0f;
		m_rawHeight = 270.0f;
	}
	
	public QcStockMainMoneyView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		m_rawWidth = 320.0f;
		m_rawHeight = 270.0f;
	}
	@Override
	protected void onDraw(Canvas canvas) 
	{	
		Paint paint = new Paint();
		paint.setARGB(0, 0, 0, 0);
		
		Paint font_Paint = new Paint();
		font_Paint.setAntiAlias(true);
        font_Paint.setColor(Color.BLACK);
        font_Paint.setTextSize(12*this.getViewWidthScale()); 
        
        Paint line_Paint = new Paint();
        line_Paint.setStyle(Paint.Style.STROKE);
        
        QcGraphicHelper.drawText("分类资金统计(万)", canvas, font_Paint, 5*this.getViewWidthScale(), 30*this.getViewHeightScale(), 1);
		
		// Draw money in and money out
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(102*this.getViewWidthScale(), 21*this.getViewHeightScale(), 111*this.getViewWidthScale(), 30*this.getViewHeightScale(), paint);
		QcGraphicHelper.drawText("资金流入", canvas, font_Paint, 113*this.getViewWidthScale(), 30*this.getViewHeightScale(), 1);
		
		paint.setColor(Color.rgb(84, 145, 95));
		canvas.drawRect(164*this.getViewWidthScale(), 21*this.getViewHeightScale(), 173*this.getViewWidthScale(), 30*this.getViewHeightScale(), paint);
		QcGraphicHelper.drawText("资金流出", canvas, font_Paint, 175*this.getViewWidthScale(), 30*this.getViewHeightScale(), 1);
		
		// Draw coordinate
		paint.setARGB(100, 54, 125, 141);
		paint.setStyle(Paint.Style.STROKE);
		// The frame spans from 40 to m_fWidth horizontally and from 40 to m_fHeight vertically, in
		// scaled units.
		canvas.drawRect(m_fWidth*this.getViewWidthScale(), m_fHeight*this.getViewHeightScale(), 40*this.getViewWidthScale(), 40*this.getViewHeightScale(), paint);
		
		// Five dotted lines at 70, 98, 126, 154 and 182; the middle one at 126 is the zero
		// baseline for the bars.
		for(int i = 0; i <=4; i++)
		{
			QcGraphicHelper.paintDashLine(41*this.getViewWidthScale(), (70+i*28)*this.getViewHeightScale(), (m_fWidth - 1)*this.getViewWidthScale(), (70+i*28)*this.getViewHeightScale(), 1*this.getViewWidthScale(), canvas, Color.GRAY, QcGraphicHelper.QcDashLineType.DT_DotDot2);
		}
		
		for(int i = 0; i < 4; i++)
		{
			QcGraphicHelper.drawText(m_userArea[i], canvas, font_Paint, (58+i*63)*this.getViewWidthScale(), (m_fHeight+30)*this.getViewHeightScale(), 1);
		}
		
		// Draw chart
		RectF rc = new RectF();
		rc.left = 40*this.getViewWidthScale();
		rc.top = 40*this.getViewHeightScale();
		rc.right = m_fWidth*this.getViewWidthScale();
		rc.bottom = m_fHeight*this.getViewHeightScale();
		
		// Bars and axis values are drawn only when data exists and at least one entry has a
		// nonzero buy or sell amount.
		if(null == m_hfMoneyData||!getStopStockFlag(m_hfMoneyData.m_mdDataList))
		{
			// No money flow data to chart
		}
		else
		{
			// Entries are added in reverse index order, so entry 3 lands under the first label and
			// entry 0 under the last.
			List<Integer> list = new ArrayList<Integer>();
			list.add(m_hfMoneyData.m_mdDataList[3].m_nBuyMoney - m_hfMoneyData.m_mdDataList[3].m_nSellMoney);
			list.add(m_hfMoneyData.m_mdDataList[2].m_nBuyMoney - m_hfMoneyData.m_mdDataList[2].m_nSellMoney);
			list.add(m_hfMoneyData.m_mdDataList[1].m_nBuyMoney - m_hfMoneyData.m_mdDataList[1].m_nSellMoney);
			list.add(m_hfMoneyData.m_mdDataList[0].m_nBuyMoney - m_hfMoneyData.m_mdDataList[0].m_nSellMoney);
			
			font_Paint.setTextSize(10*this.getViewWidthScale());
			QcGraphicHelper.drawText("0", canvas, font_Paint, 38*this.getViewWidthScale(), 124*this.getViewHeightScale(), 2);
			
			// The helper's result, made positive, sets the full-scale value that both the bars and
			// the axis labels use.
			int	nMaxValue = QcDataHelper.CompareData1(list);
			if(nMaxValue<0)
				nMaxValue = 0 - nMaxValue;
			
			// Axis steps use integer division: a scale of 100 gives labels 33, 66 and 99 above
			// zero and the same values negated below it.
			for(int i = 1; i <= 3; i++)
			{
				QcGraphicHelper.drawText(String.valueOf(nMaxValue/3*i), canvas, font_Paint, 38*this.getViewWidthScale(), (105-(i-1)*28)*this.getViewHeightScale(), 2);
			}
			
			for(int i = 1; i <= 3; i++)
			{
				QcGraphicHelper.drawText(String.valueOf(0-nMaxValue/3*i), canvas, font_Paint, 38*this.getViewWidthScale(), (150+(i-1)*28+4)*this.getViewHeightScale(), 2);
			}
			
			paint.setStyle(Paint.Style.FILL);
			for(int i = 0; i <= 3; i++)
			{
				// Height as an integer percentage of the scale. A zero scale gives no bars, which
				// avoids dividing by zero.
				int nDisHeight = (0 == nMaxValue) ? 0 : (list.get(i)*100/nMaxValue);
				if(nDisHeight > 0)
				{
					paint.setColor(Color.RED);
					// Full scale spans 86 units from the 126 baseline: with a scale of 600, a
					// value of 300 gives 50%, or 43 units, so the top is at 83.
					canvas.drawRect((60+i*64) *this.getViewWidthScale(), (126-nDisHeight*86/100) *this.getViewHeightScale(), ((60+i*64)+m_fChartWidth)*this.getViewWidthScale(), 126*this.getViewHeightScale(), paint);
				}
				else if(nDisHeight < 0)
				{
					paint.setColor(Color.rgb(84, 145, 95));
					// Negative percentages make 126 minus the height exceed 126, so green bars
					// grow downward from the baseline.
					canvas.drawRect((60+i*64)*this.getViewWidthScale(), 126*this.getViewHeightScale(), ((60+i*64)+m_fChartWidth)*this.getViewWidthScale(), (126-nDisHeight*86/100)*this.getViewHeightScale(), paint);		
				}
			}
		}
	}
	
	/**
	 * Returns true as soon as any entry has nonzero buy or sell money. An all-zero array (or an
	 * empty one) returns false, meaning there is nothing to chart.
	 */
	private boolean getStopStockFlag(StockHFMoneyData.SingleMoneyData[] moneyData)
	{
		for(int i = 0; i < moneyData.length; i++)
		{
			if(moneyData[i].m_nBuyMoney != 0 || moneyData[i].m_nSellMoney != 0)
				return true;
		}
		
		return false;
	}
	
	@Override
	public void getRequestData(ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType)
	{
	}
	
	@Override
	public void onUpdateData(Object data, int nDataType)
	{
		// Only data type 5 is accepted; other types leave the view unchanged.
		if(5 == nDataType)
		{
			m_hfMoneyData = (StockHFMoneyData)data;
			invalidate();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		return super.onTouchEvent(event);
	}
	
	/**
	 * Does nothing until setStockLayout has been called. Otherwise it reloads the current stock
	 * from DataBaseUtil, marks it for forced refresh, switches the layout to detail page 5 and
	 * asks the layout to fetch again.
	 */
	@Override
	protected void refreshView()
	{
		if (stockLayout != null) {
		stockLayout.switchStockDetail(5, true);
		QcStockInfo	stockInfo = DataBaseUtil.getStock(m_curStock.m_strCode);
		stockInfo.m_nRefresh = true; // 强制刷新
		stockLayout.setStockInfo(stockInfo);
		stockLayout.requestData();
		
		invalidate();
		}
	
	}
}
