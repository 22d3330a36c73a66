/*
 * Draws a stock's order-book panel: two top rows of total buy and sell amounts with bars, and
 * below them a band split at mid-height into six rows per side. The rows next to the split show
 * best sell and buy prices, and the outer five rows hold up to twenty queued order volumes per
 * side in four columns. onUpdateData stores queue and prices and invalidates, and onDraw then runs
 * the grid, price, cell and total routines. When checkAuthority fails, a prompt replaces the
 * prices and queues, and touching that band opens an authorization alert.
 */
package tccj.quoteclient.View;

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
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.Model.StockOrderQueueData;
import tccj.quoteclient.Model.StockPriceData;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcGraphicHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.Util.DataBaseUtil;

/**
 * 直面买卖详情
 */
public class QcStockOrderView extends QcBaseView implements GestureDetector.OnGestureListener{

    /**
     * Layout driven by refreshView; while it is null, refreshView does nothing.
     */
    private QcBaseDetailLayout stockLayout;

    /**
     * Gets every touch event from onTouchEvent, but all of this class's listener callbacks return
     * false or do nothing.
     */
    protected GestureDetector m_gestureHandler = new GestureDetector(this);

    /**
     * Unscaled row height; every vertical position multiplies it by getViewHeightScale().
     */
    protected float m_fRowHeight = 18;
    /**
     * Quarter of the view width, set in drawGridLines; getCellRect reads it, so the grid must be
     * drawn before the cells.
     */
    protected float m_fCellWidth = 0;
    /**
     * Mid-height of the view, recomputed on each draw; onTouchEvent uses the value from the last
     * draw, which is 0 before the first one.
     */
    protected float m_fSplitY = 0;

    /**
     * Best buy and sell prices as integers scaled by 1000, so 12340 is shown as 12.34.
     */
    protected int m_nBuyOne = 0;
    protected int m_nSellOne = 0;
    protected int m_nBasePrice = 0;

    /**
     * Latest queue and totals; while null, counts, cells and total bars are skipped.
     */
    protected StockOrderQueueData m_orderData = null;

    public void setStockLayout(QcBaseDetailLayout stockLayout) {
        this.stockLayout = stockLayout;
    }

    public QcStockOrderView(Context context) {
        super(context);
        initConfig();
    }

