/*
 * Holds one indicator series for a chart (values, per-point palette indexes and an optional second
 * series) and draws it on an Android Canvas as a polyline, vertical bars, or bars stacked on the
 * second series. Callers append points, choose a drawing style by setting bits in m_nExpStyle, set
 * or compute the value bounds, then call drawExpressLine with a visible index range. The bounds in
 * m_dMaxValue and m_dMinValue are shared by the three drawing methods, mapping max to the top of
 * the plot rectangle and min to its bottom, so they must be set before drawing.
 */
package tccj.quoteclient.ExpressUtils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tccj.quoteclient.QcRequestHelper;

public class QcExpressLineData {
    /**
     * Holds indexes into m_expPalette, one per data point, not ARGB colors; getColor resolves
     * them.
     */
    protected ArrayList<Integer> m_ayColor = null;
    protected ArrayList<Double> m_ayData = null;
    protected ArrayList<Double> m_ayDataByV = null;//量或分时红绿图数据
    protected ArrayList<Integer> m_expPalette = null;
    /**
     * Vertical bounds used by every drawing method; set by setExpressBound or calcExpressBound.
     */
    protected double m_dMaxValue = 0.00;
    protected double m_dMinValue = 0.00;
    /**
     * Indexes below this are never drawn and are skipped when computing ranged bounds.
     */
    protected int m_nStartPosition = 0;
    protected float m_fLineWidth = 1.0f;
    protected QcExpTitleStyle m_tsTitleStyle = null;

    /**
     * Bitmask of QcExpressStyle flags; the default is 0x0005, a K-line polyline.
     */
    protected int m_nExpStyle = QcExpressStyle.QES_ExpressType_KlineExpress | QcExpressStyle.QES_GraphicType_PolyLine;

    public void addStyle(int nStyle) {
        m_nExpStyle |= nStyle;
    }

    public void removeStyle(int nStyle) {
        m_nExpStyle &= (~nStyle);
    }

    public void modifyStyle(int nRemove, int nAdd) {
        removeStyle(nRemove);
        addStyle(nAdd);
    }

    /**
     * True only when every bit of nStyle is set, so passing 0 always returns true.
     */
    public boolean isStyle(int nStyle) {
        return ((m_nExpStyle & nStyle) == nStyle);
    }

    public void appendData(double dValue, int nColor) {
        if (m_ayData == null) {
            m_ayData = new ArrayList<Double>();
        }
        m_ayData.add(dValue);

        if (m_ayColor == null) {
            m_ayColor = new ArrayList<Integer>();
        }
        m_ayColor.add(nColor);
    }

    /**
     * Keeps m_ayDataByV aligned with m_ayData only when every point is added through this
     * overload; the bound and stacked-bar code rely on both lists having equal size.
     */
    public void appendData(double dValue, int nColor, double dValueByV) {
        if (m_ayData == null) {
            m_ayData = new ArrayList<Double>();
        }
        m_ayData.add(dValue);

        if (m_ayDataByV == null) {
            m_ayDataByV = new ArrayList<Double>();
        }
        m_ayDataByV.add(dValueByV);


        if (m_ayColor == null) {
            m_ayColor = new ArrayList<Integer>();
        }
        m_ayColor.add(nColor);
    }


    /**
     * Inserts at nPos and shifts later points and colors right; an nPos beyond the current size
     * makes ArrayList throw after nothing is added.
     */
    public void addData(double dValue, int nColor, int nPos) {
        if (m_ayData == null) {
            m_ayData = new ArrayList<Double>();
        }
        m_ayData.add(nPos, dValue);

        if (m_ayColor == null) {
            m_ayColor = new ArrayList<Integer>();
        }
        m_ayColor.add(nPos, nColor);
    }

    public void clear() {
        if (m_ayData != null) {
            m_ayData.clear();
        }
        if (m_ayColor != null) {
            m_ayColor.clear();
        }
        if (m_ayDataByV != null) {
            m_ayDataByV.clear();
        }
    }

    public double getData(int nIndex) {
        return m_ayData.get(nIndex).doubleValue();
    }

    public int getColor(int nIndex) {
        // With a palette of [red, green], a point appended with color 1 draws green; without any
        // palette every point is black.
        return (m_expPalette == null) ? Color.BLACK : m_expPalette.get(m_ayColor.get(nIndex)).intValue();
    }

