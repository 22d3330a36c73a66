/*
 * Draws a four-zone risk gauge: a base bitmap near the bottom edge, a colored name under each
 * zone, and an arrow bitmap above the zone chosen with setRiskAreaData. onDraw loads both bitmaps
 * on first use, and release recycles them and sets them to null, so a later draw reloads them.
 */
package tccj.quoteclient.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.ArrayList;

import tccj.quoteclient.QcGraphicHelper;
import tccj.quoteclient.R;
import tccj.quoteclient.Util.LogFactory;

/**
 * 股票不含价位的风险提示
 */
public class QcStockNoPriceAreaView extends QcBaseView {

	/**
	 * Zone index, expected to be 1 to 4. The int default of 0 places the arrow an eighth of the
	 * base width to the left of the base.
	 */
	protected int m_RiskArea;
	protected String m_strNewPrice = "0.00";



	protected Bitmap m_bmpAreaBase = null;
	protected Bitmap m_bmpAreaArrow = null;
	protected String [] m_PriceArea={"安全区","投资区","投机区","高风险区"};
	
	public QcStockNoPriceAreaView(Context context) {
		super(context);
		initConfig();
	}

	public QcStockNoPriceAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initConfig();
	}
	
	public QcStockNoPriceAreaView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initConfig();
	}
	
	private void initConfig(){
		m_rawWidth = 320;
		m_rawHeight = 80;
	}
	
	/**
	 * Only stores the zone and does not invalidate, so the arrow moves on the next redraw.
	 */
	public void setRiskAreaData(int nDataType){
		m_RiskArea = nDataType;
		LogFactory.e("View-setRiskAreaData", ""+m_RiskArea);
	}

	@Override
	public void getRequestData(ArrayList<String> ayRequestURL,
			ArrayList<Integer> ayRequestType) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		loadBitmaps();
		
		Paint textPaint = new Paint(); 
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xffff0000);
		textPaint.setTextSize(14*getViewWidthScale());

		float x = 0;
		// Places the base bitmap 20 scaled units above the view's bottom, which leaves room for
		// the zone names.
		float y = getHeight() - m_bmpAreaBase.getHeight()-20*getViewHeightScale();
		canvas.drawBitmap(m_bmpAreaBase, x, y, textPaint);
		
		for(int i = 1; i <= 4; i++){
			x = getXByArea(i);
			y = getHeight();
			
			Paint font_Paint = new Paint();
			font_Paint.setAntiAlias(true);
			
			int fontColor = Color.LTGRAY;
			// Colors for zones 1 to 4. LTGRAY stays only for an index outside that range.
			switch(i){
			case 1:
				fontColor = Color.rgb(89, 161, 73);
				break;
			case 2:
				fontColor = Color.rgb(230, 169, 37);
				break;
			case 3:
				fontColor = Color.rgb(210, 44, 106);
				break;
			case 4:
				fontColor = Color.rgb(121, 3, 30);
				break;
			}
			
			font_Paint.setColor(fontColor);
			font_Paint.setTextSize(14*getViewWidthScale());
			
			QcGraphicHelper.drawText(m_PriceArea[i-1] , canvas, font_Paint, x, y-4*getViewHeightScale(), 20);
		}
		
		//画指针
		x = getXByArea(m_RiskArea) - m_bmpAreaArrow.getWidth()/2.0f;
		LogFactory.e("getXByArea(m_RiskArea)", ""+m_RiskArea);

		// Puts the arrow's bottom edge on the base's top edge.
		y = getHeight() - m_bmpAreaBase.getHeight()-m_bmpAreaArrow.getHeight()-20*getViewHeightScale();
		canvas.drawBitmap(m_bmpAreaArrow, x, y, textPaint);	
	}
	
	/**
	 * Does nothing; the zone comes only from setRiskAreaData.
	 */
	@Override
	public void onUpdateData(Object data, int nDataType) {
	}

	/*
	 * 加载图片资源
	 */
	protected void loadBitmaps(){
		//加载背景图
		if(m_bmpAreaBase == null){
			m_bmpAreaBase = BitmapFactory.decodeResource(getResources(), R.drawable.area_base);
		}
		
		//加载指针
		if(m_bmpAreaArrow == null){
			m_bmpAreaArrow = BitmapFactory.decodeResource(getResources(), R.drawable.area_arrow);
		}
	}
	
	/*
	 * 获取指针X坐标
	 */
	protected float getXByArea(int nArea){
		// Returns the center of zone nArea's quarter of the base: with a 320-pixel base, zone 2
		// gives 320*2/4 - 40 = 120.
		float x = m_bmpAreaBase.getWidth() * nArea / 4.0f - m_bmpAreaBase.getWidth() / 8.0f;
		return x;
	}
	
	@Override
	public void release(){
		if(m_bmpAreaBase != null){
			m_bmpAreaBase.recycle();
			m_bmpAreaBase = null;
		}
		
		if(m_bmpAreaArrow != null){
			m_bmpAreaArrow.recycle();
			m_bmpAreaArrow = null;
		}
		
		super.release();
	}
}
