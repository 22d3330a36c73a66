/*
 * Draws a grid of label-value cells, filled row by row across a set number of columns that share
 * the view width evenly. Callers build the grid with addNewCell, then refresh values and value
 * colors in place through setCellValues, which only accepts arrays whose length matches the cell
 * count. Each onDraw recomputes column width and row height from the current view size, so sizes
 * set earlier through setColNum or setRowHeight only last until the next draw. Each cell is drawn
 * as "tag:" followed by its value, optionally over a shaded background with a rule beneath.
 */
package tccj.quoteclient.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;

import tccj.quoteclient.QcGraphicHelper;
import tccj.quoteclient.R;

public class QcStockGridView extends QcBaseView
{
    /**
     * One grid entry whose tag and value are drawn on one line in their own colors, both black
     * unless set.
     */
    public static final class QcGridCell
    {
        public String m_strTag;
        public String m_strValue;
        
        public int m_clrTag = Color.BLACK ;
        public int m_clrValue = Color.BLACK ;

    }
    
    /**
     * When true, drawCell shades each cell, draws a gray rule under it and paints the tag in a
     * fixed dark gray instead of m_clrTag.
     */
    protected boolean m_isBg = false; 
    /**
     * When true, onDraw sets the grid's background drawable.
     */
    protected boolean m_isHorizon = false; 
    protected ArrayList<QcGridCell> m_ayCells;
    protected float m_fColWidth;
    protected float m_fTextSize;
    /**
     * Cells fill rows left to right; with 4 columns, index 5 lands in row 1, column 1.
     */
    protected int m_nColNum;
    protected int m_nRowHeight;
    
    protected int m_nRowNum;
    
    public int m_nViewHeight;
    public float m_nViewWidth;

    /**
     * Unscaled width kept free at the right edge; onDraw multiplies it by the width scale before
     * subtracting it from the view width.
     */
    public float m_nMarginRightWidth;

    public QcStockGridView(Context context)
    {
        super(context);
        // The placeholder sizes of 1 hold until the first onDraw measures the view; the text size
        // of 14 is multiplied by the view width scale when drawn.
        m_ayCells = new ArrayList<QcStockGridView.QcGridCell>();
        m_fColWidth = 1;
        m_fTextSize = 14;
        m_nColNum = 4;
        m_nRowHeight = 20;
        m_nRowNum = 1;
        m_nViewHeight = 1;
        m_nViewWidth = 1;
        m_nMarginRightWidth=0; 
    }

