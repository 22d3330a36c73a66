/*
 * Draws a small intraday price line for one stock over a gradient-filled area, with a dashed
 * middle line and a bottom border. Data arrives through onUpdateData as type 2 or directly through
 * setMiniTrendData, which copies it into a MiniTrendData owned by this view. The vertical range is
 * centered on the previous close, so the dashed middle line marks that price.
 */
package tccj.quoteclient.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import java.util.ArrayList;

import tccj.quoteclient.Model.MiniTrendData;
import tccj.quoteclient.QcGraphicHelper;

/********************************************************************
	purpose:	股票Mini走势图	
*********************************************************************/

public class QcStockMiniTrendView extends QcBaseView
{	
	protected MiniTrendData m_cmTrendData = null;
	
	public QcStockMiniTrendView(Context context) 
	{
		super(context);
		initConfig();
	}
	
	public QcStockMiniTrendView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initConfig();
	}
	
	public QcStockMiniTrendView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initConfig();
	}
	
	/**
	 * Unscaled design size that the base class uses to derive the width and height scales.
	 */
	private void initConfig()
	{
		m_rawWidth = 200.0f;
		m_rawHeight = 76.0f;
	}
	
	/**
	 * Empties the minute list but does not invalidate, so the old line stays on screen until the
	 * next draw.
	 */
	public void clearMiniTrendData()
	{
		if (null != m_cmTrendData)
		{
			m_cmTrendData.m_ayMinData.clear();
		}
	}
	
	/**
	 * Empty because this view gets its data through onUpdateData or setMiniTrendData.
	 */
	@Override
	public void getRequestData(ArrayList<String> ayRequest, ArrayList<Integer> ayRequestType)
	{
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Paint paint = new Paint();
		
		int nWidth = this.getWidth();
		int nHeight = this.getHeight();
		
		//画中间虚线
		QcGraphicHelper.paintDashLine(0, (nHeight - 1*this.getViewHeightScale())/2, 1*nWidth*this.getViewWidthScale(), (nHeight - 1*this.getViewHeightScale())/2, 1, canvas, Color.BLACK,QcGraphicHelper.QcDashLineType.DT_DashDash);
		
		//画边框
		Paint pBorder = new Paint();
		pBorder.setStyle(Paint.Style.FILL);
		pBorder.setColor(Color.BLACK);
		pBorder.setStrokeWidth(1*this.getViewWidthScale());
		canvas.drawLine(0, nHeight - 1*this.getViewHeightScale(), nWidth, nHeight - 1*this.getViewHeightScale(), pBorder);
		
		//画mini走势图
		if (null != m_cmTrendData)
		{
			paint.setColor(Color.rgb(250, 172, 36));
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(2*this.getViewWidthScale());
			paint.setAntiAlias(true);
			
			// The range runs from the previous close minus dSwing to the previous close plus
			// dSwing, so that price maps to the vertical middle.
			double dSwing = QcGraphicHelper.calcSwing(m_cmTrendData.m_ayMinData, m_cmTrendData.m_nPreClose );
			
			// Returns a flat array of x,y pairs fitted between 1 and the height minus 3 vertically
			// and from 1 to the width minus 2 horizontally; null means there is nothing to plot.
			float[] fPos = QcGraphicHelper.getPolyLinePos(m_cmTrendData.m_ayMinData, m_cmTrendData.m_nPreClose + dSwing, m_cmTrendData.m_nPreClose - dSwing, nHeight - 3*this.getViewHeightScale(), 1*this.getViewHeightScale(), nWidth - 2*this.getViewWidthScale(), 1*this.getViewWidthScale(), 40);
			
			if(null != fPos)
			{
				// The fill path starts at the bottom edge below the first point, runs through each
				// point shifted 1 unit down, then drops back to the bottom edge under the last
				// point.
				int nCount = fPos.length/2;
				Path path = new Path();
				path.moveTo(fPos[0], nHeight - 1*this.getViewHeightScale());
				// Each pass draws the segment from point i to point i+1, so n points give n−1
				// segments; with a single point no line is drawn.
				for(int i = 0; i < nCount - 1; i++)
				{
					canvas.drawLine(fPos[i*2], fPos[i*2+1], fPos[i*2+2], fPos[i*2+3], paint);
					path.lineTo(fPos[i*2], fPos[i*2+1] + 1*this.getViewHeightScale());
				}
				path.lineTo(fPos[nCount*2-2], fPos[nCount*2-1] + 1*this.getViewHeightScale());
				path.lineTo(fPos[nCount*2-2], nHeight - 1*this.getViewHeightScale());
				
				Paint paintPath = new Paint();
				// A vertical blue-to-grey gradient at alpha 192 (about three quarters opaque)
				// fills the area beneath the line.
				LinearGradient linear = new LinearGradient(0.0f, 0.0f, 0.0f, nHeight, Color.rgb(24, 90, 172), Color.rgb(220, 221, 222), Shader.TileMode.MIRROR); 
				paintPath.setShader(linear);
				paintPath.setAlpha(192);
				canvas.drawPath(path, paintPath);
			}		
		}
	}

	@Override
	public void onUpdateData(Object data, int nDataType)
	{
		// Only non-null data of type 2 is accepted; everything else is ignored.
		if( data != null)
		{
			switch(nDataType)
			{
			case 2:
				setMiniTrendData((MiniTrendData)data);
				invalidate();
				break;
			default:
				break;
			}
		}
	}
	
	public void setMiniTrendData(MiniTrendData data)
	{
		if(null != data)
		{
			// The holder is created on first use and then refilled through Copy on each later
			// update.
			if ( null == m_cmTrendData )
			{
				m_cmTrendData = new MiniTrendData();
			}
			
			m_cmTrendData.Copy(data);
			
			invalidate();
		}
	}
}
