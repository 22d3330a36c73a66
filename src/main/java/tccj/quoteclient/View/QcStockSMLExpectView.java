/*
 * Draws three side-by-side gradient blocks labelled 安全区, 投资区 and 投机区 along the bottom of the view,
 * each with an arrow bitmap above it and a rounded box holding that block's suggestion text.
 * onUpdateData stores either the suggestion list from evaluate data (type 11) or a formatted price
 * from realtime data (type 3), then calls invalidate so that onDraw reads the fields.
 * getRequestData issues no requests, so the view shows only what is pushed to it. The arrow bitmap
 * is decoded lazily by loadBitmaps during drawing and recycled by release.
 */
package tccj.quoteclient.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import java.util.ArrayList;

import tccj.quoteclient.Model.StockEvaluate.StockEvaluateData;
import tccj.quoteclient.Model.StockRealtimeData;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcGraphicHelper;
import tccj.quoteclient.R;

public class QcStockSMLExpectView extends QcBaseView {
    //评价建议
    protected ArrayList<String> m_qwValue = new ArrayList<String>();
    protected String m_strNewPrice="0.00";          //最新价格
    protected Bitmap m_bmpAreaArrow=null;           //区域箭头
    //小中大3个区域
    protected String[] m_PriceArea={"安全区","投资区","投机区"};
    /**
     * Computed on the first draw as (view width - 2 * m_fLeftAxis) / 3. For example, a 320 px wide
     * view at scale 1 gives (320 - 80) / 3 = 80.
     */
    protected float SMLEXPECT_WIDTH=0;              //小、中、大三期预期块的真实宽度
    /**
     * Raw value that is scaled once by getViewHeightScale on the first draw.
     */
    protected float SMLEXPECT_HEIGHT=30;            //小、中、大三期预期块的真实高度
    /**
     * Left margin before the first block; the block-width formula reserves the same margin on the
     * right. It is scaled once on the first draw.
     */
    protected float m_fLeftAxis=40f;                //坐标轴所在位置
    /**
     * Guards the one-time scaling in onDraw. The scaling multiplies the fields in place, so
     * repeating it would compound the scale.
     */
    protected boolean first=true;

