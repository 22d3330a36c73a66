/*
 * A list row that draws one stock's realtime quote onto a canvas and reacts to taps on two regions
 * of the row. setData turns a StockRealtimeData into display strings and invalidates; onDraw then
 * paints the name, code, up/down arrow, the metric text and the price, and records the hit
 * rectangles that onTouchEvent tests. A tap on the right edge opens the detail screen. In the
 * self-stock screen, a tap on the metric area flips a static flag shared by every row and asks the
 * owning adapter to redraw all rows.
 */
package tccj.quoteclient.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

import tccj.quoteclient.Activity.QcSelfStockActivity;
import tccj.quoteclient.Activity.QcStockDetailActivity;
import tccj.quoteclient.Adapter.StockListAdapter;
import tccj.quoteclient.Model.StockRealtimeData;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcGraphicHelper;
import tccj.quoteclient.R;

public class QcStockItemView extends QcBaseView
{
	/**
	 * Stored by setExpanded; only the row background depends on it.
	 */
	protected boolean                  m_bExpaned             = false;
	/**
	 * Right-hand tap area that opens the detail screen; rebuilt on every draw.
	 */
	protected RectF                    m_rcDetail             = null;
	/**
	 * Tap area over the metric text that toggles ratio/amount display; rebuilt on every draw.
	 */
	protected RectF                    m_rcSwingRatio         = null;
	protected StockRealtimeData        m_realData             = null;
	/**
	 * The three display strings below are produced by setData and only read by onDraw.
	 */
	protected String                   m_strNewPrice          = null;
	protected String                   m_strPriceDiff         = null;
	protected String                   m_strPriceRatio        = null;
	protected boolean                  isSelfStock            = false;
	/**
	 * Static, so one toggle changes the metric shown by every row at once, not just the tapped
	 * one.
	 */
	protected static boolean           bSwingRatio      = true;

	/**
	 * Adapter notified after a toggle so that all visible rows redraw with the new flag.
	 */
	private StockListAdapter       parent;
	
	
	
	
	public void setParent(StockListAdapter parent) {
		this.parent = parent;
	}

	public QcStockItemView(Context context)
	{
		super(context);
		m_context = context;
		m_rawWidth = 320.0f;
		m_rawHeight = 42.0f;
	}
	
