/*
 * Draws the lower intraday panel of a stock detail screen, showing either the volume expression or
 * a second expression built from the trend data, as chosen by isVolumnLines. Data arrives through
 * onUpdateData. Type 2 stores the trend data and builds both expressions with
 * QcExpressHelper.calcTrendExpress using codes 3 and 5. Type 3 stores the high, low and previous
 * close, and each call invalidates the view. onDraw then runs resize to lay out areas from the
 * view size, draws the grid, the chosen expression with its title in the supplied TextView, and
 * the time axis; setStockInfo and initData reset data and layout, and release frees the data and
 * expressions.
 */
package tccj.quoteclient.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;

import tccj.quoteclient.ExpressUtils.QcExpressData;
import tccj.quoteclient.ExpressUtils.QcExpressHelper;
import tccj.quoteclient.Layout.QcBaseDetailLayout;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.Model.StockRealtimeData;
import tccj.quoteclient.Model.StockTrendData;
import tccj.quoteclient.QcGraphicHelper;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.R;
import tccj.quoteclient.Util.DataBaseUtil;

/**
 * 资金走向 和 成交量图
 *
 */
public class QcStockZlOrCjlView extends QcBaseView
{
    //父窗体上下文对象
    protected Context m_contextParent = null;
    //坐标轴颜色
    private final int m_clrLine = Color.rgb(171, 170, 170);
    //副图数据表达式
    protected QcExpressData m_expressSecond = null;
    //成交量表达式
    protected QcExpressData m_expressVOL = null;
    //底部横轴区域高度
    protected float m_fBottomAxis = 20;
    //副图表达式区域高
    protected float m_fExpHeight = 0;
    //副图表达式标题高度
    protected float m_fExpTitle = 16;
    //两侧边距
    protected float m_fLeftAxis = 31;
    //主图区域高度
    protected float m_fMainHeight = 0;
    //主图区域宽度
    protected float m_fMainWidth = 0;
    //两侧边距
    protected float m_fRightAxis = 31;
    //成交量区域高度
    protected float m_fVolHeight = 0;
    //当日最高股价
    protected int m_nHiPrice = 0;
    //当日最低股价
    protected int m_nLoPrice = 0;
    //上一收盘价
    protected int m_nPreClose = 0;
    //分时图数据集合
    protected StockTrendData m_trendData = null;
    
    //为true时显示成交量图，否则显示资金走向图
    public boolean isVolumnLines = true;
    //是否显示纵坐标
    private boolean isShowAxisY = true;
    
    /**
     * Used only by refreshView; while it is null, refreshView does nothing.
     */
    private QcBaseDetailLayout stockLayout;
    /**
     * Both stay null until the four-argument onUpdateData runs; onDraw writes the volume text or
     * the expression title into this label inside its try block.
     */
    private TextView textView;
    private String cjlValueStr;
    
    /**
     * Each constructor keeps the context so drawExpressSecond can decode its bitmap from the
     * context's resources.
     */
    public QcStockZlOrCjlView(Context context)
    {
        super(context);
        m_contextParent = context;
    }