    public QcStockOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig();
    }

    public QcStockOrderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initConfig();
    }

    /**
     * Sets the base class's raw size fields for this view.
     */
    private void initConfig() {
        m_rawWidth=142;
        m_rawHeight=352;
    }

    /**
     * Any non-null data causes a redraw, but only data type 4 is read, as a StockPriceData
     * supplying the queue, price entry 1 of each side and the base price.
     */
    @Override
    public void onUpdateData(Object data, int nDataType)
    {
        if (data != null) {
            if(nDataType == 4) {
                StockPriceData priceData = (StockPriceData) data;
                m_orderData = priceData.m_orderData;
                m_nBuyOne = priceData.m_priceBuyFive.getPriceData(1);
                m_nSellOne = priceData.m_priceSellFive.getPriceData(1);
                m_nBasePrice = priceData.m_priceBuyFive.m_nBasePrice;
            }
            this.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Lines, text and cells are placed from this split, so it is set before anything is drawn.
        m_fSplitY = this.getHeight() / 2.0f;

        paint.setColor(Color.rgb(0xab,0xaa,0xaa));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1.5f*getViewWidthScale());
        canvas.drawLine(0, m_fSplitY, getWidth(), m_fSplitY, paint);

        // 绘制网格
        this.drawGridLines(canvas);

        // Without authority, prompt text replaces prices and queues, centered over the twelve-row
        // band around the split; the total rows are still drawn afterward.
        if(!this.checkAuthority())
        {//无权限
            RectF rc=new RectF();
            rc.right=this.getWidth();
            rc.top=m_fSplitY-m_fRowHeight*6*this.getViewHeightScale();
            rc.bottom=m_fSplitY+m_fRowHeight*6*this.getViewHeightScale();

            Paint paint1=new Paint();
            paint1.setColor(Color.BLACK);
            paint1.setStyle(Paint.Style.FILL);
            paint1.setTextAlign(Paint.Align.CENTER);
            paint1.setAntiAlias(true);
            float frontSize=this.getViewWidthScale()*12;
            paint1.setTextSize(frontSize);
            // The two upper lines sit above the split and the two lower ones below it, each offset
            // by one font size.
            QcGraphicHelper.drawText("直面买卖挂单明细", canvas, paint1, rc.right/2.0f, m_fSplitY-1*this.getViewHeightScale()-2*frontSize, 12);
            QcGraphicHelper.drawText("预判短线走势", canvas, paint1, rc.right/2.0f, m_fSplitY-1*this.getViewHeightScale()-frontSize, 12);
            QcGraphicHelper.drawText("观察盘口变化", canvas, paint1, rc.right/2.0f, m_fSplitY+1*this.getViewHeightScale(), 12);
            QcGraphicHelper.drawText("服务热线4001234567", canvas, paint1, rc.right/2.0f, m_fSplitY+1*this.getViewHeightScale()+frontSize, 12);
        }
        else {
            // 绘制买一卖一价格
            this.drawBuySellPrice(canvas);

            // 绘制委托队列
            this.drawCells(canvas);
        }

        // 绘制合计买卖
        this.drawTotalBuySell(canvas);

    }

    // 绘制网格
    protected void drawGridLines(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        float y;
        float sx, sy, ex, ey;

        m_fSplitY = this.getHeight() / 2.0f;

        // Six dash-dot lines on each side of the split, one row apart, bound the price row and the
        // five queue rows per side.
        for (int i = 1; i <= 6; ++i) {
            y = m_fSplitY - i * m_fRowHeight * this.getViewHeightScale();
            QcGraphicHelper.paintDashLine(0, y, getWidth(), y, 0.5f*getViewWidthScale(), canvas, Color.rgb(54, 125, 141), QcGraphicHelper.QcDashLineType.DT_DashDot);
            y = m_fSplitY + i * m_fRowHeight * this.getViewHeightScale();
            QcGraphicHelper.paintDashLine(0, y, getWidth(), y, 0.5f*getViewWidthScale(), canvas, Color.rgb(54, 125, 141), QcGraphicHelper.QcDashLineType.DT_DashDot);
        }

        // Three vertical lines split rows two to six into four columns, leaving the price row next
        // to the split undivided.
        m_fCellWidth = this.getWidth() / 4.0f;
        for (int i = 1; i <= 3; ++i) {
            sx = m_fCellWidth * i;
            sy = m_fSplitY - m_fRowHeight * 6 * this.getViewHeightScale();
            ex = m_fCellWidth * i;
            ey = m_fSplitY - m_fRowHeight * this.getViewHeightScale();
            QcGraphicHelper.paintDashLine(sx, sy, ex, ey, 1.0f, canvas, Color.rgb(0xab,0xaa,0xaa), QcGraphicHelper.QcDashLineType.DT_DashDot);

            sx = m_fCellWidth * i;
            sy = m_fSplitY + m_fRowHeight * 6 * this.getViewHeightScale();
            ex = m_fCellWidth * i;
            ey = m_fSplitY + m_fRowHeight * this.getViewHeightScale();
            QcGraphicHelper.paintDashLine(sx, sy, ex, ey, 1.0f, canvas, Color.rgb(0xab,0xaa,0xaa), QcGraphicHelper.QcDashLineType.DT_DashDot);
        }
    }

    /**
     * 绘制买一与卖一的价格
     * @param canvas
     */
    protected void drawBuySellPrice(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // The price column sits at 1.5 thirds, which is the middle of the width; labels start 4
        // scaled pixels from the left.
        float fHStep = this.getWidth() / 3.0f;
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(12*this.getViewWidthScale());

        //第一列
        float x = 4*this.getViewWidthScale();
        float y = m_fSplitY - m_fRowHeight*this.getViewHeightScale()/2;
        QcGraphicHelper.drawText("卖一", canvas, paint, x, y, 33);
        y = m_fSplitY + m_fRowHeight*this.getViewHeightScale()/2;
        QcGraphicHelper.drawText("买一", canvas, paint, x, y, 33);
        //第二列
        x = fHStep * 1.5f;
        paint.setColor(Color.rgb(84,145,95));
        // Sell price is drawn half a row above the split in green, and buy price half a row below
        // it in red, at the y left by the buy label.
        String str = QcDataHelper.double2String(m_nSellOne/1000.0, 2);
        QcGraphicHelper.drawText(str, canvas, paint, x, m_fSplitY-m_fRowHeight*this.getViewHeightScale()/2, 36);
        paint.setColor(Color.RED);
        str = QcDataHelper.double2String(m_nBuyOne/1000.0, 2);
        QcGraphicHelper.drawText(str, canvas, paint, x , y, 36);


        //第三列
        if (m_orderData != null) {
            // Shows the number of queued orders per side near the right edge, for example 7 sell
            // entries gives 7 followed by the count suffix.
            x = this.getWidth() - 4*this.getViewWidthScale();
            y = m_fSplitY - m_fRowHeight*this.getViewHeightScale()/2;
            paint.setColor(Color.BLACK);
            str = String.format("%d笔", m_orderData.m_aySellQueue.size());
            QcGraphicHelper.drawText(str, canvas, paint, x, y, 34);
            y = m_fSplitY + m_fRowHeight*this.getViewHeightScale()/2;
            str = String.format("%d笔", m_orderData.m_ayBuyQueue.size());
            QcGraphicHelper.drawText(str, canvas, paint, x, y, 34);
        }
    }

    // 获取合理的Cell的矩形
    protected RectF getCellRect(int nIndex, boolean bBuyOrder) {
        // Only indexes 0 to 19 have a cell, five rows of four; drawCells caps its loops at 20, so
        // it never receives null.
        if (nIndex >= 20) {
            return null;
        }

        // Cells fill row by row: index 5 gives row 1, column 1.
        int nRow = nIndex / 4;
        int nCol = nIndex % 4;

        RectF rc = null;

        if (bBuyOrder) {
            rc = new RectF();
            rc.left = nCol * m_fCellWidth;
            // Buy rows grow downward, skipping the price row, so row 0 starts one row below the
            // split and index 5 starts two rows below it.
            rc.top = m_fSplitY + (nRow + 1) * m_fRowHeight*this.getViewHeightScale();
            rc.right = rc.left + m_fCellWidth;
            rc.bottom = rc.top + m_fRowHeight*this.getViewHeightScale();
        } else {
            rc = new RectF();
            rc.left = nCol * m_fCellWidth;
            // Sell rows mirror the buy rows upward: row 0 ends one row above the split.
            rc.bottom = m_fSplitY - (nRow + 1) * m_fRowHeight*this.getViewHeightScale();
            rc.right = rc.left + m_fCellWidth;
            rc.top = rc.bottom - m_fRowHeight*this.getViewHeightScale();
        }

        return rc;
    }
    /**
     * Draws each side's first twenty queue entries, each centered in its cell.
     */
    protected void drawCells(Canvas canvas) {
        if (m_orderData == null)
            return;

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setTextSize(12*this.getViewWidthScale());

        // 买盘
        paint.setColor(Color.RED);
        RectF rc;
        String str;

        int nMaxCount = Math.min(m_orderData.m_ayBuyQueue.size(), 20);
        for (int i = 0; i < nMaxCount; ++i) {
            rc = getCellRect(i, true);

            // Integer division by 100 truncates, so 2550 is drawn as 25 and 99 as 0.
            str = new Integer(m_orderData.m_ayBuyQueue.get(i) / 100).toString();
            QcGraphicHelper.drawText(str, canvas, paint, rc.centerX(), rc.centerY(), 36);
        }

        // 卖盘
        paint.setColor(Color.rgb(84,145,95));

        nMaxCount = Math.min(m_orderData.m_aySellQueue.size(), 20);
        for (int i = 0; i < nMaxCount; ++i) {
            rc = getCellRect(i, false);

            str = new Integer(m_orderData.m_aySellQueue.get(i) / 100).toString();
            QcGraphicHelper.drawText(str, canvas, paint, rc.centerX(), rc.centerY(), 36);
        }
    }

    /**
     * 绘制头部买卖信息
     * @param canvas
     */
    protected void drawTotalBuySell(Canvas canvas) {
        // Fills the top two rows, total buy first and total sell second, each with label, bar and
        // value.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(12*this.getViewWidthScale());
        paint.setColor(Color.BLACK);

        float x,y;
        //绘制总委买
        x = 1*this.getViewWidthScale();
        y = m_fRowHeight*this.getViewHeightScale()/2;
        QcGraphicHelper.drawText("总委买", canvas, paint, x, y, 33);
        //绘制总委卖
        y = m_fRowHeight*this.getViewHeightScale() * 3 / 2;
        QcGraphicHelper.drawText("总委卖", canvas, paint, x, y, 33);

        //申报框左边为总委买、总委卖的框
        float x1 = x + paint.measureText("总委卖") + 4*this.getViewWidthScale();

        // Totals above 100,000,000 are shown in units of 100,000,000 and others in units of
        // 10,000, so 250,000,000 gives 2.50 with the first suffix and 50,000 gives 5.00 with the
        // second.
        if(m_orderData != null)
        {
            x = this.getWidth();
            y = m_fRowHeight*this.getViewHeightScale()/2;
            String str;
            if (m_orderData.m_dTotalBuy > 100000000) {
                str = String.format("%.2f亿", m_orderData.m_dTotalBuy / 100000000);
            } else {
                str = String.format("%.2f万", m_orderData.m_dTotalBuy / 10000.0);
            }
            QcGraphicHelper.drawText(str, canvas, paint, x, y, 34);

            float fRight = paint.measureText(str);

            y = m_fRowHeight*this.getViewHeightScale()*3/2;
            if (m_orderData.m_dTotalSell > 100000000) {
                str = String.format("%.2f亿", m_orderData.m_dTotalSell / 100000000);
            } else {
                str = String.format("%.2f万", m_orderData.m_dTotalSell / 10000.0);
            }
            QcGraphicHelper.drawText(str, canvas, paint, x, y, 34);

            fRight = Math.max(paint.measureText(str), fRight);

            // Bars run from x1, just past the wider label, to x2, left of the widest value text
            // minus 4 pixels.
            float x2 = this.getWidth() - fRight - 4;
            // The larger total spans the full bar width and the other is scaled by it: with x1 40,
            // x2 100, buy 300 and sell 600, fUnit is 0.1 and the bars end at 70 and 100. When both
            // totals are 0, fUnit is 0 and both bars have zero width.
            float fUnit = (float)(Math.max(m_orderData.m_dTotalSell, m_orderData.m_dTotalBuy) > 0 ? (x2 - x1) / Math.max(m_orderData.m_dTotalSell, m_orderData.m_dTotalBuy) : 0);
            RectF rc = new RectF();
            {
                rc.left = x1;
                rc.right = (float)(fUnit * m_orderData.m_dTotalBuy) + x1;
                rc.top = 2*this.getViewHeightScale();
                rc.bottom = (m_fRowHeight - 2)*this.getViewHeightScale();
                // Each bar is inset 2 scaled pixels from its row's top and bottom edges.
                QcGraphicHelper.drawSingleStick(canvas, rc, Color.rgb(73,2,3), Color.rgb(0xff,0x00,0x00), 0xff, true);

                rc.left = x1;
                rc.right = (float)(fUnit * m_orderData.m_dTotalSell) + x1;
                rc.top = (m_fRowHeight + 2)*this.getViewHeightScale();
                rc.bottom = (m_fRowHeight * 2 - 2)*this.getViewHeightScale();
                QcGraphicHelper.drawSingleStick(canvas, rc, Color.rgb(10,55,0), Color.rgb(84,145,95), 0xff, true);
            }
        }
    }

    /**
     * Adds nothing to the request lists.
     */
    @Override
    public void getRequestData(ArrayList<String> ayRequest, ArrayList<Integer> ayRequestType) {
    }

    /**
     * After release, draws skip the queue cells, counts and total bars until onUpdateData supplies
     * new data.
     */
    @Override
    public void release() {
        if (m_orderData != null) {
            m_orderData.release();
        }
        m_orderData = null;
    }

    /**
     * Only works with a layout attached: it switches the layout's detail, looks up the current
     * stock by code, marks it for refresh, hands it to the layout and requests data.
     */
    @Override
    protected void refreshView() {
        if(stockLayout!=null){
            stockLayout.switchStockDetail(2, true);
            QcStockInfo stockInfo = DataBaseUtil.getStock(m_curStock.m_strCode);
            stockInfo.m_nRefresh = true;
            stockLayout.setStockInfo(stockInfo);
            stockLayout.requestData();
            invalidate();
        }
    }

    /**
     * These gesture callbacks do not consume events or act on them.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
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
    /**
     * Only a touch-down inside the twelve-row prompt band does anything, and only while authority
     * is missing; the alert is told whether the user is logged in.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){
        int nAction=event.getAction();
        if(nAction == MotionEvent.ACTION_DOWN)
        {
            if(!this.checkAuthority()) {
                RectF rc=new RectF();
                rc.right=this.getWidth();
                rc.top=m_fSplitY-m_fRowHeight*6*this.getViewHeightScale();
                rc.bottom=m_fSplitY+m_fRowHeight*6*this.getViewHeightScale();

                if(rc.contains(event.getX(),event.getY())){
                    boolean isLogin=QcRequestHelper.isLogined();

                    this.showAuthAlert(isLogin);
                }
            }
        }
        // Every event, including the one that opened the alert, still goes to the gesture
        // detector, whose result becomes this method's return value.
        return m_gestureHandler.onTouchEvent(event);
    }

}
