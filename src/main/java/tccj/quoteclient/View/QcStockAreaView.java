/*
 * Draws a four-zone risk bar image with a colored label under each zone and an arrow above the
 * zone in m_RiskArea, with the latest price written over the arrow. onUpdateData sets the zone
 * from request type 11 and the price from request type 3, and each update calls invalidate.
 * Bitmaps load lazily in onDraw and are freed by release. Sizes are scaled from a 320-wide design.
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

import tccj.quoteclient.Model.StockEvaluate.StockEvaluateData;
import tccj.quoteclient.Model.StockRealtimeData;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcGraphicHelper;
import tccj.quoteclient.R;

public class QcStockAreaView extends QcBaseView {
	
	protected int m_RiskArea;
	protected String m_strNewPrice;
	protected Bitmap m_bmpAreaBase;
	protected Bitmap m_bmpAreaArrow;
	protected String[] m_PriceArea = {"安全区", "投资区", "投机区", "高风险区"};

	public QcStockAreaView(Context context) {
		super(context);
		initConfig();
	}
	public QcStockAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig();
    }
	
	public QcStockAreaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initConfig();
    }
	private void initConfig(){
		m_RiskArea = 1;
		m_strNewPrice = "0.00";
		m_bmpAreaBase = null;
		m_bmpAreaArrow = null;
		
		m_rawWidth=320;
        m_rawHeight=80;
	}
	
	public void onUpdateData(Object objData, int nRequestType) {
		if( nRequestType==11 && objData instanceof StockEvaluateData ){
			StockEvaluateData evaluateData = (StockEvaluateData) objData;

			// Zones 1 to 4 line up with the four labels; getXByArea turns the zone number into the
			// arrow's x position.
			m_RiskArea = evaluateData.m_fundData.m_nRiskArea;
            invalidate();
		}else if( nRequestType==3 ){
			StockRealtimeData data = (StockRealtimeData) objData;
			// A new price of 0 falls back to the previous close, so the arrow always shows a
			// price. Both values are formatted by QcDataHelper.integer2String.
			if( data.m_nNewPrice!=0 )
				m_strNewPrice = QcDataHelper.integer2String(data.m_nNewPrice, 3, 2);
			else
				m_strNewPrice = QcDataHelper.integer2String(data.m_nPreClose, 3, 2);
			invalidate();
		}
	}
	
	public void getRequestData(ArrayList<String> ayRequestURL,ArrayList<Integer> ayRequestType) {
	}

	protected void onDraw(Canvas canvas) {
		// Loads the bitmaps on every draw in case release cleared them; nothing is decoded once
		// they are loaded.
		loadBitmaps();
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		paint.setTextSize(14*getViewWidthScale());
		
		//画背景图
		float x = 0;
		// The bar sits at the left edge with its bottom 20 scaled pixels above the view bottom,
		// which leaves room for the labels.
		float y = this.getHeight()-m_bmpAreaBase.getHeight()-20*getViewHeightScale();
		canvas.drawBitmap(m_bmpAreaBase, x, y, paint);
		
		//画背景中的字
		for(int area = 1; area<=4; area++){
			// Each label is centered on its zone's center, with its baseline 4 scaled pixels above
			// the view bottom.
			x = getXByArea(area);
			y = this.getHeight();
			
			Paint paint2 = new Paint();
			paint2.setAntiAlias(true);
			int nTextColor = Color.LTGRAY;
			switch(area){
			case 1:
				nTextColor = Color.rgb(89, 161, 73);
				break;
			case 2:
				nTextColor = Color.rgb(230, 169, 37);
				break;
			case 3:
				nTextColor = Color.rgb(210, 44, 106);
				break;
			case 4:
				nTextColor = Color.rgb(121, 3, 30);
				break;
			default:
				break;
			}
			paint2.setColor(nTextColor);
			paint2.setTextSize(14*getViewWidthScale());
			QcGraphicHelper.drawText(m_PriceArea[area-1],
					canvas, paint2, x, y-4*getViewHeightScale(), 20);
		}
		
		//画箭头
		x = getXByArea(m_RiskArea)-m_bmpAreaArrow.getWidth()/2f;
		y = this.getHeight()-m_bmpAreaBase.getHeight()-m_bmpAreaArrow.getHeight()-20*getViewHeightScale();
		canvas.drawBitmap(m_bmpAreaArrow, x, y, paint);
		
		//画箭头上的字
		x = getXByArea(m_RiskArea);
		QcGraphicHelper.drawText(m_strNewPrice, 
				canvas, paint, x, y-4*getViewHeightScale(), 20);
	}
	
	//载入图片
	protected void loadBitmaps(){
		if(m_bmpAreaBase == null){
			m_bmpAreaBase = BitmapFactory.decodeResource(getResources(), R.drawable.area_base);
		}
		if(m_bmpAreaArrow == null){
			m_bmpAreaArrow = BitmapFactory.decodeResource(getResources(), R.drawable.area_arrow);
		}
	}
	
    //通过风险区域编号来获得x坐标
	protected float getXByArea(int area){
		// Gives the zone's center: width*area/4 - width/8. For a bar 320 wide, area 2 gives 160 -
		// 40 = 120.
		float x=m_bmpAreaBase.getWidth()*area/4f-m_bmpAreaBase.getWidth()/8f;
		return x;
	}
	
	/**
	 * Recycles both bitmaps and nulls them so the next onDraw decodes them again.
	 */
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
