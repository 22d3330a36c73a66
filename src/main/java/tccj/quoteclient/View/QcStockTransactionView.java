/*
 * Draws a five-row price-level table from a MultiPriceData received through onUpdateData with type
 * 4. Each row shows a serial mark, a price coloured against the base price, a volume in hundreds
 * and a horizontal bar scaled to the maximum volume. When there is no data or checkAuthority
 * fails, onDraw instead draws two centred prompt lines chosen by m_bReverse. A touch-down while
 * unauthorized opens showAuthAlert, and every touch is then passed to a gesture detector whose
 * callbacks all decline. refreshView pushes the current stock back into the attached layout and
 * asks it to request data.
 */
package tccj.quoteclient.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;

import tccj.quoteclient.Layout.QcBaseDetailLayout;
import tccj.quoteclient.Model.MultiPriceData;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcGraphicHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.Util.DataBaseUtil;

public class QcStockTransactionView extends QcBaseView
implements GestureDetector.OnGestureListener {

	private QcBaseDetailLayout stockLayout;
	
	public void setStockLayout(QcBaseDetailLayout stockLayout) {
		this.stockLayout = stockLayout;
	}

	protected boolean m_bReverse = false;								// 未授权时切换提示文字
	/**
	 * drawItem indexes this array from 0 to 4, so it must hold at least five entries;
	 * setNumberText enforces that.
	 */
	protected String[] m_strNumbers = { "①", "②", "③", "④", "⑤" };		// 序号
	protected MultiPriceData m_priceData = null;						// 五档数据
	protected GestureDetector m_gestureHandler = new GestureDetector(this);
	
	public QcStockTransactionView(Context context) {
		super(context);
		
		// 初始化配置
		initConfig();
	}
	
	public QcStockTransactionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// 初始化配置
		initConfig();
	}

	public QcStockTransactionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		// 初始化配置
		initConfig();
	}
	
	public void setM_bReverse(boolean bReverse) {
		m_bReverse = bReverse;
	}
	
	/**
	 * 初始化配置
	 */
	private void initConfig() {
		m_rawWidth = 148.0f;
		m_rawHeight = 88.0f;
	}
	
	/**
	 * 设置序号text
	 * @param strNumber - 序号字符串
	 */
	public void setNumberText(String[] strNumber) {
		// Arrays shorter than five are ignored because drawItem reads indices 0 to 4; extra
		// entries beyond the fifth are never drawn.
		if (strNumber==null || strNumber.length < 5) return;
		m_strNumbers = strNumber;
	}
	
	@Override
	public void onUpdateData(Object data, int nDataType) {
		// A failed cast throws before the assignment, so the previous data stays in place and no
		// redraw is requested.
		if (data==null || nDataType != 4) return;
		try {
			m_priceData = (MultiPriceData)data;
			invalidate();
		} catch (Exception ex) {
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
		RectF rc = new RectF();
		rc.right = getWidth();
		rc.bottom = getHeight();
		if (m_priceData!=null && checkAuthority()) {
			// The view height is split into five equal rows; for example, a 100 px view gives 20
			// px per row.
			float fItemHeight = (float)getHeight() / 5.0f;
			for (int i=0; i<5; i++) {
				drawItem(i, canvas, paint, fItemHeight);
			}
		} else {
			Paint paint1 = new Paint();
			paint1.setColor(Color.BLACK);
			paint1.setStyle(Paint.Style.FILL);
			paint1.setTextAlign(Paint.Align.CENTER);
			paint1.setAntiAlias(true);
			// The second prompt line is centred vertically and the first sits one text size above
			// it, so the pair reads top to bottom.
			float frontSize = 12 * super.getViewWidthScale();
			paint1.setTextSize(frontSize);
			if (this.m_bReverse) {
				QcGraphicHelper.drawText("掌股专家十档行情", canvas, paint1, rc.right/2, rc.bottom/2 - frontSize, 12);
				QcGraphicHelper.drawText("让您先一步捕捉市场机会!", canvas, paint1, rc.right/2, rc.bottom/2, 12);
			} else {
				QcGraphicHelper.drawText("赶快点击注册登录！", canvas, paint1, rc.right/2, rc.bottom/2 - frontSize, 12);
				QcGraphicHelper.drawText("服务热线4001234567", canvas, paint1, rc.right/2, rc.bottom/2, 12);
			}
		}
	}
	
	/** 画每一项
	 * @param nItem - 序号
	 * @param canvas - 画布
	 * @param paint - 画笔
	 * @param fHeight - 单项高度
	 */
	protected void drawItem(int nItem, Canvas canvas, Paint paint, float fHeight) {
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(12 * super.getViewWidthScale());
		// y is the vertical centre of the row; for example, row 2 with 20 px rows gives 2*20+10 =
		// 50.
		float y = (float)nItem * fHeight + fHeight * 0.5f;
		float itemWidth = (float)getWidth();
		// The scaled 16-unit serial column and 48-unit bar area are removed, and the rest is split
		// equally between price and volume; width 200 at scale 1 gives (200-16-48)/2 = 68 each.
		float fAvgWidth = (itemWidth - 16.0f * super.getViewWidthScale() - 48.0f * super.getViewWidthScale()) / 2.0f;
		float xBase = 0, fWidth = 16.0f * super.getViewWidthScale(), x = xBase; // 初始位置基点和宽度
		// 序号
		QcGraphicHelper.drawText(m_strNumbers[nItem], canvas, paint, x, y, 33);
		// A zero price marks an empty level, so only its serial mark is drawn.
		if (m_priceData.m_mulPrices[nItem] != 0) {
			// 价格
			xBase += fWidth; fWidth = fAvgWidth; x = xBase;
			int nDiff = m_priceData.m_mulPrices[nItem] - m_priceData.m_nBasePrice;
			paint.setColor(QcGraphicHelper.getTextColor(nDiff));
			// Prices are held in thousandths; for example, 12345 becomes 12.345 before it is
			// formatted to two decimals.
			String str = QcDataHelper.double2String((double)m_priceData.m_mulPrices[nItem] / 1000.0, 2);
			QcGraphicHelper.drawText(str, canvas, paint, x, y, 33);
			// 数量
			xBase += fWidth; fWidth = fAvgWidth; x = xBase;
			paint.setColor(Color.RED);
			// Volume is shown in hundreds with integer division, so 12345 is displayed as 123.
			str = new Integer(m_priceData.m_mulVolumns[nItem]/100).toString();
			QcGraphicHelper.drawText(str, canvas, paint, x, y, 33);
			// 绘制成交量线段
			xBase += fWidth;
			RectF rc = new RectF();
			rc.left = xBase + 6.0f * super.getViewWidthScale(); rc.top = nItem * fHeight + 6.0f * super.getViewHeightScale();
			// The bar length is 38 times this level's share of the maximum volume and is not
			// multiplied by the width scale; volume 500 against a maximum of 1000 gives 19.
			float fLength = 38.0f * (float)m_priceData.m_mulVolumns[nItem] / (float)m_priceData.m_nMaxVolumn;
			rc.right = rc.left  + fLength;
			rc.bottom = rc.top + fHeight - 10.0f * super.getViewHeightScale();
			// When the price colour comes back black, the bar uses red instead.
			if(QcGraphicHelper.getTextColor(nDiff)==Color.BLACK){
				paint.setColor(Color.RED);
			}else{
				paint.setColor(QcGraphicHelper.getTextColor(nDiff));
			}
			
			canvas.drawRect(rc, paint);	// 成交量线段
		}
	}
	
	@Override
	public void getRequestData(ArrayList<String> ayRequest,
			ArrayList<Integer> ayRequestType) {
	}

	@Override
	public void release() {
		// Clearing the data after release makes the next onDraw fall back to the prompt text.
		if (m_priceData != null)
			m_priceData.release();
		m_priceData = null;
	}

	// Touch事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 是否已授权
		int nAction = event.getAction();
		// Only a touch-down inside the view while unauthorized raises the alert; its flag is true
		// when the user is logged in but the first auth code is not 1.
		if (nAction==MotionEvent.ACTION_DOWN && !checkAuthority()) {
			RectF rc = new RectF();
			rc.right = getWidth();
			rc.bottom = getHeight();
			if (rc.contains(event.getX(), event.getY())) {
				boolean bLogined = QcRequestHelper.isLogined();
				showAuthAlert(bLogined && QcRequestHelper.m_authCode[0] != 1);
			}
		}
		// 交给手势处理器处理
		return m_gestureHandler.onTouchEvent(event);
	}

	/**
	 * Returning false here makes the detector report the down event as unconsumed.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
	}


	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	// 刷新
	@Override
	protected void refreshView() {
		// Nothing happens without an attached layout. The layout switches to detail 2 first, then
		// receives a fresh stock record flagged for refresh, and only then is asked for data.
		if (stockLayout!=null) {
			stockLayout.switchStockDetail(2, true);
			QcStockInfo stockInfo = DataBaseUtil.getStock(m_curStock.m_strCode);
			stockInfo.m_nRefresh = true;
			stockLayout.setStockInfo(stockInfo);
			stockLayout.requestData();
			invalidate();
		}
	}
}
