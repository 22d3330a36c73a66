/*
 * Draws a line chart of holdings values over a series of points, using a fixed layout in base
 * units multiplied by the view's width and height scales. onUpdateData stores the holdings data
 * for data type 14 and redraws; until then onDraw draws only the caption, a frame and five dashed
 * gridlines. With data, values are scaled against the absolute value of getMaxHoldings so that the
 * middle gridline is zero, each adjacent pair is joined by a segment colored by its direction, and
 * dates run along the bottom. refreshView hands the current stock back to the attached layout to
 * fetch data again.
 */
package tccj.quoteclient.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import tccj.quoteclient.Layout.QcBaseDetailLayout;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.Model.StockMoneyHoldingsData;
import tccj.quoteclient.QcGraphicHelper;
import tccj.quoteclient.Util.DataBaseUtil;

public class QcStockHoldingsView extends QcBaseView {

    protected StockMoneyHoldingsData m_moneyHoldingsData = null;

    /**
     * Bottom and right edges of the plot frame in base units; the top and left edges are fixed at
     * 40.
     */
    protected float m_fHeight = 210;
    protected float m_fWidth =  305;
    private QcBaseDetailLayout stockLayout;
    
    public void setStockLayout(QcBaseDetailLayout stockLayout) {
        this.stockLayout = stockLayout;
    }

    public QcStockHoldingsView(Context context) {
        super(context);
        initConfig();
    }