	public QcStockItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_context = context;
		m_rawWidth = 320.0f;
		m_rawHeight = 42.0f;
	}
	
	public QcStockItemView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		m_context = context;
		m_rawWidth = 320.0f;
		m_rawHeight = 42.0f;
	}
	
	public void setSelfStock(boolean isSelfStock) {
		this.isSelfStock = isSelfStock;
	}

	/**
	 * Used only for the instanceof checks that detect the self-stock screen; bitmaps and
	 * navigation use m_contextParent instead.
	 */
	private Context m_context;
	
	/**
	 * Empty because this row gets its data through setData rather than through the request cycle.
	 */
	@Override
	public void getRequestData(ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType)
	{
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{				
		// Nothing is drawn until setData has run, so the hit rectangles also stay unset until
		// then.
		if(null != m_realData)
		{
			RectF rcItem = new RectF();
			rcItem.left = 0;
			rcItem.right = getWidth();
			rcItem.top = 0;
			rcItem.bottom = getHeight();
			
			m_rcDetail = new RectF(rcItem);
			// The detail tap area is the rightmost 51 scaled units of the row.
			m_rcDetail.left = m_rcDetail.right - this.getViewWidthScale()*51;
			
			// Paint stock symbol and name
			Paint pSymbol = new Paint();
			pSymbol.setAntiAlias(true);
			pSymbol.setStyle(Paint.Style.FILL);
			pSymbol.setColor(Color.rgb(57, 57, 57));
			pSymbol.setTextSize(12*this.getViewWidthScale());
			pSymbol.setFakeBoldText(false);
			pSymbol.setTextSize(15*this.getViewWidthScale());
			
			// The name sits on the quarter-height line and the code on the three-quarter line,
			// splitting the row into two text lines.
			QcGraphicHelper.drawText(m_realData.m_strStockName, canvas, pSymbol, 10*this.getViewWidthScale(), rcItem.centerY()/2+2*this.getViewHeightScale(), 33);
			pSymbol.setTextSize(12*this.getViewWidthScale());
			QcGraphicHelper.drawText(m_realData.m_strStockCode, canvas, pSymbol, 10*this.getViewWidthScale(), rcItem.centerY()*3/2-2*this.getViewHeightScale(), 33);
			
			// Paint detail button
			RectF rc = new RectF(rcItem);
			rc.left = rc.right - QcGraphicHelper.getStockDetailBitmap(m_contextParent).getWidth() - this.getViewWidthScale()*19;
			QcGraphicHelper.drawBitmapCenter(canvas, QcGraphicHelper.getStockDetailBitmap(m_contextParent), rc, 255);
			
			
			// 振幅点击区域
			RectF rc1 = new RectF(rcItem);
			rc1.top = rc1.top + 8*this.getViewHeightScale();
			rc1.bottom = rc1.bottom - 9*this.getViewHeightScale();
			rc1.right = this.getWidth() - 55*this.getViewWidthScale();
			rc1.left = rc1.right - 60*this.getViewWidthScale();
			// Spans from 115 to 55 scaled units left of the right edge, inset 8 units at the top
			// and 9 at the bottom.
			m_rcSwingRatio = rc1;
			
			//绘制股票涨跌标志
			int nDiff = m_realData.m_nNewPrice - m_realData.m_nPreClose;
			 // A new price of zero means no trade yet, so the up arrow is shown; the down arrow
			 // appears only for a real price below the previous close.
			 if(m_realData.m_nNewPrice != 0)
			{
				if(nDiff < 0)
				{
					RectF rc2 = new RectF(rcItem);
					rc2.left = rc2.right - QcGraphicHelper.getStockDetailBitmap(m_contextParent).getWidth() - this.getViewWidthScale()*135;
					QcGraphicHelper.drawBitmapCenter(canvas, QcGraphicHelper.getStockShareDownBitmap(m_contextParent), rc2, 255);
				}
				else
				{
					RectF rc2 = new RectF(rcItem);
					rc2.left = rc2.right - QcGraphicHelper.getStockDetailBitmap(m_contextParent).getWidth() - this.getViewWidthScale()*135;
					QcGraphicHelper.drawBitmapCenter(canvas, QcGraphicHelper.getStockShareUpBitmap(m_contextParent), rc2, 255);
				}
			}
			else
			{
				RectF rc2 = new RectF(rcItem);
				rc2.left = rc2.right - QcGraphicHelper.getStockDetailBitmap(m_contextParent).getWidth() - this.getViewWidthScale()*135;
				QcGraphicHelper.drawBitmapCenter(canvas, QcGraphicHelper.getStockShareUpBitmap(m_contextParent), rc2, 255);
			}
			 	// Self-stock rows show one large centered metric; other rows show ratio and amount
			 	// on two lines.
			 	if(isSelfStock) {
			 		pSymbol.setColor(Color.WHITE);
			 		pSymbol.setTextSize(this.getViewWidthScale()* 17);
			 		pSymbol.setFakeBoldText(true);
			 		// Only the self-stock screen honours the shared toggle; elsewhere the ratio is
			 		// always shown.
			 		if (m_context instanceof QcSelfStockActivity) {
			 			// 自选股列表可切换涨跌幅与涨跌额
						if(bSwingRatio) {
							QcGraphicHelper.drawText(m_strPriceRatio, canvas, pSymbol, this.getWidth() - this.getViewWidthScale()*49, rcItem.centerY(), 34);
					
			 				} else {
			 					QcGraphicHelper.drawText(m_strPriceDiff, canvas, pSymbol, this.getWidth() - this.getViewWidthScale()*49, rcItem.centerY(), 34);
			 				}
			 	} else {
			 		QcGraphicHelper.drawText(m_strPriceRatio, canvas, pSymbol, this.getWidth() - this.getViewWidthScale()*49, rcItem.centerY(), 34);
			 	}
			 	} else {
			// Paint price ratio and difference
				pSymbol.setColor(Color.WHITE);
				pSymbol.setTextSize(14*this.getViewWidthScale());
				pSymbol.setFakeBoldText(true);
				QcGraphicHelper.drawText(m_strPriceRatio, canvas, pSymbol, this.getWidth() - 52*this.getViewWidthScale(), rcItem.centerY()/2+4*this.getViewHeightScale(), 34);
				pSymbol.setTextSize(13*this.getViewWidthScale());
				pSymbol.setFakeBoldText(false);
				QcGraphicHelper.drawText(m_strPriceDiff, canvas, pSymbol, this.getWidth() - 52*this.getViewWidthScale(), rcItem.centerY()*3/2-4.5f*this.getViewHeightScale(), 34);
			
			}
			// Paint price
			pSymbol.setTextSize(28*this.getViewWidthScale());
			pSymbol.setFakeBoldText(true);
			pSymbol.setColor(Color.BLACK);
			// The price is drawn in black last, 130 scaled units from the right edge, over the
			// vertical center.
			QcGraphicHelper.drawText(m_strNewPrice, canvas, pSymbol, this.getWidth() - 130*this.getViewWidthScale(), rcItem.centerY(), 34);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 	
	{						
		boolean bHandled = true;		
		
		int nAction = event.getAction();
		if(nAction == MotionEvent.ACTION_DOWN)
		{
			// The hit rectangles come from onDraw, so these checks depend on the row having been
			// drawn at least once.
			if(m_realData != null && m_rcDetail.contains(event.getX(), event.getY()))
			{
				// consumed; handled on ACTION_UP
			}
			else if (m_realData != null && m_rcSwingRatio.contains(event.getX(), event.getY()) && m_context instanceof QcSelfStockActivity)  {
				// consumed; handled on ACTION_UP
			}
			else
			{
				bHandled = super.onTouchEvent(event);
			}
			
		}
		else
		{
			if(nAction == MotionEvent.ACTION_UP)
			{
				if(m_realData != null && m_rcDetail.contains(event.getX(), event.getY()))
				{
					// Opens the detail screen with the stock code and, for self-stock rows, an
					// isSelf flag of "1"; request code 4 lets the parent activity recognise the
					// result.
					Intent newIntent = new Intent();	
					
					newIntent.putExtra("stock", m_realData.m_strStockCode);
					if (isSelfStock) {
					newIntent.putExtra("isSelf", "1");
					}
					
					newIntent.setClass(m_contextParent, QcStockDetailActivity.class);
					((Activity)m_contextParent).startActivityForResult(newIntent, 4);	
					
					return bHandled;
					
					
				}
				else if (m_realData != null && m_rcSwingRatio.contains(event.getX(), event.getY()) && m_context instanceof QcSelfStockActivity) {
					
					// Flipping the static flag and notifying the adapter redraws every row with
					// the other metric.
					bSwingRatio = !bSwingRatio;
					this.parent.notifyDataSetChanged();
					return bHandled;
					
				} 
			}
			
			bHandled = super.onTouchEvent(event);
		}
		
		return bHandled;
	}
	
	/**
	 * Empty because updates arrive through setData.
	 */
	@Override
	public void onUpdateData(Object data, int nDataType)
	{
	}
	
	/**
	 * Prices are integers in thousandths: a new price of 12340 gives "12.34". With no trade yet
	 * (zero), the previous close is shown instead.
	 */
	public void setData(StockRealtimeData data, int sortId)
	{
		m_realData = data;
		if(m_realData.m_nNewPrice != 0)
			m_strNewPrice = QcDataHelper.double2String(m_realData.m_nNewPrice/1000.0, 2);
		else			
			m_strNewPrice = QcDataHelper.double2String(m_realData.m_nPreClose/1000.0, 2);
		
		// sortId picks the metric for the list's sort column. For codes 17, 3 and 4 the second
		// string holds a label instead of an amount.
		switch(sortId)
    	{
    	case 17://换手
    		if (m_realData.m_fExhand != 0) {
    			m_strPriceRatio = QcDataHelper.double2String(m_realData.m_fExhand, 2) + "%";
    		} else {
    			m_strPriceRatio = "0.00%";
    		}
    		m_strPriceDiff = "换手";
    		break;
    	
    	case 3://振幅
    		if(m_realData.m_fSwingRatio != 0) {
    			m_strPriceRatio = QcDataHelper.double2String(m_realData.m_fSwingRatio, 2) + "%";
    		} else {
    			m_strPriceRatio = "0.00%";
    		}
    		
    		m_strPriceDiff = "振幅";
    		break;
    		
    	case 4://量比
    		if (m_realData.m_fVolumnRatio != 0) {
    			m_strPriceRatio = QcDataHelper.double2String(m_realData.m_fVolumnRatio, 2);
    		} else {
    			m_strPriceRatio = "0.00";
    		}
    		m_strPriceDiff = "量比";
    		break;
    	// Price change: with new 10500 and close 10000, the difference is 500, giving "5.00%" and
    	// "0.50". With no trade, both strings show zero.
    	default:
    		int nDiff = m_realData.m_nNewPrice - m_realData.m_nPreClose;
    		if(m_realData.m_nNewPrice != 0)
    		{				
    			m_strPriceRatio = QcDataHelper.double2String(nDiff*100.0/m_realData.m_nPreClose, 2) + "%";
    			m_strPriceDiff = QcDataHelper.double2String(nDiff/1000.0, 2);
    		}
    		else
    		{
    			m_strPriceRatio = "0.00%";
    			m_strPriceDiff = "0.00";
    		}
    	}
		
		invalidate();
	}
	
	/**
	 * Switches between the focused and normal row backgrounds.
	 */
	public void setExpanded(boolean bExpanded)
	{
		m_bExpaned = bExpanded;
		
		if(m_bExpaned)
		{
			setBackgroundResource(R.drawable.stock_bg_item_focus);
		}
		else
		{
			setBackgroundResource(R.drawable.stock_bg_item);
		}
		
    	invalidate();		
	}
}