    public double getMaxData() {
        double dResult = 0.00;
        if (m_ayData != null && m_ayData.size() > 0) {
            ArrayList<Double> temp = new ArrayList<Double>();
            // For stacked bars the top of each bar is the base value plus the data value, so the
            // bound uses their sum; if the two lists differ in length the raw values are used
            // instead.
            if (isStyle(QcExpressStyle.QES_GraphicType_VerLine_By_Data) && m_ayDataByV != null && m_ayData.size() == m_ayDataByV.size()) {
                for (int i = 0; i < m_ayData.size(); i++) {
                    temp.add(m_ayData.get(i) + m_ayDataByV.get(i));
                }
            } else {
                temp = m_ayData;
            }
            // ZeroAsBase keeps 0 inside the range: an all-negative series [-3, -1] yields 0 rather
            // than -1.
            dResult = (isStyle(QcExpressStyle.QES_OtherType_ZeroAsBase)) ? Math.max(0.00, Collections.max(temp).doubleValue()) : Collections.max(temp).doubleValue();
        }
        return dResult;
    }

    public double getMaxData(int nBeginPos, int nStopPos) {
        double dResult = 0.00;
        if (m_ayData == null || m_ayData.size() <= 0) return dResult;

        // For example, with start position 3, begin 0 and stop 10, the maximum is taken over
        // indexes 3 to 9, since subList excludes the stop index.
        if (nBeginPos < m_nStartPosition)
            nBeginPos = m_nStartPosition;            //选的经过该指标的起始位置，所以要小于此位置的不画
        if (nBeginPos >= m_ayData.size())
            nBeginPos = 0;

        List<Double> temp = new ArrayList<Double>();
        if (isStyle(QcExpressStyle.QES_GraphicType_VerLine_By_Data) && m_ayDataByV != null && m_ayData.size() == m_ayDataByV.size()) {
            for (int i = 0; i < m_ayData.size(); i++) {
                temp.add(m_ayData.get(i) + m_ayDataByV.get(i));
            }
        } else {
            temp = m_ayData;
        }

        // A range with begin >= stop falls back to the whole series. With
        // ZeroAsBase the bound also always includes 0.
        dResult = (isStyle(QcExpressStyle.QES_OtherType_ZeroAsBase)) ?
                Math.max(0.00, (nBeginPos < nStopPos) ? Collections.max(temp.subList(nBeginPos, nStopPos)).doubleValue() : Collections.max(temp).doubleValue()) :
                (nBeginPos < nStopPos) ? Collections.max(temp.subList(nBeginPos, nStopPos)).doubleValue() : Collections.max(temp).doubleValue();

        return dResult;
    }

    public double getMinData() {
        double dResult = 0.00;
        if (m_ayData != null && m_ayData.size() > 0) {
            ArrayList<Double> temp = new ArrayList<Double>();
            if (isStyle(QcExpressStyle.QES_GraphicType_VerLine_By_Data) && m_ayDataByV != null && m_ayData.size() == m_ayDataByV.size()) {
                for (int i = 0; i < m_ayData.size(); i++) {
                    temp.add(m_ayData.get(i) + m_ayDataByV.get(i));
                }
            } else {
                temp = m_ayData;
            }
            // ZeroAsBase mirrors getMaxData: an all-positive series [2, 5] yields 0 rather than 2.
            dResult = (isStyle(QcExpressStyle.QES_OtherType_ZeroAsBase)) ? Math.min(0.00, Collections.min(temp).doubleValue()) : Collections.min(temp).doubleValue();
        }
        return dResult;
    }

    public double getMinData(int nBeginPos, int nStopPos) {
        double dResult = 0.00;
        if (m_ayData == null || m_ayData.size() <= 0) return dResult;

        if (nBeginPos < m_nStartPosition)
            nBeginPos = m_nStartPosition;            //选的经过该指标的起始位置，所以要小于此位置的不画
        if (nBeginPos >= m_ayData.size())
            nBeginPos = 0;

        List<Double> temp = new ArrayList<Double>();
        if (isStyle(QcExpressStyle.QES_GraphicType_VerLine_By_Data) && m_ayDataByV != null && m_ayData.size() == m_ayDataByV.size()) {
            for (int i = 0; i < m_ayData.size(); i++) {
                temp.add(m_ayData.get(i) + m_ayDataByV.get(i));
            }
        } else {
            temp = m_ayData;
        }

        dResult = (isStyle(QcExpressStyle.QES_OtherType_ZeroAsBase)) ?
                Math.min(0.00, (nBeginPos < nStopPos) ? Collections.min(temp.subList(nBeginPos, nStopPos)).doubleValue() : Collections.min(temp).doubleValue()) :
                (nBeginPos < nStopPos) ? Collections.min(temp.subList(nBeginPos, nStopPos)).doubleValue() : Collections.min(temp).doubleValue();

        return dResult;
    }

