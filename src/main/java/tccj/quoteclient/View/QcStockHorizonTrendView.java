/*
 * Draws an intraday price chart for one stock as an Android view, stacking from top to bottom a
 * top margin, the main price area, a volume panel, a titled second indicator panel and a bottom
 * time axis. Data comes in through onUpdateData: type 2 brings the minute trend series and builds
 * both indicator objects, and type 3 brings the high, low and previous close that fix the vertical
 * price range. onDraw shows a loading message until trend data exists. After that it calls resize
 * first, because every drawing method reads the panel heights that resize stores in shared fields.
 * setStockInfo clears all of this state so the next stock starts from the loading view again.
 */
package tccj.quoteclient.View;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

import tccj.quoteclient.ExpressUtils.QcExpressData;
import tccj.quoteclient.ExpressUtils.QcExpressHelper;
import tccj.quoteclient.Layout.QcBaseDetailLayout;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.Model.StockRealtimeData;
import tccj.quoteclient.Model.StockTrendData;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcGraphicHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.QcStructDefiner;
import tccj.quoteclient.R;
import tccj.quoteclient.Util.DataBaseUtil;

/**
 * Left and right axis widths are kept unscaled and multiplied by getViewWidthScale wherever they
 * are used. The vertical constants are instead scaled in place, once, by resize.
 */
public class QcStockHorizonTrendView extends QcBaseView {

    /**
     * Kept to load drawable resources while drawing the second indicator panel.
     */
    protected       Context         m_contextParent        = null;

    private final   int             m_clrLine              = Color.rgb(171, 170, 170);   // 虚线的颜色
    protected       QcExpressData   m_expressSecond        = null;
    protected       QcExpressData   m_expressVOL           = null;
    /**
     * Multiplied by the height scale on the first resize and restored to 20 by initData.
     */
    protected       float           m_fBottomAxis          = 20;   // 底部X轴文字区域高度
    protected       float           m_fExpHeight           = 0;
    protected       float           m_fExpTitle            = 16;
    protected       float           m_fLeftAxis            = 0;
    protected       float           m_fMainHeight          = 0;
    protected       float           m_fRightAxis           = 0;
    protected       float           m_fTopMargin           = 10;
    protected       float           m_fVolHeight           = 0;
    /**
     * The high, low and previous close are in thousandths of the displayed price, since drawAxisY
     * divides them by 1000 before formatting.
     */
    protected       int             m_nHiPrice             = 0;
    protected       int             m_nLoPrice             = 0;
    protected       int             m_nPreClose            = 0;
    protected       StockTrendData  m_trendData            = null;
    private         QcBaseDetailLayout  stockLayout        ;
    /**
     * Guards resize so the base constants are scaled only once rather than compounding on every
     * draw.
     */
    private         boolean first                          = true;

    public QcStockHorizonTrendView(Context context)
    {
        super(context);
        m_contextParent = context;
    }