    public QcStockGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        m_ayCells = new ArrayList<QcStockGridView.QcGridCell>();
        m_fColWidth = 1;
        m_fTextSize = 14;
        m_nColNum = 4;
        m_nRowHeight = 20;
        m_nRowNum = 1;
        m_nViewHeight = 1;
        m_nViewWidth = 1;
        m_nMarginRightWidth=0; 
    }
    

    public QcStockGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        m_ayCells = new ArrayList<QcStockGridView.QcGridCell>();
        m_fColWidth = 1;
        m_fTextSize = 14;
        m_nColNum = 4;
        m_nRowHeight = 20;
        m_nRowNum = 1;
        m_nViewHeight = 1;
        m_nViewWidth = 1;
        m_nMarginRightWidth=0;  
    }

    
    public void setWidthAndHeight(float raw_width, float raw_height)
    {
        this.m_rawWidth = raw_width;
        this.m_rawHeight = raw_height;
    }
     
    /**
     * Also sets the two flags that drawCell and onDraw read; neither overload redraws the view.
     */
    public void setWidthAndHeight(float raw_width, float raw_height,boolean isbg ,boolean ishorizon)
    {
        this.m_rawWidth = raw_width;
        this.m_rawHeight = raw_height;
        this.m_isBg=isbg;
        this.m_isHorizon=ishorizon;
        
    }
    /**
     *  
     * @param strTag 标题文本
     * @param clrTag      标题文本颜色
     * @param strValue  文本
     * @param clrValue     文本颜色
     */
    public int addNewCell(String strTag, String strValue,
            int clrTag, int clrValue, boolean bInvalidate)
    {
        // The returned index is the cell's position in m_ayCells, the same position its entry must
        // take in the arrays passed to setCellValues. Passing false for bInvalidate lets a caller
        // add many cells and redraw once.
        QcGridCell grid = new QcGridCell();
        grid.m_strTag = strTag;
        grid.m_strValue = strValue;
        grid.m_clrTag = clrTag;
        grid.m_clrValue = clrValue;
        this.m_ayCells.add(grid);

        int nRowInColum = m_ayCells.size() % m_nColNum;
        m_nRowNum = m_ayCells.size() / m_nColNum;
        if (bInvalidate)
        {
            invalidate();
        }
        return m_ayCells.size() - 1;

    }

    protected void drawCell(Canvas g, int nIndex)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Text size is scaled at every draw, so a new setTextSize value shows on the next redraw.
        paint.setTextSize(m_fTextSize * getViewWidthScale());

        QcGridCell cell = m_ayCells.get(nIndex);
        if (cell == null)
        {
            return;
        }

        RectF rect = this.getCellRect(nIndex);

        
        if(this.m_isBg){ 
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(1);
            mPaint.setColor(Color.rgb(250, 246, 247));
            // The fill is inset 1.5 pixels at the top and 1 at the bottom, leaving the bottom edge
            // for the gray rule drawn next.
            g.drawRect(rect.left, rect.top+1.5f, rect.right, rect.bottom-1.0f, mPaint); 
            
            mPaint.setColor(Color.rgb(190, 189, 189));
            g.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, mPaint);
             
            paint.setColor(Color.rgb(75, 75, 75));
        } else  {
            paint.setColor(cell.m_clrTag); 
        } 
        
        // The tag starts 1 scaled unit inside the cell; the value starts after the measured width
        // of "tag:" plus another scaled unit, so longer tags push the value further right.
        float fLeft = rect.left + 1 * getViewWidthScale();
        float fCenterY = rect.centerY();

        // 画tag
        QcGraphicHelper.drawText(cell.m_strTag + ":", g, paint, fLeft,
                fCenterY, 33);

        // 画value
        fLeft += paint.measureText(cell.m_strTag + ":") + 1 * getViewWidthScale();
        // The value always uses its own color, even in background mode where the tag color is
        // fixed.
        paint.setColor(cell.m_clrValue);
        QcGraphicHelper.drawText(cell.m_strValue, g, paint, fLeft, fCenterY,
                33);

    }

    protected RectF getCellRect(int nIndex)
    {
        // Example: with 4 columns, a column width of 100 and a row height of 30, index 5 maps to
        // row 1, column 1, giving left 100, right 200, top 30 and bottom 60.
        int nRow = nIndex / m_nColNum;
        int nCol = nIndex % m_nColNum;
        return getCellRect(nRow, nCol);
    }

    protected RectF getCellRect(int nRow, int nCol)
    {
        RectF rect = new RectF();
        rect.left = nCol * m_fColWidth;
        rect.right = rect.left + m_fColWidth;
        // Rows stack by m_nRowHeight. onDraw splits the view height among the rows, so every row
        // lies inside the view.
        rect.top = m_nRowHeight * nRow;
        rect.bottom = rect.top + m_nRowHeight;
        return rect;
    }

    protected int getCol(int nIndex)
    {
        return nIndex % m_nColNum;
    }

    @Override
    public void getRequestData(ArrayList<String> ayRequestURL,
            ArrayList<Integer> ayRequestType)
    {

    }

    protected int getRow(int nIndex)
    {
        return nIndex / m_nColNum;
    }

    @Override
    protected void onDraw(Canvas g)
    {
        // Example: width 400, margin 0 and 4 columns give 100 per column; 6 cells fill 2 rows, so
        // a height of 61 gives rows of 30 pixels, the integer division leaving 1 pixel unused.
        m_nViewWidth = this.getWidth()-m_nMarginRightWidth*getViewWidthScale();
        m_nViewHeight = this.getHeight();
        m_fColWidth  = m_nViewWidth * 1.0f/ m_nColNum;
        // This replaces any value set through setRowHeight each time the view draws, splitting the
        // height among all rows, including a partly filled last row.
        int nRows = Math.max(1, (m_ayCells.size() + m_nColNum - 1) / m_nColNum);
        // With no cells nRows is still 1, so this division never uses zero and the whole height
        // becomes one empty row.
        m_nRowHeight = m_nViewHeight / nRows; 

        if(m_isHorizon){
            setBackgroundResource(R.drawable.stock_grid_top);
        }
        
        for (int i = 0; i < m_ayCells.size(); ++i)
        {
            drawCell(g, i);
        }

    }

    
    @Override
    public void onUpdateData(Object obj, int nDataType)
    {

    }

    /**
     * Both arrays must match each other and the cell count, or the call returns without changing
     * or redrawing anything. Values and value colors are assigned by index; tags stay as they are.
     */
    public void setCellValues(String[] strValues, int[] values) {
        if (strValues.length != values.length) {
            return;
        }

        if (strValues.length != m_ayCells.size()) {
            return;
        }

        for (int i = 0; i < m_ayCells.size(); ++i) {
            QcGridCell cell = m_ayCells.get(i);
            cell.m_strValue = strValues[i];
            cell.m_clrValue = values[i];
        }

        invalidate();

    }
    public void setCellValues(String[] strValues, int[] values,String tag)
    {
        // Same rules as the two-argument overload; in addition, a non-empty tag replaces the last
        // cell's tag, which needs at least one cell, and tag must not be null.
        Log.e("setCellValues3333",strValues+"--"+values+"--"+tag);
        if (strValues.length != values.length)
        {
            return;
        }
        
        if (strValues.length != m_ayCells.size())
        {
            return;
        }
        
        for (int i = 0; i < m_ayCells.size(); ++i)
        {
            QcGridCell cell = m_ayCells.get(i);
            cell.m_strValue = strValues[i];
            cell.m_clrValue = values[i];
        }
        if(!tag.equals("")){ 
            QcGridCell cell = m_ayCells.get(m_ayCells.size()-1);
            cell.m_strTag = tag;
        }
        invalidate();
        
    }
    
    
    public void setColNum(int nCount)
    {
        m_nColNum = nCount;
        // Uses the width measured at the last draw, or the placeholder 1 before any draw; onDraw
        // recomputes it from the live size anyway.
        m_fColWidth = m_nViewWidth * 1.0f / m_nColNum;
    }

    public void setRowHeight(int nRowHeight)
    {
        m_nRowHeight = nRowHeight;
    }
    
    public void setTextSize(float fTextSize)
    {
        // Base size before scaling; no redraw is requested.
        this.m_fTextSize = fTextSize;
    }
    
    public void setm_nMarginRightWidth(float nMarginRightWidth){
        this.m_nMarginRightWidth = nMarginRightWidth;
    }

    public void resetCell()
    {
        // Removes all cells without redrawing; setCellValues then only accepts empty arrays until
        // cells are added again.
        m_ayCells.clear();
    }

}
