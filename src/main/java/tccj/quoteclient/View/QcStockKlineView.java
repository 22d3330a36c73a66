/*
 * Draws a candlestick chart with a main price pane and two indicator panes below it, and lets the
 * user select a candle by touch, drag or trackball. Data arrives through onUpdateData, which
 * stores the candle list, builds a moving-average overlay and the two pane indicators, moves the
 * visible window to the newest candles and computes the price range. onDraw recomputes the layout
 * in resize, then draws the frame, candles, axes and indicators, and reports the selected candle
 * to the parent layout. The window fields m_nBeginPos, m_nStopPos, m_nCurSelect and
 * m_nMaxDataCount are shared by drawing, hit testing and stepping. Taps and long presses on an
 * indicator pane switch its indicator and save the choice through QcConfigHelper.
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
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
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

public class QcStockKlineView extends QcBaseView implements OnGestureListener {

	/**
	 * Stores the raw size in inherited fields; the layout code in this class reads getWidth and
	 * getHeight instead.
	 */
	public void setWidthAndHeight(float width, float height) {
		m_rawWidth = width;
		m_rawHeight = height;
	}
	
	/**
	 * Used only by refreshView, which does nothing while this is null.
	 */
	private QcBaseDetailLayout stockLayout;
	public void setStockLayout(QcBaseDetailLayout layout) {
		stockLayout = layout;
	}

	public QcStockKlineView(Context context) {
		super(context);
	}

	public QcStockKlineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QcStockKlineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	/**
	 * Returns 1 when the loaded code starts with one of the three prefixes, otherwise 0, and also
	 * 0 with no data; the value is passed as a flag to every drawExpress call.
	 */
	private int isBroadStock() {
		if (m_klineData != null
				&& (m_klineData.m_strStockCode.startsWith("BK")
						|| m_klineData.m_strStockCode.startsWith("SH00")
						|| m_klineData.m_strStockCode.startsWith("SZ39"))) {
			return 1;
		}
		return 0;
	}

	/**
	 * Gives the offset of a candle from the first visible slot, and callers add m_fLeftAxis plus
	 * KLINE_MARGIN. Example at scale 1: width 6, m_nBeginPos 10, index 13 gives (13 - 10) * 6 =
	 * 18. An index outside the window also returns 0, the same as the first slot.
	 */
	protected float calcXByIndex(int nIndex) {
		float x = 0.0f;
		if (nIndex < m_nBeginPos || nIndex > (m_nBeginPos + m_nMaxDataCount)
				|| nIndex > m_klineData.size())
			return x;

		int nDiff = nIndex - m_nBeginPos;
		x = nDiff * SINGLE_KLINE_WIDTH;

		return x;
	}

	/**
	 * The moving average is drawn over the main pane with state 0, and each indicator pane gets
	 * state 1 only when it is the active pane. An exception from any drawExpress call is printed
	 * and skips the panes after it.
	 */
	protected void drawExpresses(Canvas canvas) {
		if (m_bShowExpress) {
			QcExpressData.m_bShowTitle = true;
			try {
				if (m_expressMA != null) {
					m_expressMA
							.drawExpress(canvas, m_rcKline, m_nBeginPos,
									m_nStopPos, m_fLeftAxis, m_fTitleHeight,
									KLINE_MARGIN, 0, isBroadStock(),
									getViewWidthScale(), getViewHeightScale());
				}

				if (m_expressA != null) {
					// m_nCurSelExpress is set by onDown: 1 means pane A and 2 means pane B.
					int nState = 0;
					if (m_nCurSelExpress == 1)
						nState = 1;
					m_expressA
							.drawExpress(canvas, m_rcExpressA, m_nBeginPos,
									m_nStopPos, m_fLeftAxis, m_fTitleHeight,
									KLINE_MARGIN, nState, isBroadStock(),
									getViewWidthScale(), getViewHeightScale());
				}

				if (m_expressB != null) {
					int nState = 0;
					if (m_nCurSelExpress == 2)
						nState = 1;
					m_expressB
							.drawExpress(canvas, m_rcExpressB, m_nBeginPos,
									m_nStopPos, m_fLeftAxis, m_fTitleHeight,
									KLINE_MARGIN, nState, isBroadStock(),
									getViewWidthScale(), getViewHeightScale());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Draws an outer box from the top margin to the bottom of pane B. For each of the three panes
	 * it also draws a solid left edge and bottom edge, plus a thinner line under the pane's title
	 * strip.
	 */
	protected void drawFrame(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(m_clrLine);
		paint.setStrokeWidth(1.0f * getViewWidthScale());
		paint.setStyle(Style.STROKE);

		RectF rc = new RectF();
		rc.top = m_fTopMargin;
		rc.left = m_fLeftAxis;
		// Pane B ends two indicator heights and two title strips below m_fExpressY, because each
		// indicator pane is a title strip plus a body.
		rc.bottom = m_fExpressY + (m_fExpressHeight + m_fTitleHeight) * 2;
		rc.right = getWidth() - m_fRightMargin;
		canvas.drawRect(rc, paint);

		// 分割线
		paint.setStyle(Style.FILL);
		canvas.drawLine(m_fLeftAxis, m_fTopMargin, m_fLeftAxis, m_fTopMargin
				+ m_fTitleHeight + m_fMainHeight, paint);
		canvas.drawLine(m_fLeftAxis, m_fTopMargin + m_fTitleHeight
				+ m_fMainHeight, getWidth() - m_fRightMargin, m_fTopMargin
				+ m_fTitleHeight + m_fMainHeight, paint);

		paint.setColor(m_clrLine);
		paint.setStrokeWidth(getViewWidthScale() * 0.5f);
		// The thin title underline starts one scaled pixel right of the axis, so it begins just
		// past the solid left edge.
		canvas.drawLine(m_fLeftAxis + getViewWidthScale() * 1, m_fTopMargin
				+ m_fTitleHeight, getWidth() - m_fRightMargin, m_fTopMargin
				+ m_fTitleHeight, paint);

		paint.setColor(m_clrLine);
		paint.setStrokeWidth(getViewWidthScale() * 1.0f);
		canvas.drawLine(m_fLeftAxis, m_fExpressY, m_fLeftAxis,
			m_fExpressY + m_fExpressHeight + m_fTitleHeight, paint);
		canvas.drawLine(m_fLeftAxis, m_fExpressY + m_fExpressHeight
			+ m_fTitleHeight, getWidth() - m_fRightMargin, m_fExpressY
					+ m_fExpressHeight + m_fTitleHeight, paint);

		paint.setColor(m_clrLine);
		paint.setStrokeWidth(getViewWidthScale() * 0.5f);
		canvas.drawLine(m_fLeftAxis + getViewWidthScale() * 1, m_fExpressY + m_fTitleHeight,
				getWidth() - m_fRightMargin, m_fExpressY + m_fTitleHeight, paint);

		paint.setColor(m_clrLine);
		paint.setStrokeWidth(getViewWidthScale() * 1.0f);
		canvas.drawLine(m_fLeftAxis, m_fExpressY + m_fExpressHeight
				+ m_fTitleHeight, m_fLeftAxis, (m_fExpressHeight + m_fTitleHeight) * 2 + m_fExpressY, paint);
		canvas.drawLine(m_fLeftAxis, (m_fExpressHeight + m_fTitleHeight) * 2 + m_fExpressY, getWidth()
				- m_fRightMargin, (m_fExpressHeight + m_fTitleHeight) * 2 + m_fExpressY, paint);

		paint.setColor(m_clrLine);
		paint.setStrokeWidth(getViewWidthScale() * 0.5f);
		canvas.drawLine(m_fLeftAxis + getViewWidthScale() * 1, m_fExpressY + m_fExpressHeight + m_fTitleHeight * 2,
				getWidth() - m_fRightMargin, m_fExpressY + m_fExpressHeight + m_fTitleHeight * 2, paint);
	}

	/**
	 * Draws each visible candle from m_nBeginPos up to min(size, m_nBeginPos + m_nMaxDataCount) -
	 * 1. Pixel y values come from calcKlinePts, scaled by m_nMaxPrice and m_nMinPrice, so
	 * recalcMaxMin must have run for the same window. pts[0] and pts[3] bound the body and pts[1]
	 * and pts[2] the wick.
	 */
	protected void drawKline(Canvas canvas) {
		if (m_klineData != null) {
			Paint paint = new Paint();
			paint.setStyle(Style.FILL);
			paint.setAntiAlias(true);
			int nLastIndex = Math.min(m_klineData.size(), m_nBeginPos + m_nMaxDataCount)- 1;

			for (int i = m_nBeginPos; i <= nLastIndex; i++) {
				float[] pts = QcGraphicHelper.calcKlinePts(
						m_klineData.m_ayDayData.get(i), m_nMaxPrice,
						m_nMinPrice, m_fMainHeight, m_fTopMargin
						+ m_fTitleHeight);
				int nDiff = m_klineData.m_ayDayData.get(i).m_nClosePrice
						- m_klineData.m_ayDayData.get(i).m_nOpenPrice;
				// A close at or above the open is red, otherwise green. A body of zero height is
				// stretched by one scaled pixel so a flat candle stays visible.
				if (nDiff >= 0) {
					paint.setColor(Color.RED);
					if ((pts[3] - pts[0]) == 0.0f)
						pts[3] = pts[0] + 1.0f * getViewHeightScale();
				} else {
					paint.setColor(Color.rgb(84, 145, 95));
					if ((pts[3] - pts[0]) == 0.0f)
						pts[3] = pts[0] - 1.0f * getViewHeightScale();
				}

				float x = m_fLeftAxis + KLINE_MARGIN + calcXByIndex(i);
				paint.setStrokeWidth(1.0f * getViewWidthScale());

				// The body is 5 scaled pixels wide, and the wick is drawn at its centre, 2.5
				// pixels in.
				canvas.drawRect(x, pts[0], x + 5.0f * getViewWidthScale(), pts[3], paint);
				paint.setStrokeWidth(1.0f * getViewWidthScale());
				canvas.drawLine(x + 2.5f * getViewWidthScale(), pts[1], x
						+ 2.5f * getViewWidthScale(), pts[2], paint);

				// For the selected candle, a dotted vertical line runs from just under the main
				// title to the bottom of the view. It is black while the view has focus and
				// magenta otherwise.
				if (i == m_nCurSelect) {
					int nColor = Color.MAGENTA;
					if (this.isFocused())
						nColor = Color.BLACK;
					float fX = x + 2.5f * getViewWidthScale();
					QcGraphicHelper.paintDashLine(fX, m_fTopMargin
							+ m_fTitleHeight + 1.0f * getViewHeightScale(), fX,
							this.getHeight(), 0.5f * getViewWidthScale(),
							canvas, nColor,
							QcGraphicHelper.QcDashLineType.DT_DotDot2);
					// The date label shows only while a finger is down. It is right-aligned to end
					// at the candle's left edge, inside pane A's title strip.
					if (true == state_down) {
						String str = m_klineData.m_ayDayData.get(m_nCurSelect).m_nDate + "";
						Paint pTitle = new Paint();
						pTitle.setAntiAlias(true);
						pTitle.setStyle(Style.STROKE);
						pTitle.setColor(Color.BLACK);
						pTitle.setTextSize(m_fTextSize * getViewWidthScale());
						paintDate(x - pTitle.measureText(str), m_fExpressY + 1.0f, x, m_fExpressY + m_fTitleHeight - 1.0f, str, canvas, pTitle);
					}
				}
			}
		}
	}

	/**
	 * Only x1 and the baseline y2 are used.
	 */
	protected void paintDate(float x1, float y1, float x2, float y2, String str,	Canvas canvas, Paint paint) {
		canvas.drawText(str, x1, y2, paint);
	}

	/**
	 * Labels the first and last visible candles under the chart. The first four characters of each
	 * formatted date are dropped, so an eight-digit value keeps only its last four digits.
	 */
	protected void drawKlineAxisX(Canvas canvas) {
		if (m_klineData != null) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// This clamps the shared m_nBeginPos during drawing when it runs past the data, which
			// can happen after new data replaces a longer list.
			if (m_nBeginPos >= m_klineData.m_ayDayData.size())
				m_nBeginPos = m_klineData.m_ayDayData.size() - 1;
			int nDate = m_klineData.m_ayDayData.get(m_nBeginPos).m_nDate;
			paint.setColor(Color.BLACK);
			paint.setStyle(Style.FILL);
			paint.setTextSize(12.0f * getViewWidthScale());
			paint.setStrokeWidth(1.0f * getViewWidthScale());

			String str = String.format("%d", nDate);
			str = str.substring(4);
			float x = m_fLeftAxis;
			float y = getHeight() - m_fBottomAxis / 2.0f;
			// The first label is anchored at the left axis, and the last label under its candle's
			// left edge.
			QcGraphicHelper.drawText(str, canvas, paint, x, y, 33);

			int nLastIndex = Math.min(m_klineData.size(), m_nBeginPos + m_nMaxDataCount)- 1;
			nDate = m_klineData.m_ayDayData.get(nLastIndex).m_nDate;
			str = String.format("%d", nDate);
			str = str.substring(4);

			x = m_fLeftAxis + KLINE_MARGIN + calcXByIndex(nLastIndex);
			QcGraphicHelper.drawText(str, canvas, paint, x, y, 34);
		}
	}

	/**
	 * Draws five price labels and dashed grid lines at 1/6 through 5/6 of the main pane height.
	 * Prices are integers in thousandths, so the label at row i is max / 1000 - i * (max - min) /
	 * 6000. Example: max 12000 and min 6000 give a step of 1.0 and labels 11.00, 10.00, 9.00,
	 * 8.00, 7.00.
	 */
	protected void drawKlineAxisY(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		float fVStep = m_fMainHeight / 6.0f;
		double dPriceStep = 0.0;
		// With no range yet (max 0), the step stays 0 and every label reads max / 1000.
		if (m_nMaxPrice != 0) {
			dPriceStep = (double) (m_nMaxPrice - m_nMinPrice) / 6000.0;
		}

		float x = m_fLeftAxis;
		float y = m_fTopMargin + m_fTitleHeight;
		paint.setTextSize(12.0f * getViewWidthScale());

		for (int i = 1; i < 6; ++i) {
			y = m_fTopMargin + m_fTitleHeight + (float) i * fVStep;
			paint.setColor(Color.BLACK);
			paint.setStyle(Style.FILL);
			paint.setStrokeWidth(1.0f * getViewWidthScale());
			String str = QcDataHelper.double2String((double) m_nMaxPrice
													/ 1000.0 - i * dPriceStep, 2);
			QcGraphicHelper.drawText(str, canvas, paint, x - 1.0f * getViewWidthScale(), y, 9);
			paint.setColor(m_clrLine);
			QcGraphicHelper.paintDashLine(x + 1.0f * getViewWidthScale(), y,
					getWidth() - m_fRightMargin, y, 0.5f * getViewWidthScale(),
					canvas, m_clrLine, QcGraphicHelper.QcDashLineType.DT_DashDash);
		}
	}

	@Override
	public int getCurSelect() {
		return m_nCurSelect;
	}

	/**
	 * Appends exactly one request URL and its response type, or nothing when the stock or either
	 * list is null. The response types 49, 50 and 7 are the ones onUpdateData treats as a full
	 * reload.
	 */
	@Override
	public void getRequestData(ArrayList<String> ayRequestURL,
			ArrayList<Integer> ayRequestType) {
		if (m_curStock == null || ayRequestURL == null || ayRequestType == null)
			return;

		// 横屏为200条数据
		m_nCount = 100;
		// The exact class comparison means only a QcHorizonKlineLayout itself gets 200 bars; a
		// subclass gets 100.
		if(m_parentLayout != null && m_parentLayout.getClass() == QcHorizonKlineLayout.class) {
			m_nCount = 200;
		}
		int requestType = 7;
		String strRequest = " ";

		switch (QcStockDetailActivity.m_nKlineType) {
		case 46:
		case 47:
		case 48:
			strRequest = QcRequestHelper.getStockTimeDataRequest(
					m_curStock.m_strCode, 0, 0, m_nCount,
					QcStockDetailActivity.m_nKlineType);
			requestType = 49;
			break;

		case 44:
		case 45:
			strRequest = QcRequestHelper.getStockDateDataRequest(
					m_curStock.m_strCode, 0, m_nCount,
					QcStockDetailActivity.m_nKlineType);
			requestType = 50;
			break;

		default:
			strRequest = QcRequestHelper.getStockDayDataRequest(
					m_curStock.m_strCode, 0, m_nCount);
			break;
		}

		ayRequestURL.add(strRequest);
		ayRequestType.add(requestType);
	}

	/**
	 * Maps a touch x to a candle index. It returns -1 outside the view width, left of the first
	 * slot, past the last candle, or when there is no data. Example: axis 3, margin 6, slot 6,
	 * m_nBeginPos 20 and x = 30 give (30 - 9) / 6 = 3.5, truncated to 3, so index 23.
	 */
	protected int hitTest(float x) {
		int nCurSel = -1;

		if (x < 0.0f || x > getWidth()) {
			return nCurSel;
		}

		// The int cast truncates toward zero, so a touch less than one slot left of the first
		// candle still maps to m_nBeginPos; a touch further left gives -1.
		int nIndex = (int) ((x - m_fLeftAxis - KLINE_MARGIN) / SINGLE_KLINE_WIDTH);
		if (nIndex < 0)
			return nCurSel;
		nCurSel = nIndex + m_nBeginPos;
		if (m_klineData == null)
			nCurSel = -1;
		else if (nCurSel >= m_klineData.size())
			nCurSel = -1;

		return nCurSel;
	}

	/**
	 * Sends the selected day and the previous day's close to the parent; index 0 uses its own
	 * close. An out-of-range selection is first reset to 0. onDraw calls this on every frame, so
	 * focus is also requested on each draw while a candle is selected.
	 */
	protected void notifyParentLayout() {
		if (m_parentLayout == null)
			return;
		
		if (m_nCurSelect == -1 || m_klineData == null)
			return;

		if (m_nCurSelect >= m_klineData.m_ayDayData.size() || m_nCurSelect < 0)
			m_nCurSelect = 0;

		StockDayData curData = m_klineData.m_ayDayData.get(m_nCurSelect);
		StockDayData preData;
		if (m_nCurSelect == 0)
			preData = m_klineData.m_ayDayData.get(m_nCurSelect);
		else
			preData = m_klineData.m_ayDayData.get(m_nCurSelect - 1);

		m_parentLayout.onSelectChanged(curData, preData.m_nClosePrice);
		this.requestFocus();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();

		// A press in an indicator pane makes it the active pane; only a tap advances it
		// (onSingleTapUp).
		if (m_rcExpressA.contains(x, y)) {
			m_nCurSelExpress = 1;
		} else if (m_rcExpressB.contains(x, y)) {
			m_nCurSelExpress = 2;
		}

		// A press on a candle moves the selection to it; a miss keeps the old selection.
		int nCurSel = hitTest(e.getX());
		if (nCurSel != -1)
			m_nCurSelect = nCurSel;
		invalidate();

		return true;
	}

	/**
	 * Redraws only on a real resize, not on the first layout where the old size is 0; the geometry
	 * itself is recomputed in onDraw by resize.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (oldw != 0 && oldh != 0) {
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);

		paint.setStyle(Style.FILL);
		canvas.drawRect(0.0f, 0.0f, this.getWidth(), this.getHeight(), paint);
		// resize must come first because every draw step below reads the geometry it sets. Candles
		// are drawn before the axes so the labels and dashed grid lines sit on top of them.
		resize(paint);

		drawFrame(canvas);
		drawKline(canvas);
		drawKlineAxisY(canvas);
		drawKlineAxisX(canvas);
		drawExpresses(canvas);
		if (QcRequestHelper.m_authCode[0].intValue() == 0) {
			drawAuth(canvas);
		}
		notifyParentLayout();
	}

	/**
	 * Draws a bitmap in the right third of each indicator pane, below its title strip, but only
	 * for panes whose indicator has m_bLevel2Exp set. onTouchEvent builds the same rectangles as
	 * tap targets, so the two must stay in step. Each bitmap is decoded and recycled on every
	 * draw.
	 */
	protected void drawAuth(Canvas canvas) {
		RectF rc = new RectF();
		rc.left = m_fLeftAxis + getViewWidthScale() * 1;
		rc.right = m_rcExpressA.right - getViewWidthScale() * 1;
		// Example: left 3 and right 297 give a width of 294, so the left edge moves to 3 + 196 =
		// 199.
		rc.left += ((rc.right - rc.left) / 3 * 2);
		rc.top = m_fTitleHeight + m_rcExpressA.top + getViewHeightScale() * 1;
		rc.bottom = m_rcExpressA.bottom + getViewHeightScale() * 1;
		if (m_expressA != null && m_expressA.m_bLevel2Exp) {
			Bitmap bitmap = BitmapFactory.decodeResource(m_contextParent.getResources(), R.drawable.q_and_a);
			QcGraphicHelper.drawBitmapCenter(canvas, bitmap, rc, 255);
			bitmap.recycle();
		}

		// The left edge computed for pane A is reused; only the right, top and bottom edges are
		// reset for pane B.
		rc.right = m_rcExpressB.right - getViewWidthScale() * 1;
		rc.top = m_fTitleHeight + m_rcExpressB.top + getViewHeightScale() * 1;
		rc.bottom = m_rcExpressB.bottom + getViewHeightScale() * 1;
		if (m_expressB != null && m_expressB.m_bLevel2Exp) {
			Bitmap bitmap = BitmapFactory.decodeResource(
					m_contextParent.getResources(), R.drawable.q_and_a);
			QcGraphicHelper.drawBitmapCenter(canvas, bitmap, rc, 255);
			bitmap.recycle();
		}
	}

	/**
	 * Consumes flings without acting on them.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return true;
	}

	/**
	 * Sets longClick so that the next ACTION_UP skips the tap handling in onTouchEvent. Inside an
	 * indicator pane, it vibrates once (the pattern waits 200 ms, vibrates 50 ms and does not
	 * repeat). It then blocks the calling thread for 200 ms and shows a dialog listing the
	 * indicator names.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();

		longClick = true;
		if (m_rcExpressA.contains(x, y) || m_rcExpressB.contains(x, y)) {

			Vibrator vibrator = (Vibrator) m_contextParent
					.getSystemService(Context.VIBRATOR_SERVICE);
			long[] pattern = { 200, 50 };
			vibrator.vibrate(pattern, -1);
			try {
				Thread.sleep(200);
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			new AlertDialog.Builder(m_contextParent)
					.setTitle("请选择指标")
					.setItems(QcExpressHelper.m_ayExpressName, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// The dialog applies to the pane chosen by the preceding onDown.
							// Storing the index lets later taps in onSingleTapUp continue cycling
							// from the chosen entry.
							if (m_nCurSelExpress == 1)
								m_nCurExpressA = which;
							else
								m_nCurExpressB = which;

							int nExpress = QcExpressHelper.getExpressByName(QcExpressHelper.m_ayExpressName[which]);
							switchExpress(nExpress);
						}
					}).show();
		}
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap in an indicator pane advances it to the next indicator name, wrapping to the
		// first after the last.
		if (m_rcExpressA.contains(e.getX(), e.getY())) {
			if (m_nCurExpressA >= QcExpressHelper.m_ayExpressName.length - 1)
				m_nCurExpressA = 0;
			else
				++m_nCurExpressA;
			switchExpress(QcExpressHelper
					.getExpressByName(QcExpressHelper.m_ayExpressName[m_nCurExpressA]));
		} else if (m_rcExpressB.contains(e.getX(), e.getY())) {
			if (m_nCurExpressB >= QcExpressHelper.m_ayExpressName.length - 1)
				m_nCurExpressB = 0;
			else
				++m_nCurExpressB;

			switchExpress(QcExpressHelper
					.getExpressByName(QcExpressHelper.m_ayExpressName[m_nCurExpressB]));
		}
		// 发送消息给主体更随十字线变动，需要重画K线，先自己处理一边
		notifyParentLayout();
		return true;
	}

	/**
	 * Set by onLongPress and cleared on every ACTION_DOWN.
	 */
	protected boolean longClick = false;
	/**
	 * True from ACTION_DOWN until a release clears it; drawKline shows the date label only while
	 * it is true.
	 */
	protected boolean state_down = false;

	/**
	 * Handles press and release first, then always forwards the event to the gesture detector and
	 * returns its result. When m_authCode[0] is not 1 and the touch was not a long press, a
	 * release inside a bitmap rectangle from drawAuth shows the auth prompt with the current login
	 * state. When it is 1, indicators are shown, and after a long press state_down stays true
	 * until the next press.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int nAction = event.getAction();

		if (nAction == MotionEvent.ACTION_UP) {
			if (QcRequestHelper.m_authCode[0].intValue() != 1) {
				if (!longClick) {
					RectF rc = new RectF();
					rc.left = m_fLeftAxis + getViewWidthScale() * 1;
					rc.right = m_rcExpressA.right - getViewWidthScale() * 1;
					rc.left += ((rc.right - rc.left) / 3 * 2);
					rc.top = m_fTitleHeight + m_rcExpressA.top
							+ getViewHeightScale() * 1;
					rc.bottom = m_rcExpressA.bottom + getViewHeightScale() * 1;

					if (m_expressA != null && m_expressA.m_bLevel2Exp) {
						if (rc.contains(event.getX(), event.getY())) {
							boolean isLogin = QcRequestHelper.isLogined();
							showAuthAlert(isLogin);
						}
					}

					rc.right = m_rcExpressB.right - getViewWidthScale() * 1;
					rc.top = m_fTitleHeight + m_rcExpressB.top
							+ getViewHeightScale() * 1;
					rc.bottom = m_rcExpressB.bottom + getViewHeightScale() * 1;
					if (m_expressB != null && m_expressB.m_bLevel2Exp) {
						if (rc.contains(event.getX(), event.getY())) {
							boolean isLogin = QcRequestHelper.isLogined();
							showAuthAlert(isLogin);
						}
					}
					// 手指离开屏幕后，十字线去掉
					state_down = false;
					invalidate();
				}
			} else if (QcRequestHelper.m_authCode[0].intValue() == 1) {
				m_bShowExpress = true;
				if (!longClick)
					state_down = false;
				notifyParentLayout();
				invalidate();
			}
		} else if (nAction == MotionEvent.ACTION_DOWN) {
			//手指按住屏幕时，画十字线
			state_down = true;
			longClick = false;
			invalidate();
		}

		return m_gestureHandler.onTouchEvent(event);
	}

	/**
	 * Compares the current x with the first historical sample: a move right steps the selection
	 * right, a move left steps it left, and no movement is ignored. The event is always consumed.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE && event.getHistorySize() > 0
				&& m_klineData != null) {
			float fDistance = event.getX() - event.getHistoricalX(0);
			if (fDistance > 0.0f)
				stepRight();
			else if (fDistance < 0.0f)
				stepLeft();
		}

		return true;
	}

	/**
	 * Receives every event forwarded from onTouchEvent and calls back into the OnGestureListener
	 * methods of this view.
	 */
	protected GestureDetector m_gestureHandler = new GestureDetector(this);

	protected StockKlineData m_klineData = null; // k线数据
	protected int m_nBeginPos = -1; // 开始显示位置
	/**
	 * This is an exclusive end. recalcMaxMin(true) clamps it to the data size, and
	 * recalcMaxMin(false) leaves it unchanged.
	 */
	protected int m_nStopPos = -1; // 结束显示位置,m_nBeginPos+m_nMaxDataCount
	/**
	 * -1 means nothing is selected, and notifyParentLayout then sends nothing.
	 */
	protected int m_nCurSelect = -1;
	protected int m_nCurSelExpress = 2; //当前点活动状态指标
	protected int m_nCurExpressA = 0; //K线指标数组下标
	protected int m_nCurExpressB = 0; //K线指标数组下标
	/**
	 * Set by resize to the number of candle slots that fit the width, so it is 0 until the first
	 * draw.
	 */
	protected int m_nMaxDataCount = 0;
	/**
	 * Price range of the visible window in thousandths, widened by the moving-average bounds; it
	 * sets the vertical scale of the main pane.
	 */
	protected int m_nMaxPrice = 0;
	protected int m_nMinPrice = 0;
	protected boolean m_bShowExpress = true;
	protected final static int MAX_KLINE_COUNT = 600;

	protected QcExpressData m_expressA = null;
	protected QcExpressData m_expressB = null;
	protected QcExpressData m_expressMA = null;

	private int m_clrLine = Color.rgb(171, 170, 170);
	/**
	 * resize resets these to base values and multiplies them by the view scale on every draw, so
	 * the initial values here are overwritten; for example, m_fLeftAxis becomes 3 times the width
	 * scale.
	 */
	protected float SINGLE_KLINE_WIDTH = 6.0f; // 单个K线宽度
	protected float KLINE_MARGIN = 6.0f;
	protected float m_fBottomAxis = 20.0f;
	protected float m_fExpressHeight = 0.0f;
	protected float m_fExpressY = 0.0f;
	protected float m_fLeftAxis = 40.0f;
	protected float m_fMainHeight = 0.0f;
	protected float m_fRightMargin = 4.0f;
	protected float m_fTitleHeight = 20.0f;
	protected float m_fTopMargin = 4.0f;
	private float m_fTextSize = 10.0f;
	protected RectF m_rcExpressA = new RectF();
	protected RectF m_rcExpressB = new RectF();
	protected RectF m_rcKline = new RectF();
	protected int m_nCount = 0;
	/**
	 * Set after the first data arrives, so the hint toast shows once per view instance.
	 */
	protected boolean clickAlertInfo = false;
	public QcBaseRelativeLayout m_parentLayout = null; // 父窗口

	protected long m_lTime = 0;
	protected boolean m_nRquestFlag = true;
	protected int upDown = 0;

	/**
	 * Types 7, 49 and 50 are a full load. It replaces the data, rebuilds the moving average (type
	 * 1) and the configured A and B indicators, and moves the window to the newest candles.
	 * recalcMaxMin(true) then also selects the last visible candle. Type 3 is handled only for
	 * kline type 7 after a window exists, and other types are ignored.
	 */
	@Override
	public void onUpdateData(Object data, int nDataType) {
		if (nDataType == 7 || nDataType == 49 || nDataType == 50
				|| nDataType == 3) {
			StockKlineData tempKline = (StockKlineData) data;
			int nSize = tempKline.size();
			if (nDataType == 7 || nDataType == 49 || nDataType == 50) {
				m_klineData = tempKline;
				notifyParentLayout();
				// A nonzero value from setDExhand is copied onto each newly received data set.
				if (dExhandStr != 0 && m_klineData != null) {
					m_klineData.dExhandStr = dExhandStr;
				}
				m_expressMA = QcExpressHelper.calcKlineExpress(1, m_klineData, getViewWidthScale(), getViewHeightScale(), -1);
				if (m_expressMA != null) {
					m_expressMA.m_viewParent = this;
				}
				m_expressA = QcExpressHelper.calcKlineExpress(QcConfigHelper.getKExpressA(), m_klineData, getViewWidthScale(), getViewHeightScale(), -1);
				if (m_expressA != null) {
					m_expressA.m_viewParent = this;
				}
				m_expressB = QcExpressHelper.calcKlineExpress(QcConfigHelper.getKExpressB(), m_klineData, getViewWidthScale(), getViewHeightScale(), -1);
				if (m_expressB != null) {
					m_expressB.m_viewParent = this;
				}
				// Example: 100 candles with 47 slots give a begin position of 53; with 30 candles
				// it is 0.
				m_nBeginPos = Math.max(0, nSize - m_nMaxDataCount);
				invalidate();
				recalcMaxMin(true);
				notifyParentLayout();
			} else if (tempKline != null && nDataType == 3 && QcStockDetailActivity.m_nKlineType == 7 && m_nStopPos > 0){
				m_klineData = tempKline;
				notifyParentLayout();
				if (dExhandStr != 0 && m_klineData != null) {
					m_klineData.dExhandStr = dExhandStr;
				}
				// The existing window is kept, so index m_nStopPos - 1 is the last visible candle
				// in the new data.
				int tempDay = m_klineData.m_ayDayData.get(m_nStopPos -1).m_nDate;
				SimpleDateFormat sdf =new SimpleDateFormat("yyyyMMdd");  
				// Formats today as a yyyyMMdd integer, the same form as m_nDate. Indicators are
				// rebuilt only when the last visible candle is today's.
				int today = Integer.valueOf(sdf.format(new Date()));  
				if (today == tempDay) {
					m_expressMA = QcExpressHelper.calcKlineExpress(1, m_klineData, getViewWidthScale(), getViewHeightScale(), -1);
					if (m_expressMA != null) {
						m_expressMA.m_viewParent = this;
					}
					m_expressA = QcExpressHelper.calcKlineExpress(QcConfigHelper.getKExpressA(), m_klineData, getViewWidthScale(), getViewHeightScale(), -1);
					if (m_expressA != null) {
						m_expressA.m_viewParent = this;
					}
					m_expressB = QcExpressHelper.calcKlineExpress(QcConfigHelper.getKExpressB(), m_klineData, getViewWidthScale(), getViewHeightScale(), -1);
					if (m_expressB != null) {
						m_expressB.m_viewParent = this;
					}
					invalidate();
					recalcMaxMin(false);	
					// The parent is told again only when the selection is the last candle, whose
					// values may have changed.
					if(getCurSelect() + 1 == m_klineData.size())
						notifyParentLayout();
				}
			}

			if (!clickAlertInfo) {
				clickAlertInfo = true;
				Toast.makeText(m_contextParent, "你知道吗？点击或者长按指标可以切换哦~",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Seeds the range with the first visible candle, then widens it over [m_nBeginPos, m_nStopPos)
	 * with each high and low. The moving-average bounds over the same range are truncated to int
	 * and folded in. With location true, the stop position is recomputed from the begin position
	 * and the last visible candle becomes selected.
	 */
	protected void recalcMaxMin(boolean location) {
		if (m_klineData != null) {
			m_nMaxPrice = m_klineData.m_ayDayData.get(m_nBeginPos).m_nHiPrice;
			m_nMinPrice = m_klineData.m_ayDayData.get(m_nBeginPos).m_nLoPrice;

			if (location) {
				m_nStopPos = Math.min(m_klineData.size(), m_nBeginPos
						+ m_nMaxDataCount);
				m_nCurSelect = m_nStopPos - 1;
			}

			for (int i = m_nBeginPos; i < m_nStopPos; ++i) {
				m_nMaxPrice = Math.max(m_klineData.m_ayDayData.get(i).m_nHiPrice, m_nMaxPrice);
				m_nMinPrice = Math.min(m_klineData.m_ayDayData.get(i).m_nLoPrice, m_nMinPrice);
			}

			if (m_expressMA != null) {
				m_expressMA.calcBoundValues(m_nBeginPos, m_nStopPos);
				m_nMaxPrice = Math.max((int)(m_expressMA.m_dMaxValue), m_nMaxPrice);
				m_nMinPrice = Math.min((int)(m_expressMA.m_dMinValue), m_nMinPrice);
			}
		} else {
			m_nMaxPrice = 0;
			m_nMinPrice = 0;
		}
		// Writing the combined range back into the moving average makes its lines share the
		// candles' vertical scale.
		if (m_expressMA != null)
			m_expressMA.setBoundValues(m_nMaxPrice, m_nMinPrice);
	}

	@Override
	public void release() {
		if (m_klineData != null)
			m_klineData.release();
		// Nulling the data makes the drawing and hit-test methods skip candles.
		m_klineData = null;

		if (m_expressMA != null)
			m_expressMA.release();
		if (m_expressA != null)
			m_expressA.release();
		if (m_expressB != null)
			m_expressB.release();
	}

	/**
	 * Usable height, minus the bottom axis and three title strips, is split half to the main pane
	 * and a quarter to each indicator pane. Example at scale 1 with a view of 300 by 404: 400 - 20
	 * - 60 = 320, so main is 160, each pane is 80 and m_fExpressY is 4 + 20 + 160 = 184. The slot
	 * count is (296 - 3 - 6) / 6, truncated to 47.
	 */
	protected void resize(Paint paint) {

		m_fLeftAxis = 3;
		SINGLE_KLINE_WIDTH = 6;
		KLINE_MARGIN = 6;
		m_fBottomAxis = 20;
		m_fRightMargin = 4;
		m_fTitleHeight = 20;
		m_fTopMargin = 4;

		SINGLE_KLINE_WIDTH *= getViewWidthScale();
		KLINE_MARGIN *= getViewWidthScale();
		m_fBottomAxis *= getViewHeightScale();
		m_fLeftAxis *= getViewWidthScale();
		m_fRightMargin *= getViewWidthScale();
		m_fTitleHeight *= getViewHeightScale();
		m_fTopMargin *= getViewHeightScale();

		float nWidth = this.getWidth() - m_fRightMargin;
		float nHeight = this.getHeight() - m_fTopMargin;

		m_fMainHeight = (nHeight - m_fBottomAxis - m_fTitleHeight * 3.0f) / 2.0f; //主窗口高度
		m_fExpressHeight = (nHeight - m_fBottomAxis - m_fTitleHeight * 3.0f) / 4.0f; //公式窗口高度
		m_fExpressY = m_fTopMargin + m_fTitleHeight + m_fMainHeight; //公式窗口Y坐标
		m_nMaxDataCount = (int) ((nWidth - m_fLeftAxis - KLINE_MARGIN) / SINGLE_KLINE_WIDTH);

		// These full-width rectangles serve as the indicator drawing areas and the hit areas for
		// onDown, onSingleTapUp and onLongPress.
		m_rcKline.left = 0;
		m_rcKline.right = this.getWidth();
		m_rcKline.top = m_fTopMargin;
		m_rcKline.bottom = m_fTopMargin + m_fTitleHeight + m_fMainHeight - getViewHeightScale() * 1;

		m_rcExpressA.left = 0;
		m_rcExpressA.right = this.getWidth();
		m_rcExpressA.top = m_fExpressY;
		m_rcExpressA.bottom = m_fExpressY + m_fTitleHeight + m_fExpressHeight - getViewHeightScale() * 1;

		m_rcExpressB.left = 0;
		m_rcExpressB.right = this.getWidth() - this.getViewWidthScale() * 1;
		// Pane B starts one scaled pixel below pane A's rectangle.
		m_rcExpressB.top = m_rcExpressA.bottom + getViewHeightScale() * 1;
		m_rcExpressB.bottom = m_rcExpressB.top + m_fTitleHeight + m_fExpressHeight - getViewHeightScale() * 1;
	}

	/**
	 * Clears the previous stock's data and indicators so nothing stale is drawn. The window
	 * indices are reset only when onUpdateData receives new data.
	 */
	@Override
	public void setStockInfo(QcStockInfo stockInfo) {
		super.setStockInfo(stockInfo);
		m_klineData = null;
		m_expressMA = null;
		m_expressA = null;
		m_expressB = null;
		invalidate();
	}

	/**
	 * Moves the selection one candle left and stops at index 0. Example: m_nBeginPos 10 with
	 * candle 10 selected gives next 9, which is left of the window. The window shifts to begin 9,
	 * recalcMaxMin selects the last visible candle, and the selection is then set to 9.
	 */
	protected void stepLeft() {
		int nNext = m_nCurSelect - 1;
		if (nNext >= 0) {
			if (nNext < m_nBeginPos) {
				--m_nBeginPos;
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
	 * Moves the selection one candle right and stops at the last candle. When next reaches
	 * m_nStopPos, the window shifts right by one and the price range is recomputed.
	 */
	protected void stepRight() {
		int nNext = m_nCurSelect + 1;
		if (nNext < m_klineData.size()) {
			if (nNext >= m_nStopPos) {
				++m_nBeginPos;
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
	 * Replaces the indicator of the active pane only when the requested type differs, and saves
	 * the choice. A toast appears if saving fails. Nothing happens when that pane has no
	 * indicator; otherwise the view redraws even if the type is unchanged.
	 */
	public void switchExpress(int nNewExpress) {
		QcExpressData cur = (m_nCurSelExpress == 1) ? m_expressA
				: m_expressB;
		if (cur != null) {
			int nCurExpType = cur.getExpressType();
			if (nCurExpType != nNewExpress) {
				if (m_nCurSelExpress == 1) {
					m_expressA = QcExpressHelper.calcKlineExpress(nNewExpress, m_klineData,
							this.getViewWidthScale(), this.getViewHeightScale(), -1);
					m_expressA.m_viewParent = this;
					if (!QcConfigHelper.saveKExpressA(nNewExpress))
						Toast.makeText(m_contextParent, "Express Save Fail",Toast.LENGTH_SHORT).show();
				} else {
					m_expressB = QcExpressHelper.calcKlineExpress(nNewExpress, m_klineData,
							this.getViewWidthScale(), this.getViewHeightScale(), -1);
					m_expressB.m_viewParent = this;
					if (!QcConfigHelper.saveKExpressB(nNewExpress))
						Toast.makeText(m_contextParent, "Express Save Fail",Toast.LENGTH_SHORT).show();
				}
			}

			invalidate();
		}
	}
	
	/**
	 * When a detail layout is attached, it calls switchStockDetail(3, true) on it and reloads the
	 * current stock from DataBaseUtil by code. It then marks the stock for refresh, hands it to
	 * the layout and asks the layout for new data.
	 */
	@Override
	protected void refreshView(){
		if (stockLayout != null) {
			stockLayout.switchStockDetail(3, true);

			QcStockInfo stockInfo = DataBaseUtil.getStock(m_curStock.m_strCode);
			stockInfo.m_nRefresh = true;
			stockLayout.setStockInfo(stockInfo);
			stockLayout.requestData();
			invalidate();
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// A drag moves the selection to each new point, so the crosshair follows the finger.
		int nCurSel = hitTest(e2.getX());
		if (nCurSel != -1)
			m_nCurSelect = nCurSel;
		invalidate();
		// The parent is told on every scroll step, so its display tracks the crosshair while
		// dragging.
		notifyParentLayout();
		return true;
	}
	/**
	 * Read only when data arrives; setDExhand does not touch data that is already loaded.
	 */
	double dExhandStr = 0;
	public void setDExhand(double dExhandStr) {
		this.dExhandStr = dExhandStr;
	}

}
