/*
 * Holds one indicator made of several line data objects and draws it into a rectangle: first a
 * title row, then each line, then max and min labels in the left axis strip. The vertical bounds
 * are set in one of two ways. setBoundValues fixes them and raises m_bOutterBound, so drawExpress
 * stops recomputing them. Otherwise every draw recomputes them over the visible range
 * nBeginPos..nStopPos. Either way the bounds are pushed into each line through setExpressBound
 * before the lines draw. release frees and drops the line list, and a later appendLine starts a
 * new one.
 */
package tccj.quoteclient.ExpressUtils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;

import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcGraphicHelper;
import tccj.quoteclient.View.QcBaseView;
import tccj.quoteclient.View.QcStockKlineHerizonView;

/**
 * 指标数据，一个指标数据由一条或多条指标线数据组成
 *
 */
public class QcExpressData {
	/**
	 * Must be set before a title is drawn with lines present, because drawTitles reads
	 * getCurSelect from it.
	 */
	public QcBaseView m_viewParent = null;
	public int m_nExpressType = 0;
	public ArrayList<QcExpressLineData> m_ayLines = null;
	/**
	 * Nothing in this class sets it back to false, so after setBoundValues the bounds stay fixed
	 * for every later draw.
	 */
	public boolean m_bOutterBound = false;
	public double m_dMaxValue;
	public double m_dMinValue;

	/**
	 * 上下界计算方式，0 表示按绝对值对称
	 */
	public int m_nEpressMaxType = 0;
	/**
	 * A null title makes drawTitles skip the indicator title and every line title.
	 */
	public String m_strExpressTitle = "Express";

	public int m_clrExpressTitle = Color.YELLOW;
	/**
	 * Static, so turning it off hides the titles of every instance at once.
	 */
	public static boolean m_bShowTitle = true;
	private float m_fTextSize = 10;
	public boolean m_bShowAxis = true;
	/**
	 * A bit set that isState tests; each drawExpress call overwrites it with nState.
	 */
	public int m_nExpressState = 0;
	public boolean m_bLevel2Exp=false;
	public QcExpressData(int nExpressType) {
		m_nExpressType = nExpressType;
	}

	public int getExpressType() {
		return m_nExpressType;
	}

	/**
	 * Null lines are ignored, and the list is created on the first real append.
	 */
	public void appendLine(QcExpressLineData lineData) {
		if (lineData == null)
			return;
		if (m_ayLines == null) {
			m_ayLines = new ArrayList<QcExpressLineData>();
		}
		m_ayLines.add(lineData);
	}

	/**
	 * Only lines already appended receive these bounds. Lines appended later get none, because
	 * calcBoundValues no longer runs once the flag is set.
	 */
	public void setBoundValues(double dMax, double dMin) {
		this.m_dMaxValue = dMax;
		this.m_dMinValue = dMin;
		if (m_ayLines != null) {
			for (int i = 0; i < m_ayLines.size(); i++) {
				m_ayLines.get(i).setExpressBound(dMax, dMin);
			}
		}
		m_bOutterBound = true;
	}

	public void calcBoundValues(int nBeginPos, int nStopPos) {
		if (m_ayLines != null && m_ayLines.size() > 0) {
			// The first line always seeds the bounds. Later lines are merged only if their data is
			// not all zeros.
			m_dMaxValue = m_ayLines.get(0).getMaxData(nBeginPos, nStopPos);
			m_dMinValue = m_ayLines.get(0).getMinData(nBeginPos, nStopPos);
			for (int i = 1; i < m_ayLines.size(); i++) {
				// Counts stored values equal to 0.0. An empty data list also matches, since its
				// count 0 equals its size 0, so that line is skipped too.
				if (Collections.frequency(m_ayLines.get(i).m_ayData, new Double(0)) != m_ayLines.get(i).m_ayData.size()) {
					m_dMaxValue = Math.max(m_dMaxValue, m_ayLines.get(i).getMaxData(nBeginPos, nStopPos));
					m_dMinValue = Math.min(m_dMinValue, m_ayLines.get(i).getMinData(nBeginPos, nStopPos));
				}
			}
			if (m_nEpressMaxType == 0) {
				// Example: merged max 5 and min -3 give dd = 5, so the bounds become 5 and -5.
				double dd = Math.max(Math.abs(m_dMaxValue), Math.abs(m_dMinValue));
				m_dMaxValue = Math.abs(dd);
				m_dMinValue = 0 - m_dMaxValue;
			}

			// For type 4 the minimum is forced to 0 after the symmetric step, so max 5 and min -3
			// end up as 5 and 0.
			if (getExpressType() == 4) {
				m_dMinValue = 0;
			}

			if (m_ayLines != null) {
				for (int i = 0; i < m_ayLines.size(); i++) {
					m_ayLines.get(i).setExpressBound(m_dMaxValue, m_dMinValue);
				}
			}
		} else {
			// With no lines, the previous bounds stay unchanged.
			return;
		}
	}