    public QcStockHorizonTrendView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        m_contextParent = context;
    }

    public QcStockHorizonTrendView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        m_contextParent = context;
    }

    public void setStockLayout(QcBaseDetailLayout stockLayout){ this.stockLayout = stockLayout; }

    /**
     * Returns the larger distance of the high or the low from the base. For example, high 10500,
     * low 9800 and base 10000 give max(500, 200) = 500. The chart range is then the base plus or
     * minus this value, which keeps the previous close on the middle line.
     */
    protected int calcSwing(int nHi, int nLow, int nBase)
    {
        int nDiff = Math.abs(nHi - nBase);
        return Math.max(nDiff, Math.abs(nLow - nBase));
    }

    /**
     * Places five time labels. The first sits half a left-axis width in from the left edge, the
     * last sits half a right-axis width in from the right edge, and the three inner ones split the
     * plot width into quarters. With both axes at 0 and a width of 400, the inner labels land at x
     * = 100, 200 and 300.
     */
    protected void drawAxisX(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setColor(android.graphics.Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setTextSize(12 * getViewWidthScale());

        String[] strTime = { "09:30", "10:30", "11:30", "14:00", "15:00" };
        float fStep = (getWidth() - m_fRightAxis * getViewWidthScale() - m_fLeftAxis * getViewWidthScale()) / 4; // X轴一等分的长度

        QcGraphicHelper.drawText(strTime[0], canvas, paint, m_fLeftAxis * getViewWidthScale()/2, getHeight() - m_fBottomAxis / 2, 33);
        for (int i = 1; i < 4; i++) {
            float fXPos = m_fLeftAxis * getViewWidthScale() + i * fStep;
            QcGraphicHelper.drawText(strTime[i], canvas, paint, fXPos, getHeight() - m_fBottomAxis / 2, 36);
        }
        QcGraphicHelper.drawText(strTime[4], canvas, paint, getWidth() - m_fRightAxis * getViewWidthScale() / 2, getHeight() - m_fBottomAxis / 2, 34);
    }

    /**
     * Stores the raw size in fields inherited from the base view; this class does not read them
     * itself.
     */
    public void setWidthAndHeight( float width,float height){
        m_rawWidth = width;
        m_rawHeight = height;
    }

    /**
     * Draws five price ticks from the previous close plus the swing down to the previous close
     * minus the swing. Prices go on the left edge and unsigned percentages on the right edge. With
     * previous close 10000 and swing 500, the step is 250, giving 10.50, 10.25, 10.00, 9.75 and
     * 9.50 with ratios 5.00%, 2.50%, 0.00%, 2.50% and 5.00%.
     */
    protected void drawAxisY(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(11 * getViewWidthScale());

        float fStep = m_fMainHeight / 4;    // Y轴等分尺长点

        int nSwing = calcSwing(m_nHiPrice, m_nLoPrice, m_nPreClose);
        // Integer halving drops an odd remainder, so a swing of 501 still gives a step of 250 and
        // a top tick of 10500.
        int nPriceStep = nSwing / 2;    // Y轴每一个大分尺的高度(价格)

        for (int i = 0; i <= 4; i++) {
            int nCurPrice = m_nPreClose + (2 - i) * nPriceStep;
            int nColor = QcGraphicHelper.getTextColor(nCurPrice, m_nPreClose);
            paint.setColor(nColor);

            String strPrice = QcDataHelper.double2StrLimited((double) nCurPrice / 1000, 2, 5);
            String strRatio = QcDataHelper.formatDataNull(String.format("%.2f%%", (2 - i) * nPriceStep * 100.0f / m_nPreClose), 2);
            // The minus sign is removed, so the text color from getTextColor is the only thing
            // showing whether a level is below the previous close.
            if (strRatio.charAt(0) == '-')
                strRatio = strRatio.substring(1);
            // The top two labels use a different vertical alignment flag from the lower three.
            // This is combined with separate horizontal flags for the left price text and the
            // right ratio text.
            int nAlign = (i == 0 || i == 1) ? 8 : 16;
            QcGraphicHelper.drawText(strPrice, canvas, paint, 0, i * fStep + m_fTopMargin, nAlign | 1);
            QcGraphicHelper.drawText(strRatio, canvas, paint, getWidth(), m_fTopMargin + i * fStep, nAlign | 2);
        }
    }

    /**
     * Draws the frame of the second indicator panel, which starts below the main and volume areas.
     * It puts a solid line at the top of the title strip, a solid line at the top of the body, and
     * a dotted line halfway down the body; the loop's third pass draws nothing. The indicator
     * itself is then drawn over the title plus body.
     */
    protected void drawExpressSecond(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        float fExpStartY = m_fTopMargin + m_fMainHeight + m_fVolHeight + m_fExpTitle; // 下方指标起点的Y坐标
        float fVStep = m_fExpHeight / 2; // 指标竖直一等分的长度

        for (int i = 0; i < 3; i++) {
            float x = m_fLeftAxis * getViewWidthScale();
            float y = fExpStartY + i * fVStep;
            if (i == 0) {
                paint.setColor(m_clrLine);
                paint.setStrokeWidth(0.5f * getViewWidthScale());
                paint.setStyle(Paint.Style.FILL);
                canvas.drawLine(x + (float) 0, y - m_fExpTitle, getWidth() - m_fRightAxis * getViewWidthScale() - (float) 0, y - m_fExpTitle, paint);
                canvas.drawLine(x + (float) 0, y , getWidth() - m_fRightAxis * getViewWidthScale() - (float) 0, y , paint);
            }else if(i ==1){
                paint.setColor(m_clrLine);
                paint.setStrokeWidth(0.5f * getViewWidthScale());
                QcGraphicHelper.paintDashLine(x, y, getWidth(), y, 0.5f * getViewWidthScale(), canvas,  Color.rgb(171, 170, 170), QcGraphicHelper.QcDashLineType.DT_DotDot2);
            }
        }

        if (m_expressSecond != null) {
            RectF rc = new RectF();
            rc.top = m_fTopMargin + m_fMainHeight + m_fVolHeight;
            rc.left = 0;
            rc.bottom = rc.top + m_fExpTitle + m_fExpHeight;
            rc.right = getWidth() - m_fRightAxis * getViewWidthScale();

            // When the first auth code is 0, the drawn range stops 15 points short of the loaded
            // trend data.
            int size = m_trendData.size();
            if(QcRequestHelper.m_authCode[0] == 0){
                size = size -15;
                RectF rc2 = new RectF();
                rc2.top = m_fTopMargin + m_fMainHeight + m_fVolHeight + m_fExpTitle;
                rc2.left = 0 ;
                rc2.bottom = rc2.top + m_fExpTitle + m_fExpHeight ;
                rc2.right = getWidth() - m_fRightAxis * getViewWidthScale();
                BitmapFactory.decodeResource(m_contextParent.getResources(), R.drawable.q_and_a2);
            }
            // This is a shared static flag, so it is set again before each drawExpress call rather
            // than once.
            QcExpressData.m_bShowTitle = true;
            m_expressSecond.drawExpress(canvas, rc, 0, size, (m_fLeftAxis + 1) * getViewWidthScale(), m_fExpTitle, 0, 0, isBroadStock(), getViewWidthScale(), getViewHeightScale());
        }
    }

    /**
     * Draws four horizontal lines at quarter steps of the main area. The first three are dotted,
     * and the fourth is a thinner solid baseline; no line is drawn at the top edge. Each line is
     * inset by one scaled pixel from both plot edges.
     */
    protected void drawGrid(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(m_clrLine);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1 * getViewWidthScale());

        float fStep = m_fMainHeight / 4; // 线之间的间隔
        paint.setStyle(Paint.Style.FILL);
        for (int i = 1; i <= 4; i++) {
            if (i == 4){ //最后一条线是底部坐标
                paint.setStrokeWidth(0.5f * getViewWidthScale());
                canvas.drawLine((m_fLeftAxis + 1 )* getViewWidthScale() , i * fStep + m_fTopMargin, getWidth() - m_fRightAxis * getViewWidthScale() - 1 * getViewWidthScale(), i * fStep + m_fTopMargin, paint);
            }else{
                QcGraphicHelper.paintDashLine((m_fLeftAxis + 1)* getViewWidthScale(),  m_fTopMargin + i * fStep, getWidth() - m_fRightAxis * getViewWidthScale() - 1 * getViewWidthScale() , m_fTopMargin + i * fStep, 0.5f* getViewWidthScale() , canvas, m_clrLine, QcGraphicHelper.QcDashLineType.DT_DotDash);
            }
        }
    }

    // 分时走势线
    protected void drawTrendLine(Canvas canvas)
    {
        // Builds a latest-price list and an average-price list from the minute items. Both are
        // mapped into the same range of previous close plus or minus the swing, so both lines
        // share the Y axis labels.
        if (m_trendData != null) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            ArrayList<Integer> ayData = new ArrayList<>(); // 最新价集
            ArrayList<Integer> ayAvg = new ArrayList<>(); // 均价集
            for (int i = 0; i < m_trendData.m_ayMinData.size(); i++) {
                ayData.add(m_trendData.m_ayMinData.get(i).m_nNewPrice);

                // 计算均价
                double dTotalMoney = m_trendData.m_ayMinData.get(i).m_dMoney; // 总成交金额
                int nTotalVol = m_trendData.m_ayMinData.get(i).m_nVolumn; // 当日总成交量
                // Average price is money over volume, times 1000 to match the thousandths price
                // units. For example, 1,050,000 over 100,000 is 10.5, stored as 10500. When volume
                // is zero, the latest price is used so the division never runs.
                int nAvg = (nTotalVol != 0) ? (int) (dTotalMoney / nTotalVol * 1000) : m_trendData.m_ayMinData.get(i).m_nNewPrice;
                ayAvg.add(nAvg);

            }

            float fWidth = getWidth() - m_fLeftAxis * getViewWidthScale() - m_fRightAxis * getViewWidthScale() - 2 * getViewWidthScale(); // 走势线宽

            int nSwing = calcSwing(m_nHiPrice, m_nLoPrice, m_nPreClose);
            // 画走势线
            paint.setColor(Color.rgb(85, 107, 129));
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(1 * getViewWidthScale());
            // getPolyLinePos returns interleaved x,y pairs relative to the plot origin, or null,
            // in which case neither the line nor the fill is drawn.
            float[] fPos = QcGraphicHelper.getPolyLinePos(ayData, m_fMainHeight, fWidth, m_nPreClose + nSwing, m_nPreClose - nSwing, 240);
            if(fPos != null){
                int nCount = fPos.length / 2;
                // The fill path starts on the baseline under the first point and follows the
                // points up to the second-to-last one. It then steps to just right of the last
                // point and drops back to the baseline. The fill closes that outline, and the
                // vertical gradient shades it from light blue at the top to white at the bottom.
                Path path = new Path();
                path.moveTo(fPos[0] + m_fLeftAxis * getViewWidthScale(), m_fTopMargin + m_fMainHeight);
                for (int i = 0; i < nCount-1; i++) {
                    canvas.drawLine(m_fLeftAxis * getViewWidthScale() + fPos[i * 2]  + 1 * getViewWidthScale(), m_fTopMargin  + fPos[i * 2 + 1]
                        ,m_fLeftAxis * getViewWidthScale()  + fPos[i * 2 + 2] +1 * getViewWidthScale(), m_fTopMargin +  fPos[i * 2 + 3], paint);
                    path.lineTo(m_fLeftAxis * getViewWidthScale() + fPos[i * 2]  + 1 * getViewWidthScale(),  fPos[i * 2 + 1] + m_fTopMargin);
                }
                // 底部弯头
                path.lineTo(fPos[nCount * 2 - 2] + m_fLeftAxis * getViewWidthScale() + 2 *getViewWidthScale() , fPos[nCount * 2 - 1] +m_fTopMargin + 1 * getViewHeightScale());
                path.lineTo(fPos[nCount * 2 - 2] + m_fLeftAxis * getViewWidthScale() + 2 *getViewWidthScale() , m_fTopMargin + m_fMainHeight);
                Paint p =new Paint();
                LinearGradient lg = new LinearGradient(m_fLeftAxis * getViewWidthScale() + 1 * getViewWidthScale(), m_fTopMargin, m_fLeftAxis * getViewWidthScale() + 1 * getViewWidthScale(), m_fTopMargin + m_fMainHeight,Color.rgb(190, 228, 254), Color.rgb(255, 255, 255),
                        Shader.TileMode.MIRROR);
                p.setShader(lg);
                p.setAlpha(190);
                canvas.drawPath(path,p);
            }
            // 绘制均价线（非大盘）
            if(!QcStructDefiner.QcMarketType.makeIndexMarket(m_curStock.m_nMarket) && isBroadStock() != 2) {
                paint.setColor(Color.rgb(56, 142, 254));
                paint.setStrokeWidth(1 * getViewWidthScale());
                fPos = QcGraphicHelper.getPolyLinePos(ayAvg, m_fMainHeight, fWidth, m_nPreClose + nSwing, m_nPreClose - nSwing, 240);
                if(fPos != null){
                    int nCount = fPos.length / 2;
                for (int i = 0; i < nCount -1; i++) {
                    canvas.drawLine( m_fLeftAxis * getViewWidthScale()  + fPos[i * 2] +  1* getViewWidthScale(), m_fTopMargin + fPos[i * 2 + 1]
                            , m_fLeftAxis * getViewWidthScale() + fPos[i * 2 + 2] + 1 * getViewWidthScale(), m_fTopMargin + fPos[i * 2 + 3], paint);
                }}
            }
        }
    }

    /**
     * Fills the band right below the main area, one scaled pixel shorter than the volume height,
     * with the volume indicator across every trend point. m_expressVOL is only set together with
     * m_trendData, so size() is read from a loaded series.
     */
    protected void drawVolumnLines(Canvas canvas) {
        if (m_expressVOL != null) {
            RectF rc = new RectF();
            rc.top = m_fTopMargin + m_fMainHeight;
            rc.left = 0;
            rc.bottom = rc.top + m_fVolHeight - 1 * getViewHeightScale();
            rc.right = getWidth() - m_fRightAxis * getViewWidthScale();
            QcExpressData.m_bShowTitle = true;
            m_expressVOL.drawExpress(canvas, rc, 0, m_trendData.size(),
                    m_fLeftAxis * getViewWidthScale() + 1 * getViewHeightScale(), 0, 0, 0, isBroadStock(),getViewWidthScale(),getViewHeightScale());
        }
    }

    /**
     * Classifies the loaded code by prefix. It returns 1 for codes starting with SH00 or SZ39, 2
     * for codes starting with BK, and 0 for anything else or when no trend data is loaded. The
     * result is passed into both indicator draws and controls the average line.
     */
    private int isBroadStock() {
        int i = 0;
        if (m_trendData != null) {
            if (m_trendData.m_strStockCode.startsWith("SH00") || m_trendData.m_strStockCode.startsWith("SZ39")){
                i = 1;
            }else if(m_trendData.m_strStockCode.startsWith("BK")){
                i = 2;
            }
        }
        return i;
    }

    /**
     * Asks for the current stock's trend series under request type 2, which onUpdateData handles
     * as trend data. Null lists or no current stock add nothing.
     */
    @Override
    public void getRequestData(ArrayList<String> ayRequest, ArrayList<Integer> ayRequestType)
    {
        if (ayRequest == null || ayRequestType == null)
            return;

        if (m_curStock != null) {
            String strRequest = QcRequestHelper.getStockTrendRequest(m_curStock.m_strCode);
            ayRequest.add(strRequest);
            ayRequestType.add(2);

            strRequest = QcRequestHelper.getStockTrendRequest(m_curStock.m_strCode);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        if (m_trendData == null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(12 * getViewWidthScale());
            canvas.drawText("正在加载数据...", 30 * getViewWidthScale(), 30 * getViewHeightScale(), paint);
        } else {
            resize(canvas, paint);
            drawGrid(canvas);
            // Errors in the three data-driven layers are printed and swallowed, so the grid and
            // axes still appear when one layer fails.
            try {
                drawTrendLine(canvas);
                drawVolumnLines(canvas);
                drawExpressSecond(canvas);
            }catch (Exception e){
                e.printStackTrace();
            }
            if (m_trendData != null) {
                drawAxisX(canvas);
                drawAxisY(canvas);
            }
        }
    }

    /**
     * The volume ratio and total amount can arrive before the trend series, so they are cached
     * here and copied onto each new series in onUpdateData.
     */
    private double m_fVolumnRatio ;
    private String zongE ;

    /**
     * Consumes every touch event. On release inside the second indicator panel, it shows the
     * authorization prompt unless the first auth code is 1 and the user is logged in.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int nAction = event.getAction();
        if (nAction == MotionEvent.ACTION_UP) {
            RectF rc = new RectF();
            rc.top = m_fTopMargin + m_fMainHeight + m_fVolHeight;
            rc.left = 0;
            rc.bottom = rc.top + m_fExpTitle + m_fExpHeight;
            rc.right = getWidth() - m_fRightAxis;
            boolean isLogin = QcRequestHelper.isLogined();
            if (rc.contains(event.getX(), event.getY())) {
                if(QcRequestHelper.m_authCode[0] != 1 || !isLogin) {
                    showAuthAlert(isLogin);
                }
            }
        }
        return true;
    }

    /**
     * Only acts when a detail layout was set. It switches that layout to detail 1, reloads the
     * stock from the local database flagged for refresh, asks the layout for data, and redraws.
     */
    @Override
    protected void refreshView() {
        if(stockLayout != null) {
            stockLayout.switchStockDetail(1, true);
            QcStockInfo stockInfo = DataBaseUtil.getStock(m_curStock.m_strCode);
            stockInfo.m_nRefresh = true;
            stockLayout.setStockInfo(stockInfo);
            stockLayout.requestData();
            invalidate();
        }
    }

    /**
     * Type 2 replaces the trend series, copies on any cached ratio and amount, and rebuilds the
     * volume indicator (kind 3) and the second indicator (kind 5), each pointing back at this
     * view. Type 3 only updates the price range fields. Every call redraws, including calls with
     * other types.
     */
    @Override
    public void onUpdateData(Object data, int nDataType)
    {
        if (nDataType == 2){
            m_trendData = (StockTrendData) data;
            if(m_fVolumnRatio !=0.0){
                m_trendData.m_fVolumnRatio = m_fVolumnRatio;
            }
            if(zongE != null){
                m_trendData.zongE = zongE;
            }
            m_expressVOL = QcExpressHelper.calcTrendExpress(3, m_trendData, getViewWidthScale(), getViewHeightScale());
            m_expressVOL.m_viewParent = this;
            m_expressSecond = QcExpressHelper.calcTrendExpress(5, m_trendData, getViewWidthScale(), getViewHeightScale());
            m_expressSecond.m_viewParent = this;
        } else if (nDataType == 3) {
            StockRealtimeData realData = (StockRealtimeData) data;
            m_nHiPrice = realData.m_nHiPrice;
            m_nLoPrice = realData.m_nLoPrice;
            m_nPreClose = realData.m_nPreClose;
        }
        invalidate();
    }

    /**
     * Splits the height left after the bottom axis and top margin: half goes to the main area, a
     * quarter to volume, and a quarter to the second panel's title plus body. At height 500 and
     * scale 1, 470 gives main 235, volume 117.5 and body 117.5 - 16 = 101.5. These add up, with
     * the 10 margin and 16 title, to 480, leaving 20 for the time labels.
     */
    protected void resize(Canvas canvas, Paint paint)
    {
        if (first) {
            m_fBottomAxis *= getViewHeightScale() ;
            m_fTopMargin *= getViewHeightScale() ;
            m_fExpTitle *= getViewHeightScale() ;
            first =false;
        }

        m_fMainHeight = (getHeight() - m_fBottomAxis - m_fTopMargin) / 2;
        m_fVolHeight = m_fMainHeight / 2;
        m_fExpHeight = m_fMainHeight / 2 - m_fExpTitle;
    }

    /**
     * The reset runs before redrawing, so the previous stock's series is not drawn under the new
     * stock; the view shows loading until fresh data arrives.
     */
    @Override
    public void setStockInfo(QcStockInfo stockInfo)
    {
        super.setStockInfo(stockInfo);
        initData();
        invalidate();
    }

    /**
     * Releases the trend series and both indicators, then nulls them so later draws take the
     * loading path.
     */
    @Override
    public void release() {
        if (m_trendData != null)
            m_trendData.release();
        m_trendData = null;
        if (m_expressVOL != null)
            m_expressVOL.release();
        m_expressVOL = null;
        if (m_expressSecond != null)
            m_expressSecond.release();
        m_expressSecond = null;
    }

    /**
     * Restores every layout constant to its unscaled default and sets the first flag again, so the
     * next resize scales them afresh. The cached ratio and amount are kept.
     */
    protected void initData(){
        m_trendData            = null;
        m_expressVOL           = null;
        m_expressSecond        = null;
        first = true;
        m_fBottomAxis          = 20;
        m_fExpHeight           = 0;
        m_fExpTitle            = 16;
        m_fLeftAxis            = 0;
        m_fMainHeight          = 0;
        m_fRightAxis           = 0;
        m_fTopMargin           = 10;
        m_fVolHeight           = 0;
        m_nHiPrice             = 0;
        m_nLoPrice             = 0;
        m_nPreClose            = 0;
    }
    /**
     * Stores values that are applied the next time a trend series arrives; the series already
     * shown is not updated.
     */
    public void setVolumnratioAndGross(double volumnratio, String gross) {
        m_fVolumnRatio = volumnratio;
        zongE = gross;
    }
}