    /**
     * Returns the largest magnitude: for [-5, 2] it gives 5, and getMinAbsData gives 2.
     */
    public double getMaxAbsData() {
        double dMax = 0.00;
        if (m_ayData != null && m_ayData.size() > 0) {
            dMax = Math.abs(m_ayData.get(0).doubleValue());
            for (int i = 0; i < m_ayData.size(); i++) {
                dMax = Math.max(dMax, Math.abs(m_ayData.get(i).doubleValue()));
            }
        }
        return dMax;
    }

    public double getMinAbsData() {
        double dMin = 0.00;
        if (m_ayData != null && m_ayData.size() > 0) {
            dMin = Math.abs(m_ayData.get(0).doubleValue());
            for (int i = 0; i < m_ayData.size(); i++) {
                dMin = Math.min(dMin, Math.abs(m_ayData.get(i).doubleValue()));
            }
        }
        return dMin;
    }

    public void addColorToPalette(int nColor) {
        if (m_expPalette == null) {
            m_expPalette = new ArrayList<Integer>();
        }

        m_expPalette.add(nColor);
    }

    /**
     * Sets the OutterBound flag as a marker only; calcExpressBound still overwrites both values
     * whenever it is called.
     */
    public void setExpressBound(double dMax, double dMin) {
        m_dMaxValue = dMax;
        m_dMinValue = dMin;

        addStyle(QcExpressStyle.QES_OtherType_OutterBound);
    }

    /**
     * Always scans the whole series, not a visible range; AbsoluteData switches to magnitudes, so
     * [-5, 2] gives bounds 5 and 2.
     */
    public void calcExpressBound() {
        if (isStyle(QcExpressStyle.QES_OtherType_AbsoluteData)) {
            m_dMaxValue = getMaxAbsData();
            m_dMinValue = getMinAbsData();
        } else {
            m_dMaxValue = getMaxData();
            m_dMinValue = getMinData();
        }
    }

    public void setStartPosition(int nStart) {
        m_nStartPosition = nStart;
    }

    public void setLineWidth(float fWidth) {
        m_fLineWidth = fWidth;
    }

    protected static final float SINGLE_KLINE_WIDTH = 6.0f;

    /**
     * nCount and heightScale do not affect the result. K-line slots are 6 units wide with a
     * 2.5-unit lead: widthScale 2 and offset 3 give left + 36 + 5. Otherwise the width is split
     * into 240 slots, so a 480-wide rect puts offset 10 at left + 20.
     */
    protected float calcXByOffset(int nOffset, RectF rc, int nCount, float widthScale, float heightScale) {
        float result = 0.00f;
        if (isStyle(QcExpressStyle.QES_ExpressType_KlineExpress)) {
            result = (rc.left + nOffset * (SINGLE_KLINE_WIDTH * widthScale) + 2.5f * widthScale);
        } else {
            final int TYPE_MINUTE_COUNT = 240;
            float fUnit = rc.width() / ((float) (TYPE_MINUTE_COUNT));
            result = rc.left + (nOffset) * fUnit;
        }

        return result;
    }

    public void drawExpressLine(Canvas canvas, RectF rc, int nBeginPos, int nStopPos, float fLeftAxis, float fTitleHeight, float fMargin, float widthScale, float heightScale, boolean level2Express) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(m_fLineWidth * heightScale);

        RectF rcLines = new RectF();
        // The plot area sits right of the axis plus margin and below the title band.
        rcLines.left = fLeftAxis + fMargin;
        rcLines.top = rc.top + fTitleHeight;
        rcLines.right = rc.right;
        rcLines.bottom = rc.bottom;

        // When the first entry of QcRequestHelper.m_authCode is 0 and level2Express is set, the
        // last 15 indexes are not drawn, matching the 15 that getCurTitle leaves untitled in the
        // same case.
        if (0 == QcRequestHelper.m_authCode[0] && level2Express) {
            //level2指标图形位置特殊处理
            nStopPos -= 15;
    	}