    public QcStockZlOrCjlView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.m_contextParent = context;
    }

    public QcStockZlOrCjlView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.m_contextParent = context;
    }



    
    /**
     * True until resize has scaled m_fBottomAxis and m_fExpTitle once; initData sets it back
     * together with the unscaled defaults. Without it each draw would scale again: a bottom axis
     * of 20 with height scale 1.5 gives 30 on the first draw, but would give 45 on the second.
     */
    private boolean first = true;
    public void setStockLayout(QcBaseDetailLayout stockLayout) {
		this.stockLayout = stockLayout;
	}
    
	/**
     * 获取极值中的波动幅度
     *
     * @param nHi
     * @param nLow
     * @param nBase
     * @return
     */
    protected int calcSwing(int nHi, int nLow, int nBase)
    {
        // Returns the larger distance of either extreme from the base: hi 1050, low 980, base 1000
        // gives max(50, 20) = 50.
        int nDiff = Math.abs(nHi - nBase);
        return Math.max(nDiff, Math.abs(nLow - nBase));
    }

    protected void drawGrid(Canvas canvas)
    {
        // Relies on resize having set m_fVolHeight and m_fMainWidth, which onDraw does first. Five
        // horizontal lines split the volume height into quarters, with the outer two solid and the
        // inner three dot-dash; eight vertical lines split the main width into sevenths in the
        // same way.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        //设置网格线颜色
        paint.setColor(m_clrLine);
        //无填充
        paint.setStyle(Paint.Style.STROKE);
        //设置线宽
        paint.setStrokeWidth(1.0f*getViewWidthScale());
        //计算网格线间距
        float fStep = m_fVolHeight / 4;
        // m_fMainWidth removes the scaled left margin on both sides, so the seven columns end one
        // margin from the right edge: width 400 at scale 1 gives 338, so each column is about 48.3
        // wide.
        float fWidth = m_fMainWidth / 7;
        //设置填充
        paint.setStyle(Paint.Style.FILL);
        //遍历坐标轴
        for (int i = 0; i < 5; i++)
        {
            //如果不是最上一个和最下一个坐标轴
            if ((i != 0) && (i != 4))
            {
                //绘制虚线网格
                QcGraphicHelper.paintDashLine(m_fLeftAxis*getViewWidthScale(), fStep * i, this.getWidth() - m_fRightAxis*getViewWidthScale(), fStep * i, 1.0f*getViewWidthScale(), canvas, m_clrLine, QcGraphicHelper.QcDashLineType.DT_DotDash);	//画虚线
            } else{//否则为最外一圈
                //设置线宽
                paint.setStrokeWidth(1.0f*getViewWidthScale());
                //画边框线
                canvas.drawLine(m_fLeftAxis*getViewWidthScale(), fStep * i, this.getWidth() - m_fRightAxis*getViewWidthScale(), fStep * i, paint);
            }
        }
        //遍历所有纵坐标线
        for (int j = 0; j < 8; j++)
        {
            //如果不是最外侧的一圈
            if ((j != 0) && (j != 7)) {
            	//绘制虚线格
                QcGraphicHelper.paintDashLine(m_fLeftAxis*getViewWidthScale() + j * fWidth, 0, m_fLeftAxis*getViewWidthScale() + j * fWidth, m_fVolHeight , 1.0f*getViewWidthScale(), canvas, m_clrLine, QcGraphicHelper.QcDashLineType.DT_DotDash);
            } else{
                //设置线宽
                paint.setStrokeWidth(1.0f*getViewWidthScale());
                //绘制边框线
                canvas.drawLine( j * fWidth + m_fLeftAxis*getViewWidthScale(), 0, j * fWidth + m_fLeftAxis*getViewWidthScale(), m_fVolHeight, paint);
            }
        }
    }

    protected void drawAxisX(Canvas canvas)
    {
        // Draws five fixed session times under the chart; the first and last labels use different
        // drawText codes so they sit at the plot edges, while the middle ones use a shared code at
        // evenly spaced points.
        Paint paint = new Paint();
        //设置颜色为黑色
        paint.setColor(Color.BLACK);
        //设置填充
        paint.setStyle(Paint.Style.FILL);
        //对齐方式为居中
        paint.setTextAlign(Paint.Align.CENTER);
        //设置抗锯齿
        paint.setAntiAlias(true);
        //设置文字大小
        paint.setTextSize(12*getViewWidthScale());

        //x轴的时间刻度
        String[] strTime = new String[]{"09:30", "10:30", "11:30", "14:00", "15:00"};
        // Spacing between labels over the scaled plot width: width 400, both margins 31 at scale 1
        // gives 338 / 4 = 84.5, putting 10:30 at 115.5, 11:30 at 200 and 14:00 at 284.5.
        float fStep = (this.getWidth() - m_fRightAxis*getViewWidthScale() - m_fLeftAxis*getViewWidthScale()) / (strTime.length - 1);

        //绘制第一个时间数字
        QcGraphicHelper.drawText(strTime[0], canvas, paint, m_fLeftAxis*getViewWidthScale(), this.getHeight() - m_fBottomAxis / 2, 33);

        //遍历剩余时间
        for (int i = 1; i < strTime.length - 1; i++)
        {
            //计算要绘制文字的X坐标
            float fXPos = m_fLeftAxis*getViewWidthScale() + i * fStep;
            //绘制时间文字
            QcGraphicHelper.drawText(strTime[i], canvas, paint, fXPos, this.getHeight() - m_fBottomAxis / 2, 36);
        }

        // The y position is half the bottom axis up from the bottom, and resize has already scaled
        // m_fBottomAxis.
        QcGraphicHelper.drawText(strTime[strTime.length - 1], canvas, paint, this.getWidth() - m_fRightAxis*getViewWidthScale(), this.getHeight() - m_fBottomAxis / 2, 34);
    }


    /**
     * Stores w and h in the m_rawWidth and m_rawHeight fields inherited from QcBaseView.
     */
    public void setWidthAndHeight(float w,float h)
    {
    	m_rawWidth=w;
    	m_rawHeight=h;
    }
    
    protected void drawExpressSecond(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        float fStep = m_fVolHeight / 4;

        paint.setColor(m_clrLine);
        paint.setStrokeWidth(0.5f*getViewWidthScale());
        // Dotted centre line at half the volume height, drawn even when there is no second
        // expression.
        QcGraphicHelper.paintDashLine(m_fLeftAxis*getViewWidthScale(), 2 * fStep, this.getWidth() - m_fRightAxis*getViewWidthScale(), 2 * fStep, 1.0f*getViewWidthScale(), canvas, m_clrLine, QcGraphicHelper.QcDashLineType.DT_DotDot2);	//画虚线

        // Draws nothing more until onUpdateData has built the expression from trend data.
        if (this.m_expressSecond != null)
        {
            RectF rc = new RectF();
            rc.top = 0;
            rc.left = 0;
            rc.bottom = rc.top + this.m_fVolHeight - 1.0f*getViewHeightScale();
            rc.right = this.getWidth() - m_fRightAxis*getViewWidthScale();
            // This assignment decides the bottom; since resize sets m_fExpHeight to m_fVolHeight
            // minus m_fExpTitle, it comes out equal to m_fVolHeight.
            rc.bottom = rc.top + m_fExpTitle + m_fExpHeight;
            rc.right = this.getWidth() - m_fRightAxis*getViewWidthScale();

            // The point count is passed to drawExpress as the end index, so the number of points
            // drawn follows it.
            int size = m_trendData.size();

            // When the first auth code is 0, the last 15 points are left out and an image is drawn
            // over the rightmost seventh of the chart; onTouchEvent tests taps against the same
            // rectangle.
            if(QcRequestHelper.m_authCode[0]==0)
            {
            	//未授权时少显示最后15个点，并绘制授权提示图
            	size-=15;
            	
            	RectF rcImg = new RectF();
                rcImg.top = rcImg.top;
                // Example: width 400 with right margin 31 at scale 1 gives (400 - 62) / 7 * 6 ≈
                // 289.7 for the left edge and 369 for the right.
                rcImg.left = ((this.getWidth()-2*m_fRightAxis*getViewWidthScale())/7)*6;
                rcImg.bottom = rcImg.top + m_fVolHeight;
                rcImg.right = this.getWidth()-m_fRightAxis*getViewWidthScale();
                
                // The bitmap is decoded again on every draw and recycled as soon as it is drawn,
                // so no bitmap is kept between frames.
                Bitmap bitmap = BitmapFactory.decodeResource(m_contextParent.getResources(),  R.drawable.q_and_a2);
                QcGraphicHelper.drawBitmapRight(canvas, bitmap, rcImg, 255);
                bitmap.recycle();
            }
            
            // A static flag shared by all QcExpressData objects, so it is set again before every
            // draw; the title appears in the TextView instead.
            QcExpressData.m_bShowTitle = false;
            this.m_expressSecond.drawExpress(canvas, rc, 0, size, (m_fLeftAxis+1.0f)*getViewWidthScale(), 0, 0, 0, this.isBroadStock(), getViewWidthScale(), getViewHeightScale());
        }
    }
    
    //绘制成交量图的方法
    protected void drawVolumnLines(Canvas canvas)
    {
        // Draws all trend points into the volume area, ending one scaled pixel above m_fVolHeight;
        // it does nothing until the volume expression exists.
        if (this.m_expressVOL != null)
        {
            RectF rc = new RectF();
            rc.top = 0;
            rc.left = 0;
            rc.bottom = rc.top + this.m_fVolHeight - 1.0f*getViewHeightScale();
            rc.right = this.getWidth() - m_fRightAxis*getViewWidthScale();
            QcExpressData.m_bShowTitle = false;
            this.m_expressVOL.drawExpress(canvas, rc, 0, m_trendData.size(), m_fLeftAxis*getViewWidthScale()+1.0f*getViewHeightScale(), 0, 0, 0, isBroadStock(), getViewWidthScale(), getViewHeightScale());
        }
    }
    
    private int isBroadStock()
    {
    	// Classifies the code passed to drawExpress: 1 for codes starting with SH00 or SZ39, 2 for
    	// codes starting with BK, and 0 otherwise or when there is no trend data.
    	int isBroadStock = 0;
    	if (m_trendData != null)
    	{
            if(m_trendData.m_strStockCode.startsWith("SH00")||m_trendData.m_strStockCode.startsWith("SZ39"))
            {
            	isBroadStock = 1;
            }
            else if(m_trendData.m_strStockCode.startsWith("BK"))
            {
            	isBroadStock = 2;
            }
    	}
        return isBroadStock;
    }

    //根据当前股票获取分时图需要请求的数据
    @Override
    public void getRequestData(ArrayList<String> ayRequest, ArrayList<Integer> ayRequestType)
    {
        // Adds nothing when either list or the current stock is missing; otherwise adds one trend
        // request tagged type 2, the type that onUpdateData handles by building the expressions.
        if (ayRequest == null||ayRequestType == null)
            return;

        //如果没有当前股票
        if (m_curStock == null)
            return;

        //获取分时图数据的请求
        String strRequest = QcRequestHelper.getStockTrendRequest(m_curStock.m_strCode);
        ayRequest.add(strRequest);
        ayRequestType.add(2);
    }


    
    //绘制方法
    @Override
    protected void onDraw(Canvas canvas)
    {
        //创建画笔对象
        Paint paint = new Paint();
        //设置抗锯齿
        paint.setAntiAlias(true);
        //如果没有分时图数据
        if (this.m_trendData == null)
        {
            //设置填充
            paint.setStyle(Paint.Style.FILL);
            //设置颜色为黑色
            paint.setColor(Color.BLACK);
            //设置文字大小
            paint.setTextSize(12*getViewWidthScale());
            //绘制文字提示正在加载数据
            canvas.drawText("正在加载数据...", 30*this.getViewWidthScale(), 30*this.getViewHeightScale(), paint);
        } else {
            //重新计算各个图区域大小
            this.resize(canvas, paint);

            //绘制网格线
            this.drawGrid(canvas);
            
            // Any exception from drawing or from setting the title is printed, and drawing still
            // goes on to the time axis.
            try
            {

                if (this.isVolumnLines)
                {
                	this.drawVolumnLines(canvas);
                	textView.setText("成交量:"+cjlValueStr);
                } else {
                    this.drawExpressSecond(canvas);
                    //显示资金走向指标标题
                    textView.setText(m_expressSecond.m_strExpressTitle);
                }


            } catch ( Exception e) {
            	e.printStackTrace();
            }
            
            //绘制X轴线
            if (this.m_trendData != null)
            {
                this.drawAxisX(canvas);
            }
        }
    }
    
    
    /**
     * 处理点击事件
     */
    public boolean onTouchEvent(MotionEvent event) {
    	// Only ACTION_UP is handled; the rectangle is rebuilt the same way drawExpressSecond
    	// places the auth image.
    	int nAction = event.getAction();
        if(nAction == MotionEvent.ACTION_UP)
        {
        	RectF rcImg = new RectF();
            rcImg.top = rcImg.top;
            rcImg.left = ((this.getWidth()-2*m_fRightAxis*getViewWidthScale())/7)*6;
            rcImg.bottom = rcImg.top + m_fVolHeight;
            rcImg.right = this.getWidth()-m_fRightAxis*getViewWidthScale();
        	
        	boolean isLogin = QcRequestHelper.isLogined();
        	
        	// Matches when the tap lies in that area and either the auth code is 1 but the user is
        	// not logged in, or the auth code is anything other than 1.
        	if((rcImg.contains(event.getX(), event.getY()))&&((QcRequestHelper.m_authCode[0]==1&&!isLogin)||(QcRequestHelper.m_authCode[0]!=1)))
        	{
        		// The alert is shown only while the second expression is displayed, not the volume
        		// chart.
        		if(!isVolumnLines){
        			showAuthAlert(isLogin);
        		}
        	}
        }
        // Returning true for every event keeps the rest of each gesture coming to this view, which
        // it needs in order to see ACTION_UP.
        return true;
    }
    
    //点击授权提示之后返回的刷新内容
    protected void refreshView()
    {
    	// Needs m_curStock to be set, since its code is looked up in DataBaseUtil; the loaded
    	// stock is flagged for refresh and handed back to the layout before new data is requested.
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
     * 刷新方法
     */
    public void refreshZlorCjl() {
       invalidate();
    }
    
    /**
     * 返回数据
     */
    @Override
	public void onUpdateData(Object data, int nDataType) {
		// Type 2 replaces the trend data and rebuilds both expressions, volume with code 3 and
		// second with code 5, each pointing back to this view; type 3 keeps only the high, low and
		// previous close. Any other type just redraws.
		if (nDataType == 2) {
            this.m_trendData = (StockTrendData)data;
           
            this.m_expressVOL = QcExpressHelper.calcTrendExpress(3, this.m_trendData, getViewWidthScale(), getViewHeightScale());
            this.m_expressVOL.m_viewParent = this;
            
            this.m_expressSecond = QcExpressHelper.calcTrendExpress(5, this.m_trendData, getViewWidthScale(), getViewHeightScale());
            this.m_expressSecond.m_viewParent = this;
	
		} else if (nDataType == 3) {
			StockRealtimeData realData = (StockRealtimeData)data;

			this.m_nHiPrice = realData.m_nHiPrice;
	        this.m_nLoPrice = realData.m_nLoPrice;	        
	        this.m_nPreClose = realData.m_nPreClose;
		}
		
		invalidate();
	}
    
    /**
     * Does the same as the two-argument version, and also stores the label and volume text on
     * every call, whatever the type.
     */
    public void onUpdateData(Object data, int nDataType,TextView textView,String cjlValueStr) {
		if (nDataType == 2) {
            this.m_trendData = (StockTrendData)data;
           
            this.m_expressVOL = QcExpressHelper.calcTrendExpress(3, this.m_trendData, getViewWidthScale(), getViewHeightScale());
            this.m_expressVOL.m_viewParent = this;
            
            this.m_expressSecond = QcExpressHelper.calcTrendExpress(5, this.m_trendData, getViewWidthScale(), getViewHeightScale());
            this.m_expressSecond.m_viewParent = this;
	
		} else if (nDataType == 3) {
			StockRealtimeData realData = (StockRealtimeData)data;

			this.m_nHiPrice = realData.m_nHiPrice;
	        this.m_nLoPrice = realData.m_nLoPrice;	        
	        this.m_nPreClose = realData.m_nPreClose;
		}
		
		this.cjlValueStr = cjlValueStr;
		this.textView = textView;
		
		invalidate();
	}
	/*
     * 重算图形区域大小
     */
    protected void resize(Canvas canvas, Paint paint)
    {
        // Scales the bottom axis and title height only on the first resize after initData.
        if(first)
        {
        	m_fBottomAxis*=getViewHeightScale();
            m_fExpTitle*=getViewHeightScale();
            first = false;
        }
        
        // Example with height 200 at scale 1: the volume area is 200 - 20 = 180 and the expression
        // area is 180 - 16 = 164.
        m_fMainHeight = (float) getHeight() ;
        m_fMainWidth = (float) (getWidth() - m_fLeftAxis*getViewWidthScale()*2);
        m_fVolHeight = getHeight()- m_fBottomAxis ;
        m_fExpHeight = m_fVolHeight - m_fExpTitle ;
        
    }
    
    @Override
    public void setStockInfo(QcStockInfo stockInfo)
    {
        // initData clears the previous stock's data, so the next draw shows the loading text until
        // new trend data arrives.
        super.setStockInfo(stockInfo);

        //初始化数据
        this.initData();

        //刷新数据
        this.invalidate();
    }

    /**
     * 界面释放
     */
    public void release()
    {
        //释放分时数据
        if (this.m_trendData != null)
        {
            // Each object is released before its reference is cleared, and onDraw then falls back
            // to the loading text.
            this.m_trendData.release();
        }
        this.m_trendData = null;

        //释放成交量表达式
        if (this.m_expressVOL != null)
        {
            this.m_expressVOL.release();
        }
        this.m_expressVOL = null;

        //释放副图表达式
        if (this.m_expressSecond != null)
        {
            this.m_expressSecond.release();
        }
        this.m_expressSecond = null;
    }

    /**
     * 初始化数据
     */
    protected void initData()
    {
        this.m_trendData = null;
        this.m_expressVOL = null;
        this.m_expressSecond = null;
        
        // Restores the unscaled defaults and sets first back to true, so the next resize scales
        // them once again.
        first = true; 
        m_fBottomAxis = 20;
        m_fExpHeight = 0;
        m_fExpTitle = 16;
        m_fLeftAxis = 31;
        m_fMainHeight = 0;
        m_fMainWidth = 0;
        m_fRightAxis = 31;
        m_fVolHeight = 0;
        m_nHiPrice = 0;
        m_nLoPrice = 0;
        m_nPreClose = 0;
    }

}