    public QcStockSMLExpectView(Context context) {
        super(context);
        initConfig();
    }
    public QcStockSMLExpectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig();
    }
    public QcStockSMLExpectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initConfig();
    }

    /**
     * Sets the raw design size of 320 x 80 used by the base view; every constructor calls this
     * after super.
     */
    private void initConfig() {
        m_rawWidth=320f;
        m_rawHeight=80f;
    }

    @Override
    public void getRequestData(ArrayList<String> ayRequestURL, ArrayList<Integer> ayRequestType) {

    }

    /**
     * Type 11 replaces the suggestion list only when the object really is StockEvaluateData. Type
     * 3 is cast without a check, so its object must be StockRealtimeData. A zero latest price
     * falls back to the previous close.
     */
    @Override
    public void onUpdateData(Object data, int nDataType) {
        if (nDataType==11
                &&data instanceof StockEvaluateData) {
            m_qwValue=((StockEvaluateData) data).m_smlOSuggests;
            invalidate();
        }
        else if(nDataType==3){
            StockRealtimeData realtimeData=(StockRealtimeData)data;
            if(realtimeData.m_nNewPrice!=0){
                m_strNewPrice=QcDataHelper.integer2String(realtimeData.m_nNewPrice, 3, 2);
            }
            else{
                m_strNewPrice=QcDataHelper.integer2String(realtimeData.m_nPreClose, 3, 2);
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs once, after layout has given getWidth a value. A later size change does not
        // recompute the block width.
        if(first==true){
            m_fLeftAxis*=getViewHeightScale();
            SMLEXPECT_WIDTH=(getWidth()-m_fLeftAxis*2)/3;
            SMLEXPECT_HEIGHT*=getViewHeightScale();
            first=false;
        }
        // Must run before the y computation below, which reads the arrow bitmap's height.
        loadBitmaps();
        Paint paint=new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setTextSize(14*getViewWidthScale());

        for(int i=0;i<3;i++){
            //大中小三期预期背景框
            float x=m_fLeftAxis+calcXByIndex(i);         //方块左边x坐标
            // Baseline of the suggestion text: above the view bottom by the block height, the
            // arrow height and a scaled 10-unit gap.
            float y=this.getHeight()-SMLEXPECT_HEIGHT-m_bmpAreaArrow.getHeight()-10*getViewHeightScale();  //评价文字的y坐标
            Paint rpaint = new Paint();
            rpaint.setAntiAlias(true);
            Shader mShader;
            // Vertical gradients, since both ends share the same x, running from the block top to
            // the view bottom. Block 0 uses the short colours, 1 the middle colours and 2 the long
            // colours, each with its own tile mode.
            switch (i){
                case 0:
                    mShader=new LinearGradient((SMLEXPECT_WIDTH+x)/2,this.getHeight()-SMLEXPECT_HEIGHT,(SMLEXPECT_WIDTH+x)/2,(float) (this.getHeight()),
                            new int[] {getResources().getColor(R.color.shortColor1),getResources().getColor(R.color.shortColor2),
                                    getResources().getColor(R.color.shortColor3),getResources().getColor(R.color.shortColor4)}, new float[] {0,0.3f,0.65f,1.0f}, Shader.TileMode.CLAMP);
                    rpaint.setShader(mShader);
                    break;
                case 1:
                    mShader=new LinearGradient((SMLEXPECT_WIDTH+x)/2,this.getHeight()-SMLEXPECT_HEIGHT,(SMLEXPECT_WIDTH+x)/2,(float) (this.getHeight()),
                            new int[] {getResources().getColor(R.color.middleColor1),getResources().getColor(R.color.middleColor2),
                                    getResources().getColor(R.color.middleColor3),getResources().getColor(R.color.middleColor4)}, new float[] {0,0.3f,0.65f,1.0f}, Shader.TileMode.MIRROR);
                    rpaint.setShader(mShader);
                    break;
                case 2:
                    mShader=new LinearGradient((SMLEXPECT_WIDTH+x)/2,this.getHeight()-SMLEXPECT_HEIGHT,(SMLEXPECT_WIDTH+x)/2,(float) (this.getHeight()),
                            new int[] {getResources().getColor(R.color.longColor1),getResources().getColor(R.color.longColor2),
                                    getResources().getColor(R.color.longColor3),getResources().getColor(R.color.longColor4)}, new float[] {0,0.3f,0.65f,1.0f}, Shader.TileMode.REPEAT);
                    rpaint.setShader(mShader);
                    break;
            }
            rpaint.setStrokeWidth(1 * getViewWidthScale());
            canvas.drawRect(x, this.getHeight()-SMLEXPECT_HEIGHT, x + SMLEXPECT_WIDTH, this.getHeight(), rpaint);

            Paint textpaint=new Paint();
            textpaint.setAntiAlias(true);
            textpaint.setTextSize(14*getViewWidthScale());
            textpaint.setColor(Color.WHITE);
            //大中小三期背景框内的文字
            QcGraphicHelper.drawText(m_PriceArea[i], canvas, textpaint, x+SMLEXPECT_WIDTH/2, this.getHeight()-SMLEXPECT_HEIGHT/3, 16);

            //圆角矩形框
            Paint W_Paint = new Paint();
            W_Paint.setAntiAlias(true);
            W_Paint.setColor(Color.LTGRAY);
            W_Paint.setStrokeWidth(1.0f*getViewWidthScale());
            W_Paint.setStyle(Paint.Style.STROKE);
            // A 50 x 20 scaled box centred on the block, reaching from 15 units above the text
            // baseline y to 5 below it.
            RectF oval3 = new RectF(x+SMLEXPECT_WIDTH/2-25*getViewWidthScale(), y-15*getViewWidthScale(), x+SMLEXPECT_WIDTH/2+25*getViewWidthScale(),y+5*getViewWidthScale());
            canvas.drawRoundRect(oval3, 3, 3, W_Paint);
            //大中小三期背景框上面的箭头
            canvas.drawBitmap(m_bmpAreaArrow, x+SMLEXPECT_WIDTH/2-m_bmpAreaArrow.getWidth()/2, this.getHeight()-SMLEXPECT_HEIGHT-15*getViewHeightScale(), paint);
            //在圆角矩阵内写预期为增持、观望、减持
            if(m_qwValue.size()==0){
                QcGraphicHelper.drawText("0.0", canvas, paint, x + SMLEXPECT_WIDTH / 2, y, 20);
            }
            else{
                // The suggestion text picks a block's gradient: 增持 takes the long colours, 观望 the
                // middle and 减持 the short. The shader stays on the shared paint, so an unmatched
                // text keeps the previous block's shader, or plain red on the first block. The
                // text sits above the gradient's start, so the tile mode decides its colour.
                if(m_qwValue.get(i).equals("增持")){
                    mShader=new LinearGradient((SMLEXPECT_WIDTH+x)/2,this.getHeight()-SMLEXPECT_HEIGHT,(SMLEXPECT_WIDTH+x)/2,(float) (this.getHeight()),
                            new int[] {getResources().getColor(R.color.longColor1),getResources().getColor(R.color.longColor2),
                                    getResources().getColor(R.color.longColor3),getResources().getColor(R.color.longColor4)}, new float[] {0,0.3f,0.65f,1.0f}, Shader.TileMode.REPEAT);
                    paint.setShader(mShader);
                }
                else if(m_qwValue.get(i).equals("观望")){
                    mShader=new LinearGradient((SMLEXPECT_WIDTH+x)/2,this.getHeight()-SMLEXPECT_HEIGHT,(SMLEXPECT_WIDTH+x)/2,(float) (this.getHeight()),
                            new int[] {getResources().getColor(R.color.middleColor1),getResources().getColor(R.color.middleColor2),
                                    getResources().getColor(R.color.middleColor3),getResources().getColor(R.color.middleColor4)}, new float[] {0,0.3f,0.65f,1.0f}, Shader.TileMode.MIRROR);
                    paint.setShader(mShader);
                }
                else if(m_qwValue.get(i).equals("减持")){
                    mShader=new LinearGradient((SMLEXPECT_WIDTH+x)/2,this.getHeight()-SMLEXPECT_HEIGHT,(SMLEXPECT_WIDTH+x)/2,(float) (this.getHeight()),
                            new int[] {getResources().getColor(R.color.shortColor1),getResources().getColor(R.color.shortColor2),
                                    getResources().getColor(R.color.shortColor3),getResources().getColor(R.color.shortColor4)}, new float[] {0,0.3f,0.65f,1.0f}, Shader.TileMode.CLAMP);
                    paint.setShader(mShader);
                }
                QcGraphicHelper.drawText(m_qwValue.get(i), canvas, paint, x + SMLEXPECT_WIDTH/2 , y, 20);
            }
        }
    }

    /**
     * Decodes the arrow only when the field is null, so decoding happens once until release clears
     * it.
     */
    protected void loadBitmaps(){
        if(m_bmpAreaArrow==null){
            m_bmpAreaArrow= BitmapFactory.decodeResource(getResources(), R.drawable.area_arrow);
        }
    }

    /**
     * Recycles the bitmap and nulls the field, so a later onDraw decodes a fresh one through
     * loadBitmaps.
     */
    @Override
    public void release(){
        if(m_bmpAreaArrow!=null){
            m_bmpAreaArrow.recycle();
            m_bmpAreaArrow=null;
        }
        super.release();
    }


    /**
     *
     * @param nIndex
     *          索引0:安全区；1投资区；2投机区
     * @return
     *      x值
     */
    protected float calcXByIndex(int nIndex){
        // Offset within the block row. For example, index 2 with width 80 gives 160, and onDraw
        // adds m_fLeftAxis (40) for x = 200.
        float x=nIndex*SMLEXPECT_WIDTH;
        return x;
    }
}
