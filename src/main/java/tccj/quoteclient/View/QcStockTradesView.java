/*
 * Draws a fixed-layout chart comparing a stock with its industry over 3, 5, 10 and 20 days. It
 * first draws a legend row and a framed grid with dotted lines and day labels. Once trade data has
 * arrived, it adds red and blue bars for the stock and industry ‰ values and yellow and orange
 * polylines for the stock and industry % gains. onUpdateData takes the trades data from type-11
 * evaluate data and invalidates, and onDraw reads it. All coordinates are raw units on a 320 x 270
 * design, multiplied by getViewWidthScale or getViewHeightScale; one full-scale value drawn from
 * all sixteen numbers sets the height of bars and lines alike.
 */
package tccj.quoteclient.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tccj.quoteclient.Model.StockEvaluate.StockEvaluateData;
import tccj.quoteclient.Model.StockEvaluate.StockTradesData;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcGraphicHelper;
import tccj.quoteclient.Util.LogFactory;

public class QcStockTradesView extends QcBaseView {
    protected StockTradesData m_tradesData=null;
    /**
     * Raw width of each bar. It also places the industry bar to the right of the stock bar and
     * sets the x of the gain-line points.
     */
    protected float m_fChartWidth=17;                       //需要绘制的指标宽度为17
    /**
     * Raw bottom edge (210) of the chart frame. The day labels sit 30 units below it, at 240.
     */
    protected float m_fHeight=210;     //画布的宽高
    /**
     * Raw right edge of the chart frame.
     */
    protected float m_fWidth=305;
    /**
     * Labels under the four bar groups, drawn at raw x = 60 + 63i, that is 60, 123, 186 and 249.
     */
    protected String[] m_dateArea={"3日","5日","10日","20日"};   //每个单元格选取的字符串（3，5，10，20）