        // PolyLine is checked first and is in the default style, so it must be removed (for
        // example with modifyStyle) before either vertical style takes effect.
        if (isStyle(QcExpressStyle.QES_GraphicType_PolyLine)) {
            drawExpressPolyLines(canvas, rcLines, nBeginPos, nStopPos, widthScale, heightScale);
        } else if (isStyle(QcExpressStyle.QES_GraphicType_VerLine)) {
            drawExpressVerticalLines(canvas, rcLines, nBeginPos, nStopPos, widthScale, heightScale);
        } else if (isStyle(QcExpressStyle.QES_GraphicType_VerLine_By_Data)) {
            drawExpressVerticalLinesByData(canvas, rcLines, nBeginPos, nStopPos, widthScale, heightScale);
        }
    }

    public  void drawExpressSticks(Canvas canvas, RectF rc, int nBeginPos, int nStopPos)
    {
    }

    public void drawExpressPolyLines(Canvas canvas, RectF rc, int nBeginPos, int nStopPos, float widthScale, float heightScale) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Stroke width is 1 scaled by heightScale; m_fLineWidth is not used here.
        paint.setStrokeWidth(1 * heightScale);

        try {
            //以当前界面绘制时最大最小值为第一数据起始位置
            float fHeight = rc.height();
            float fBeginY = rc.top;
            // With a top of 0, a height of 100 and bounds 10 and 0, each unit is 10 pixels, so
            // value 4 lands at y 60.
            float fUnitY = new Float(fHeight / (m_dMaxValue - m_dMinValue));

            // Offsets are relative to nBeginPos so the first visible point sits at the left edge;
            // n points give n - 1 segments, each colored by its left point.
            int nCount = nStopPos - nBeginPos;
            for (int i = 0; i < nCount - 1; i++) {
                float x1 = calcXByOffset(i, rc, nCount, widthScale, heightScale);
                float y1 = fBeginY + (float) (fUnitY * (m_dMaxValue - m_ayData.get(i + nBeginPos)));
                float x2 = calcXByOffset(i + 1, rc, nCount, widthScale, heightScale);
                float y2 = fBeginY + (float) (fUnitY * (m_dMaxValue - m_ayData.get(i + nBeginPos + 1)));

                if (i + nBeginPos >= m_nStartPosition) {
                    paint.setColor(getColor(i + nBeginPos));
                    canvas.drawLine(x1, y1, x2, y2, paint);
                }
            }
        } catch (Exception ex) {}
    }

    public void drawExpressVerticalLines(Canvas canvas, RectF rc, int nBeginPos, int nStopPos, float widthScale, float heightScale) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(m_fLineWidth);

        try {
            //以当前界面绘制时最大最小值为第一数据起始位置
            float fHeight = rc.height();
            float fBeginY = rc.top;
            float fUnit = (float) (fHeight / (m_dMaxValue - m_dMinValue));
            // Base line is the y of value 0: with bounds 10 and -5 and a height of 150, it is at
            // top + 100, so value 4 draws up from there to top + 60 and value -3 draws down to top
            // + 130.
            float fBaseY = fBeginY + (float) (fUnit * m_dMaxValue);

            int nCount = nStopPos - nBeginPos;   // 多余的值已经包含在nStopPos内了
            for (int i = 0; i < nCount; i++) {
                float x = calcXByOffset(i, rc, nCount, widthScale, heightScale);
                float y1 = fBeginY + (float) (fUnit * (m_dMaxValue - m_ayData.get(i + nBeginPos)));

                if (i + nBeginPos >= m_nStartPosition) {
                    paint.setColor(getColor(i + nBeginPos));
                    canvas.drawLine(x, y1, x, fBaseY, paint);
                }
            }
        } catch (Exception ex) {}
    }

    public void drawExpressVerticalLinesByData(Canvas canvas, RectF rc, int nBeginPos, int nStopPos, float widthScale, float heightScale) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(m_fLineWidth);

        try {
            //以当前界面绘制时最大最小值为第一数据起始位置
            float fHeight = rc.height();
            float fBeginY = rc.top;
            float fUnit = new Float(fHeight / (m_dMaxValue - m_dMinValue));
            int nCount = nStopPos - nBeginPos;
            for (int i = 0; i < nCount; i++) {
                float x = calcXByOffset(i, rc, nCount, widthScale, heightScale);

                if (i + nBeginPos >= m_nStartPosition) {
                    // Each bar starts at the y of its m_ayDataByV value and spans m_ayData from
                    // there: base 5, data 2, unit 10 and bound 10 give y1 = 50 and y2 = 30, the y
                    // of 7.
                    float y1 = fBeginY + (float) (fUnit * (m_dMaxValue - m_ayDataByV.get(i + nBeginPos)));
                    if (m_ayData.get(i + nBeginPos) > 0) {
                        paint.setColor(0xFFFF0000);
                        float dataHeight = (float) (fUnit * (m_ayData.get(i + nBeginPos)));
                        // Positive bars are red and at least 1 scaled pixel tall, so tiny values
                        // stay visible; a zero value draws nothing.
                        if (dataHeight < 1 * heightScale) {
                            dataHeight = 1 * heightScale;
                        }
                        float y2 = y1 - dataHeight;
                        canvas.drawLine(x, y1, x, y2, paint);
                    } else if (m_ayData.get(i + nBeginPos) < 0) {
                        paint.setColor(Color.rgb(84, 145, 95));
                        float dataHeight = (float) (fUnit * (m_ayData.get(i + nBeginPos)));
                        // Negative bars are green and go downward, because subtracting a negative
                        // height raises y; data -0.05 with unit 10 gives -0.5, clamped to -1
                        // scaled pixel.
                        if (dataHeight > -1 * heightScale) {
                            dataHeight = -1 * heightScale;
                        }
                        float y2 = y1 - dataHeight;
                        canvas.drawLine(x, y1, x, y2, paint);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public String getCurTitle(int nCurSel, boolean level2) {
		String sTextLine=null;
		if (m_tsTitleStyle != null) {
			if (m_ayData != null) {
				// Returns null when there is no title style or data, and also for the last 15
				// indexes in the level2 case with auth code entry 0. The value is divided by the
				// denominator before formatting: format "%.2f", denominator 100 and value 1234
				// give "12.34".
				if(nCurSel<m_ayData.size()-15||!level2||0!=QcRequestHelper.m_authCode[0]) {
					//判断数据是否足够,否则不显示在标题上
					sTextLine = String.format(m_tsTitleStyle.m_strFormat, m_ayData.get(nCurSel).doubleValue()/m_tsTitleStyle.m_dDenominator);
				}
			} 
		}
		return sTextLine;
	}
    

    public int getTitleColor() {
        // Falls back to the same opaque yellow as the QcExpTitleStyle default.
        if (m_tsTitleStyle == null) return 0xFFFFFF00;
        return m_tsTitleStyle.m_clrTitle;
    }

    public void setTitleFormat(String strFormat, int nColor, double dDenominator) {
        // Creates the style lazily on the first call; later calls overwrite all three fields.
        if (null == m_tsTitleStyle) {
            m_tsTitleStyle = new QcExpTitleStyle();
        }

        m_tsTitleStyle.m_strFormat = strFormat;
        m_tsTitleStyle.m_clrTitle = nColor;
        m_tsTitleStyle.m_dDenominator = dDenominator;
    }

    /**
     * Drops data and color lists; appendData recreates them afterwards, while the palette and
     * title style are kept.
     */
    public void release() {
        if (m_ayData != null)
            m_ayData.clear();
        m_ayData = null;

        if (m_ayColor != null)
            m_ayColor.clear();
        m_ayColor = null;
    }

    /**
     * Formatting settings for the value shown in the chart title; m_dDenominator scales the value
     * before formatting.
     */
    public static final class QcExpTitleStyle {
        public String m_strFormat = ("%.2f");
        public int m_clrTitle = 0xFFFFFF00;
        public double m_dDenominator = 1;
    }

    /**
     * Independent bit flags combined in m_nExpStyle: bits 0x01 and 0x02 pick the X layout, 0x04,
     * 0x08 and 0x10 pick the drawing, and the rest change bounds.
     */
    public static final class QcExpressStyle {

        public final static int QES_ExpressType_KlineExpress = 0x0001;
        public final static int QES_ExpressType_TrendExpress = 0x0002;

        public final static int QES_GraphicType_PolyLine = 0x0004;
        public final static int QES_GraphicType_VerLine = 0x0010;
        public final static int QES_GraphicType_VerLine_By_Data = 0x0008;

        public final static int QES_OtherType_OutterBound = 0x0020;
        public final static int QES_OtherType_AbsoluteData = 0x0040;
        public final static int QES_OtherType_ZeroAsBase = 0x0080;
    }


}