    public QcStockHoldingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig();
    }

    public QcStockHoldingsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initConfig();
    }

    private void initConfig() {
        // Raw size kept in base-class fields; everything onDraw places fits inside this 320 by 270
        // box, with the frame ending at 305 across and the date row at 240 down.
        this.m_rawWidth = 320;
        this.m_rawHeight = 270;
    }

    @Override
    protected void onDraw(Canvas g) {
        Paint paint = new Paint();
        paint.setARGB(0, 0, 0, 0);
        Paint font_Paint = new Paint();
        font_Paint.setAntiAlias(true);
        font_Paint.setColor(Color.BLACK);
        font_Paint.setTextSize(12 * getViewWidthScale());

        Paint line_Paint = new Paint();
        line_Paint.setStyle(Paint.Style.STROKE);
        line_Paint.setStrokeWidth(1.5f * getViewWidthScale());

        Paint circle_Paint = new Paint();
        circle_Paint.setARGB(100, 245, 134, 89);
        circle_Paint.setStyle(Paint.Style.STROKE);

        QcGraphicHelper.drawText("主力持仓路线(万)", g, font_Paint,5*getViewWidthScale(), 30*getViewHeightScale(),
                1);

        paint.setARGB(100, 54, 125, 141);
        paint.setStyle(Paint.Style.STROKE);
        // Frame from (40, 40) to (305, 210) in base units, with the top-left corner passed as the
        // second pair of coordinates.
        g.drawRect(m_fWidth * getViewWidthScale(), m_fHeight * getViewHeightScale(), 40 * getViewWidthScale(),
                40 * getViewHeightScale(), paint);

        // Gridlines fall every 28 base units at 70, 98, 126, 154 and 182; 126, the middle one, is
        // the zero line the data points are measured from.
        for (int i = 0; i <= 4; i++) {
            QcGraphicHelper.paintDashLine(41 * getViewWidthScale(), (70 + i * 28) * getViewHeightScale(),
                    (m_fWidth - 1) * getViewWidthScale(), (70 + i * 28) * getViewHeightScale(), 1, g,
                    Color.GRAY, QcGraphicHelper.QcDashLineType.DT_DotDot2);
        }

        RectF rc = new RectF();
        rc.left = 40 * getViewWidthScale();
        rc.top = 40 * getViewHeightScale();
        rc.right = m_fWidth * getViewWidthScale();
        rc.bottom = m_fHeight * getViewHeightScale();

        if (m_moneyHoldingsData != null) {
            String[] datesArea = m_moneyHoldingsData.getHoldingsDates();
            QcGraphicHelper.drawText("0", g, font_Paint, 38 * getViewWidthScale(), 124 * getViewHeightScale(),
                    2);

            double maxD = m_moneyHoldingsData.getMaxHoldings();
            if (maxD < 0) {
                maxD = 0 - maxD;
            }
            // US symbols keep a period as the decimal separator so Float.valueOf can parse the
            // result; maxF is maxD rounded to three decimals.
            DecimalFormat decfmt = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US));
            float maxF = Float.valueOf(decfmt.format(maxD));

            DecimalFormat decfmt1 = new DecimalFormat("0");
            // Axis labels step by a third of maxD: positive values at 105, 77 and 49 above zero,
            // negative ones at 154, 182 and 210 below.
            for (int i = 1; i <= 3; i++) {
                QcGraphicHelper.drawText(String.valueOf(decfmt1.format((maxD / 3) * i)), g, font_Paint,
                        38 * getViewWidthScale(), (105 - (i - 1) * 28) * getViewHeightScale(), 2);
            }

            for (int i = 1; i <= 3; i++) {
                QcGraphicHelper.drawText(String.valueOf(decfmt1.format(0 - (maxD / 3) * i)), g, font_Paint,
                        38 * getViewWidthScale(), ((i - 1) * 28 + 154) * getViewHeightScale(), 2);
            }

            for (int i = 0; i < m_moneyHoldingsData.m_mdDataList.length - 1; i++) {

                double lineo = m_moneyHoldingsData.m_mdDataList[i].m_nHoldings / maxF;
                double linetwo = m_moneyHoldingsData.m_mdDataList[i + 1].m_nHoldings / maxF;

                // Worked example: a holding of half of maxF gives 50, then 50 * 86 / 100 = 43 in
                // integer math, so the point sits at 126 - 43 = 83; a holding equal to maxF
                // reaches 40, the frame top, and minus maxF reaches 212.
                int lineoheight = (int) Math.round(lineo * 100);
                int linetwoheight = (int) Math.round(linetwo * 100);

                float top = (126 - ((lineoheight * 86) / 100)) * getViewHeightScale();
                float bottom = (126 - ((linetwoheight * 86) / 100)) * getViewHeightScale();
                // A falling segment is green; a rising or flat one is red.
                if (lineo > linetwo) {
                    line_Paint.setColor(Color.rgb(84, 145, 95));
                } else {
                    line_Paint.setColor(Color.RED);
                }
                
                // Points are spaced (305 - 40) / 20 = 13.25 base units apart from x = 40, so 21
                // points span the frame exactly.
                g.drawLine((40 + i * (m_fWidth - 40.0f) / 20) * getViewWidthScale(), top,
                        (40 + (i + 1) * (m_fWidth - 40.0f) / 20) * getViewWidthScale(), bottom, line_Paint);
                // The marker radius is 2 pixels and is not scaled.
                g.drawCircle((40 + i * (m_fWidth - 40.0f) / 20) * getViewWidthScale(), top,
                        2, circle_Paint);
                g.drawCircle((40 + (i + 1) * (m_fWidth - 40.0f) / 20) * getViewWidthScale(), bottom,
                        2, circle_Paint);

            }

            for (int i = 0; i < datesArea.length-1; i++) {
                String strDate = datesArea[i];
                // Dates sit every fifth point, 66.25 base units apart starting at 15, and 30 base
                // units below the frame.
                float fleft = (15 + (i * 5) * (m_fWidth - 40.0f) / 20)
                        * getViewWidthScale();
                float ftop = m_fHeight * getViewHeightScale();

                QcGraphicHelper.drawText(strDate, g, font_Paint, fleft, ftop+30.0f*getViewHeightScale(),
                        1);
            }
            
            // Needs at least five dates; with exactly five, the loop draws the first four and this
            // draws the last, 10 base units left of where the loop spacing would put it.
            String strDate = datesArea[4];
            float fleft = (15 + (4 * 5) * (m_fWidth - 40.0f) / 20 - 10)
                    * getViewWidthScale();
            float ftop = m_fHeight * getViewHeightScale();
            QcGraphicHelper.drawText(strDate, g, font_Paint, fleft, ftop+30.0f*getViewHeightScale(),
                    1); 

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void refreshView() {
        // Does nothing until setStockLayout has attached a layout.
        if (stockLayout != null) {
            stockLayout.switchStockDetail(5,true);
            // The stock is looked up afresh by the current stock's code and flagged for refresh
            // before the layout requests its data.
            QcStockInfo stockData = DataBaseUtil.getStock(m_curStock.m_strCode);
            stockData.m_nRefresh=true;
            stockLayout.setStockInfo(stockData);
            stockLayout.requestData();
            invalidate();
        }
    }
    
    @Override
    public void getRequestData(ArrayList<String> ayRequestURL,
            ArrayList<Integer> ayRequestType)
    {

    }

    @Override
    public void onUpdateData(Object obj, int nDataType) {
        // Only data type 14 is taken, and obj must then be a StockMoneyHoldingsData or the cast
        // throws; other types are ignored.
        if (nDataType == 14) {

            this.m_moneyHoldingsData = (StockMoneyHoldingsData) obj;

            invalidate();
        }
    }
}