    /**
     * Each constructor sets the raw 320 x 270 design size in which all the scaled coordinates
     * below are laid out.
     */
    public QcStockTradesView(Context context) {
        super(context);
        m_rawWidth=320f;
        m_rawHeight=270f;
    }
    public QcStockTradesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_rawWidth=320f;
        m_rawHeight=270f;
    }
    public QcStockTradesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        m_rawWidth=320f;
        m_rawHeight=270f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint=new Paint();
        // Starts fully transparent; every use below sets its own colour first.
        paint.setARGB(0, 0, 0, 0);
        Paint font_Paint=new Paint();
        font_Paint.setAntiAlias(true);
        font_Paint.setColor(Color.BLACK);
        font_Paint.setTextSize(12*getViewWidthScale());

        Paint line_Paint=new Paint();
        line_Paint.setStyle(Paint.Style.STROKE);
        //颜色、图注
        QcGraphicHelper.drawText("个股行业占盘", canvas, font_Paint, 3 * getViewWidthScale(), 30 * getViewHeightScale(), 1);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(77*getViewWidthScale(), 21*getViewHeightScale(), 86*getViewWidthScale(), 30*getViewHeightScale(), paint);
        QcGraphicHelper.drawText("个股‰",canvas,font_Paint,88*getViewWidthScale(),30*getViewHeightScale(),1);
        paint.setColor(Color.BLUE);
        canvas.drawRect(129*getViewWidthScale(),21*getViewHeightScale(),138*getViewWidthScale(),30*getViewHeightScale(),paint);
        QcGraphicHelper.drawText("行业‰",canvas,font_Paint,140*getViewWidthScale(),30*getViewHeightScale(),1);
        // This 1.5-unit stroke width stays on line_Paint and is reused below for the flat bar
        // markers and the gain lines.
        line_Paint.setStrokeWidth(1.5f*getViewWidthScale());
        line_Paint.setColor(Color.rgb(219, 199, 19));
        canvas.drawLine(181 * getViewWidthScale(), 25 * getViewHeightScale(), 190 * getViewWidthScale(), 25 * getViewHeightScale(), line_Paint);
        QcGraphicHelper.drawText("个股涨幅%", canvas, font_Paint, 192 * getViewWidthScale(), 30 * getViewHeightScale(), 1);
        line_Paint.setColor(Color.rgb(231, 174, 97));
        //行业涨幅
        canvas.drawLine(252 * getViewWidthScale(), 25 * getViewHeightScale(), 261 * getViewWidthScale(), 25 * getViewHeightScale(), line_Paint);
        QcGraphicHelper.drawText("行业涨幅%", canvas, font_Paint, 263 * getViewWidthScale(), 30 * getViewHeightScale(), 1);

        //----------------------------------- 框 --------------------------------
        paint.setARGB(100, 54, 125, 141);
        paint.setStyle(Paint.Style.STROKE);
        // Frame spans raw x 40 to 305 and raw y 40 to 210, drawn in a semi-transparent stroke.
        canvas.drawRect(m_fWidth*getViewWidthScale(),m_fHeight*getViewHeightScale(),40*getViewWidthScale(),40*getViewHeightScale(),paint);

        //各种虚框线
        for (int i = 0; i <= 4; i++) {
            // Five dotted lines at raw y 70 + 28i, that is 70, 98, 126, 154 and 182. The middle
            // line at 126 is the zero line that bars grow from.
            QcGraphicHelper.paintDashLine(41 * getViewWidthScale(), (70 + i * 28) * getViewHeightScale(), (m_fWidth - 1) * getViewWidthScale(), (70 + i * 28) * getViewHeightScale(), 1 * getViewWidthScale(), canvas, Color.GRAY, QcGraphicHelper.QcDashLineType.DT_DotDot2);
        }
        // ------------------------------日期----------------------------
        for (int i = 0; i < 4; i++) {
            String text = m_dateArea[i];
            float x=(float) (getViewWidthScale()*(60+i*63));     //字符串x坐标值
            float y = (float) (m_fHeight + 30);                             //字符串y坐标值
            QcGraphicHelper.drawText(text, canvas, font_Paint, x, y*getViewHeightScale(),1);
        }

        // Without trade data, only the legend, frame, grid and day labels are drawn.
        if (m_tradesData != null) {
            //-----------各种数据与背景板显示位置----------
            //个股3、5、10、20，行业3、5、10、20
            //个股、行业金额
            List<Double> list = new ArrayList<>();
            //个股金额
            list.add(m_tradesData.m_dThreeStockOccupy);
            list.add(m_tradesData.m_nFiveStockOccupy);
            list.add(m_tradesData.m_nTenStockOccupy);
            list.add(m_tradesData.m_nTwentyStockOccupy);
            //行业金额
            list.add(m_tradesData.m_nThreePlateOccupy);
            list.add(m_tradesData.m_nFivePlateOccupy);
            list.add(m_tradesData.m_nTenPlateOccupy);
            list.add(m_tradesData.m_nTwentyPlateOccupy);
            //个股涨幅
            list.add(m_tradesData.m_nThreeStockUpMargin);
            list.add(m_tradesData.m_nFiveStockUpMargin);
            list.add(m_tradesData.m_nTenStockUpMargin);
            list.add(m_tradesData.m_nTwentyStockUpMargin);
            //行业涨幅
            list.add(m_tradesData.m_nThreePlateUpMargin);
            list.add(m_tradesData.m_nFivePlateUpMargin);
            list.add(m_tradesData.m_nTenPlateUpMargin);
            list.add(m_tradesData.m_nTwentyPlateUpMargin);
            //取最大值
            font_Paint.setTextSize(10*getViewWidthScale());
            // The value CompareData returns from all sixteen entries becomes the full-scale value
            // for the axis labels and for every bar and line height.
            Double maxD = QcDataHelper.CompareData(list);
            // Axis labels use the device's default-locale symbols, unlike maxF below.
            DecimalFormat decfmt = new DecimalFormat("0.00");
            // Rounded to two decimals with US symbols, so the decimal separator is a dot that
            // Float.valueOf parses in any device locale. For example, 5.678 becomes 5.68.
            float maxF=Float.valueOf(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(maxD));

            //y轴刻度
            //0
            QcGraphicHelper.drawText("0", canvas, font_Paint, 38*getViewWidthScale(), 124*getViewHeightScale(), 2);
            for(int i=1;i<=3;i++){
                QcGraphicHelper.drawText(String.valueOf(decfmt.format(maxD / 3 * i)), canvas, font_Paint, 38*getViewWidthScale(), (105 - (i - 1) * 28)*getViewHeightScale(), 2);
            }
            for(int i=1;i<=3;i++){
                QcGraphicHelper.drawText(String.valueOf(decfmt.format(0 - maxD / 3 * i)), canvas, font_Paint, 38*getViewWidthScale(), ((i - 1) * 28 + 154)*getViewHeightScale(), 2);
            }

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            int percent;
            //------------------0-3：个股金额--------------------
            for(int i=0;i<=3;i++){
                // Bar height is percent * 86 / 100 raw units from the zero line at 126, in integer
                // arithmetic. For example, value 3 with maxF 6 gives percent 50, height 43 and top
                // 83.
                percent=(int) Math.round(list.get(i)/maxF*100);
                LogFactory.e("11111111"+String.valueOf(list.get(i))+"||maxF-->"+maxF+"percent-->"+percent+"i-->"+i);
                if(list.get(i)>0){
                    // Below 3 percent a bar would be at most 1 unit tall, so a flat stroke is
                    // drawn at 125 instead. Negative values use a stroke at 127, and a zero value
                    // draws nothing.
                    if(percent<3){
                        line_Paint.setColor(Color.RED);
                        canvas.drawLine((54+i*62)*getViewWidthScale(), 125*getViewHeightScale(), (54+i*62+m_fChartWidth)*getViewWidthScale(), 125*getViewHeightScale(), line_Paint);
                    }
                    else{
                        // Stock bars occupy raw x 54 + 62i to 71 + 62i.
                        canvas.drawRect((54+i*62)*getViewWidthScale(),(126-percent*86/100)*getViewHeightScale(),(54+i*62+m_fChartWidth)*getViewWidthScale(),126*getViewHeightScale(), paint);
                    }
                }
                else if(list.get(i)<0){
                    // percent is negative here, so its absolute value drives both the threshold
                    // and the downward bar length.
                    if(Math.abs(percent)<3){
                        line_Paint.setColor(Color.RED);
                        canvas.drawLine((54+i*62)*getViewWidthScale(), 127*getViewHeightScale(), (54+i*62+m_fChartWidth)*getViewWidthScale(), 127*getViewHeightScale(), line_Paint);
                    }
                    else {
                        canvas.drawRect((54 + i * 62) * getViewWidthScale(), (126+Math.abs(percent)*86/100) * getViewHeightScale(), (54 + i * 62 + m_fChartWidth) * getViewWidthScale(), 126 * getViewHeightScale(), paint);
                    }
                    LogFactory.e("drawRect222"+percent+"--"+(54 + i * 62) * getViewWidthScale()+"--"+(126-percent*86/100)*getViewHeightScale()+"--"+(54+i*62+m_fChartWidth)*getViewWidthScale()+"--"+126*getViewHeightScale());
                }
            }
            //------------------4-7：行业金额--------------------
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLUE);
            for(int i=4;i<=7;i++){
                // Skips a null entry.
                if(list.get(i)!=null) {
                    percent = (int) Math.round(list.get(i) / maxF * 100);
                    LogFactory.e("2222222222" + String.valueOf(list.get(i)) + "||maxF-->" + maxF + "percent-->" + percent + "i-->" + i);
                    if (list.get(i) > 0) {
                        if (percent < 3) {
                            line_Paint.setColor(Color.BLUE);
                            // Industry bars sit 2 units right of the stock bar in each group, at
                            // raw x 73 + 62k to 90 + 62k, where k = i - 4.
                            canvas.drawLine((56 + m_fChartWidth + (i - 4) * 62) * getViewWidthScale(), 125 * getViewHeightScale(), (56 + m_fChartWidth * 2 + (i - 4) * 62) * getViewWidthScale(), 125 * getViewHeightScale(), line_Paint);
                        } else {
                            canvas.drawRect((56 + m_fChartWidth + (i - 4) * 62) * getViewWidthScale(), (126 - percent * 86 / 100) * getViewHeightScale(), (56 + m_fChartWidth * 2 + (i - 4) * 62) * getViewWidthScale(), 126 * getViewHeightScale(), paint);
                        }
                    } else if (list.get(i) < 0) {
                        if (Math.abs(percent) < 3) {
                            line_Paint.setColor(Color.BLUE);
                            canvas.drawLine((56 + m_fChartWidth + (i - 4) * 62) * getViewWidthScale(), 127 * getViewHeightScale(), (56 + m_fChartWidth * 2 + (i - 4) * 62) * getViewWidthScale(), 127 * getViewHeightScale(), line_Paint);
                        } else {
                            canvas.drawRect((56 + m_fChartWidth + (i - 4) * 62) * getViewWidthScale(), (126 + Math.abs(percent) * 86 / 100) * getViewHeightScale(), (56 + m_fChartWidth * 2 + (i - 4) * 62) * getViewWidthScale(), 126 * getViewHeightScale(), paint);
                        }
                    }
                }
            }
            //-------------------8-11个股涨幅----------------------
            line_Paint.setColor(Color.rgb(219, 199, 19));
            // Three segments join the four stock-gain points. Point k is at raw x 72 + 62k, the
            // gap between the group's two bars, and at y = 126 - percent * 86 / 100. For example,
            // gains 2 and 4 with maxF 8 give percents 25 and 50, so the segment runs from y 105 to
            // y 83.
            for(int i=0;i<3;i++){
                int percent1=(int) Math.round(list.get(8+i)/maxF*100);
                int percent2=(int) Math.round(list.get(9+i)/maxF*100);
                float start_y=(126-percent1*86/100)*getViewHeightScale();float end_y=(126-percent2*86/100)*getViewHeightScale();
                canvas.drawLine((55+i*62+m_fChartWidth)*getViewWidthScale(),start_y, (55+(i+1)*62+m_fChartWidth)*getViewWidthScale(), end_y, line_Paint);
            }
            //-------------------12-15行业涨幅-------------------
            line_Paint.setColor(Color.rgb(231, 174, 97));
            // Same construction for the industry gains, entries 12-15, drawn in orange.
            for(int i=0;i<3;i++){
                int percent1=(int) Math.round(list.get(12+i)/maxF*100);
                int percent2=(int) Math.round(list.get(13+i)/maxF*100);
                float start_y=(126-percent1*86/100)*getViewHeightScale();float end_y=(126-percent2*86/100)*getViewHeightScale();
                canvas.drawLine((55+i*62+m_fChartWidth)*getViewWidthScale(), start_y, (55+(i+1)*62+m_fChartWidth)*getViewWidthScale(), end_y, line_Paint);
            }
        }
    }

    /**
     * Issues no requests; data reaches this view only through onUpdateData.
     */
    @Override
    public void getRequestData(ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType) {
        ;
    }

    @Override
    public void onUpdateData(Object data, int nDataType) {
        // Type-11 data is cast to StockEvaluateData without a type check. A null m_tradesData
        // returns the chart to its empty state on the next draw.
        if(nDataType==11){
            m_tradesData =((StockEvaluateData)data).m_tradesData;
            invalidate();
        }
    }
}