	public void drawExpress(Canvas canvas, RectF rcExpress, int nBeginPos, int nStopPos, float fLeftAxis, float fTitleHeight,
			float fMargin, int nState, int isBroad, float widthScale, float heightScale) {

		if (!m_bOutterBound)
			calcBoundValues(nBeginPos, nStopPos);
		m_nExpressState = nState;
		RectF rcTitle = new RectF();
		// The title strip starts one scaled pixel right of the axis and is one scaled pixel
		// shorter than fTitleHeight.
		rcTitle.left = fLeftAxis + 1 * widthScale;
		rcTitle.top = rcExpress.top;
		rcTitle.right = rcExpress.right;
		rcTitle.bottom = rcTitle.top + fTitleHeight - 1 * heightScale;

		drawTitles(canvas, rcTitle, widthScale, heightScale);

		if (m_ayLines != null) {
			// A failure in one line stops the lines after it, but the axis labels are still drawn.
			try {
				for (int i = 0; i < m_ayLines.size(); i++) {
					m_ayLines.get(i).drawExpressLine(canvas, rcExpress, nBeginPos, nStopPos, fLeftAxis, fTitleHeight, fMargin,
							widthScale, heightScale,m_bLevel2Exp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (m_bShowAxis) {
			// The axis labels sit in the strip left of fLeftAxis, under the title row.
			RectF rcAxis = new RectF();
			rcAxis.left = 1 * widthScale;
			rcAxis.top = rcExpress.top + 1 * heightScale + fTitleHeight;
			rcAxis.right = fLeftAxis - 1 * widthScale;
			rcAxis.bottom = rcExpress.bottom - 1 * heightScale;

			drawAxis(canvas, rcAxis, isBroad, widthScale, heightScale);
		}
	}

	protected void drawTitles(Canvas canvas, RectF rcTitle, float widthScale, float heightScale) {
		if (m_strExpressTitle == null)
			return;

		if (m_bShowTitle) {
			Paint pTitle = new Paint();
			pTitle.setAntiAlias(true);
			pTitle.setStyle(Paint.Style.FILL);
			pTitle.setColor(m_clrExpressTitle);
			pTitle.setTextSize(m_fTextSize * heightScale);
			pTitle.setStrokeWidth(0.5f * heightScale);

			float x = rcTitle.left + 4 * heightScale;
			float y = rcTitle.top + rcTitle.height() / 2;
			String strTitle = m_strExpressTitle;
			// The selected bit adds a leading "*" to the title.
			if (QxExpressState.isState(m_nExpressState, QxExpressState.QES_Express_Selected)) {
				strTitle = "*" + m_strExpressTitle;
			}
			QcGraphicHelper.drawText(strTitle, canvas, pTitle, x, y, 33);

			if (m_ayLines == null || m_ayLines.size() <= 0) {
				return;
			}
			// Adds an unscaled 4 here, while gaps between line titles use 4 * widthScale.
			x += pTitle.measureText(strTitle) + 4;
			int nCurSel = m_viewParent.getCurSelect();
			// With no current selection (-1), only the indicator title is shown.
			if (nCurSel == -1)
				return;
			for (int i = 0; i < m_ayLines.size(); i++) {
				try {
					QcExpressLineData curLine = m_ayLines.get(i);
					if (curLine == null)
						continue;
					String lineTitle = curLine.getCurTitle(nCurSel,m_bLevel2Exp);
					if (lineTitle == null)
						continue;

					float fCurWidth = pTitle.measureText(lineTitle);
					if (x + fCurWidth > rcTitle.right)// 目前标题占领空间太大，不再往下显示
						break;
					int nColor = curLine.getTitleColor();
					pTitle.setColor(nColor);
					QcGraphicHelper.drawText(lineTitle, canvas, pTitle, x, y, 33);

					x += pTitle.measureText(lineTitle) + 4 * widthScale;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected void drawAxis(Canvas canvas, RectF rcAxis, int isBroad, float widthScale, float heightScale) {
		Paint pAxis = new Paint();
		pAxis.setAntiAlias(true);
		pAxis.setStyle(Paint.Style.FILL);
		pAxis.setColor(Color.BLACK);
		pAxis.setTextSize(m_fTextSize * heightScale);
		pAxis.setStrokeWidth(0.5f * heightScale);

		// This writes back to the fields. Type 4 is skipped, so its 0 minimum from
		// calcBoundValues is kept.
		if (m_nEpressMaxType == 0 && getExpressType() != 4) {
			double dd = Math.max(Math.abs(m_dMaxValue), Math.abs(m_dMinValue));
			m_dMaxValue = Math.abs(dd);
			m_dMinValue = 0 - m_dMaxValue;
		}

		float x = rcAxis.right;
		float y = rcAxis.top;
		String strMaxValue;
		String strMinValue;

		// The divisor is chosen from the max alone and applied to both labels. For example, with
		// max 250000000, both values are divided by 100000000 and given the 亿 suffix.
		if (isBroad == 1 && getExpressType() == 4) {
			if (m_dMaxValue >= 100000000) {
				strMaxValue = QcDataHelper.double2StrLimited((m_dMaxValue / 100000000), 2, 4) + "亿";
				strMinValue = QcDataHelper.double2StrLimited((m_dMinValue / 100000000), 2, 4) + "亿";
			} else {
				strMaxValue = QcDataHelper.double2StrLimited((m_dMaxValue / 10000), 1, 4) + "万";
				strMinValue = QcDataHelper.double2StrLimited((m_dMinValue / 10000), 1, 4) + "万";
			}
		} else if (isBroad == 1 && getExpressType() == 3) {
			// For type 3 on broad views, the values are not scaled; only the 万 suffix is added.
			strMaxValue = QcDataHelper.double2StrLimited((m_dMaxValue), 1, 4) + "万";
			strMinValue = QcDataHelper.double2StrLimited((m_dMinValue), 1, 4) + "万";
		} else if (getExpressType() == 3) {
			// Otherwise type 3 values are multiplied by 100 and get no suffix.
			strMaxValue = QcDataHelper.double2StrLimited(m_dMaxValue * 100, 1, 6) + "";
			strMinValue = QcDataHelper.double2StrLimited(m_dMinValue * 100, 1, 6) + "";
		} else if (getExpressType() == 5) {
			if (m_dMaxValue >= 10000) {// 一个单位是万，十个单位是十万，百个单位是百万，千个单位是千万，万个单位是一亿
				strMaxValue = QcDataHelper.double2StrLimited((m_dMaxValue / 10000), 1, 4) + "亿";
				strMinValue = QcDataHelper.double2StrLimited((m_dMinValue / 10000), 1, 4) + "亿";
			} else {
				strMaxValue = QcDataHelper.double2StrLimited(m_dMaxValue, 1, 4) + "万";
				strMinValue = QcDataHelper.double2StrLimited(m_dMinValue, 1, 4) + "万";
			}
		} else if (getExpressType() == 13) {// 不显示坐标
			// A single space keeps charAt(0) below valid while showing nothing.
			strMaxValue = " ";
			strMinValue = " ";
		} else {
			if (m_dMaxValue >= 10000) {
				strMaxValue = QcDataHelper.double2StrLimited((m_dMaxValue / 10000), 1, 4) + "万";
				strMinValue = QcDataHelper.double2StrLimited((m_dMinValue / 10000), 1, 4) + "万";
			} else {
				strMaxValue = QcDataHelper.double2StrLimited(m_dMaxValue, 2, 5);
				strMinValue = QcDataHelper.double2StrLimited(m_dMinValue, 2, 5);
			}
		}
		char tempStr = strMaxValue.charAt(0);
		// The leading minus is removed, so a symmetric lower bound of -5 is labelled 5.
		if (tempStr == '-') {
			strMaxValue = strMaxValue.substring(1);
		}
		tempStr = strMinValue.charAt(0);
		if (tempStr == '-') {
			strMinValue = strMinValue.substring(1);
		}

		pAxis.setColor(Color.BLACK);
		// The text anchor codes passed to drawText depend on which view hosts the indicator.
		if (m_viewParent instanceof QcStockKlineHerizonView) {
			QcGraphicHelper.drawText(strMaxValue, canvas, pAxis, x, y, 10);
		} else {
			QcGraphicHelper.drawText(strMaxValue, canvas, pAxis, x, y, 9);
		}

		x = rcAxis.right;
		y = rcAxis.bottom;
		pAxis.setColor(Color.BLACK);
		if (m_viewParent instanceof QcStockKlineHerizonView) {
			QcGraphicHelper.drawText(strMinValue, canvas, pAxis, x, y, 18);
		} else {
			QcGraphicHelper.drawText(strMinValue, canvas, pAxis, x, y, 17);
		}
	}

	/**
	 * After this, drawExpress skips drawing lines, and appendLine creates a new list.
	 */
	public void release() {
		if (m_ayLines != null) {
			for (int i = 0; i < m_ayLines.size(); i++) {
				QcExpressLineData line = m_ayLines.get(i);
				if (line != null)
					line.release();
			}
			m_ayLines.clear();
			m_ayLines = null;
		}

	}

	public static final class QxExpressState {
		public static final int QES_Express_Selected = 1;

		public final static boolean isState(int nCurState, int nDesState) {
			// True only when every bit of nDesState is set in nCurState; for example, state 3 with
			// flag 1 gives 3 & 1 == 1, so true.
			return ((nCurState & nDesState) == nDesState);
		}

	}
}
