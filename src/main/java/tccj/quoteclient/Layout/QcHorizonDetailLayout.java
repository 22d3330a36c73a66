/*
 * Shows a landscape stock detail screen: a price strip plus one child chart view that the Trend
 * and Day-K buttons swap between, trend as status 1 and daily K-line as status 3. Incoming data
 * goes through onUpdateData, which redraws the strip from realtime quotes and caches quote,
 * finance and money data. It then forwards each update to the attached child. In K-line mode it
 * first folds the latest quote into the cached K-line as today's bar. Refresh tasks are registered
 * with QcRefreshServer per stock and per view, and are unregistered before the view or stock
 * changes.
 */
package tccj.quoteclient.Layout;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tccj.quoteclient.Activity.QcStockDetailActivity;
import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.Model.StockDayData;
import tccj.quoteclient.Model.StockFinanceData;
import tccj.quoteclient.Model.StockHFMoneyData;
import tccj.quoteclient.Model.StockKlineData;
import tccj.quoteclient.Model.StockRealtimeData;
import tccj.quoteclient.QcConfigHelper;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcGraphicHelper;
import tccj.quoteclient.QcRefreshServer;
import tccj.quoteclient.QcRequestHelper;
import tccj.quoteclient.QcStructDefiner;
import tccj.quoteclient.R;

/**
 * Holds at most one child of each kind, created lazily and reused; m_rLayoutDetail points at
 * whichever one is currently attached to m_rLayoutInfo.
 */
public class QcHorizonDetailLayout extends QcBaseDetailLayout {
    protected Button m_btnTrend = null;//分时
    protected Button m_btnDayKline = null;//日K

    protected LayoutInflater m_inflaterLayout;//用于加载布局

    protected TextView m_textTitle = null;//股票信息

    protected TextView m_txtNewPrice = null;//现价
    protected TextView m_txtRiseDiff = null;//涨跌额
    protected TextView m_txtRiseRatio = null;//涨跌比

    /**
     * 0 until setCurStatus or switchStockDetail sets it; only 1 and 3 ever attach a child.
     */
    protected int m_stInfoType = 0;//保存技术信息和分时信息的类型

    protected RelativeLayout m_rLayoutInfo = null;//根布局，用于装载子布局
    protected QcBaseRelativeLayout m_rLayoutDetail = null;//当前布局

    protected QcHorizonTrendLayout m_rLayoutTrend = null;//分时布局
    protected QcHorizonKlineLayout m_rLayoutKline = null;//日K布局

    protected StockRealtimeData m_realData = null;

    protected StockFinanceData m_finData = null;//基本资料数据
    protected ProgressDialog m_pDialog;
    protected StockHFMoneyData m_hfData = null; //资金数据
    /**
     * Kept so that realtime updates, which carry no K-line, can still rebuild today's bar on the
     * last K-line received; the merge mutates this same object.
     */
    protected StockKlineData kdata = null;//最近一次收到的K线数据
    private int config;

    public QcHorizonDetailLayout(Context context) {
        super(context);
    }

    public QcHorizonDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QcHorizonDetailLayout(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run before setStockInfo or onUpdateData, which write to the text views found here; the
     * option buttons are looked up on this layout itself rather than on convertView.
     */
    public void initializeLayout(View convertView) {
        //加载布局
        m_inflaterLayout = LayoutInflater.from(m_Context);

        m_rLayoutInfo = (RelativeLayout) convertView.findViewById(R.id.relative_info);

        loadOptionButtons();

        m_textTitle = (TextView) convertView.findViewById(R.id.text_stock);
        m_txtNewPrice = (TextView) convertView.findViewById(R.id.text_newprice);

        m_txtRiseDiff = (TextView) convertView.findViewById(R.id.text_diff);
        m_txtRiseRatio = (TextView) convertView.findViewById(R.id.text_priceratio);

    }

    /**
     * Type 3 is a realtime quote, 12 finance data, 5 money data and 7 K-line data; only type 3
     * changes the strip, and every type is passed on to the child if one is attached.
     */
    public void onUpdateData(Object data, int nDataType) {
        if (3 == nDataType) {
            m_realData = (StockRealtimeData) data;
            int nDiff = 0;
            // Prices are integers scaled by 1000, so a new price of 10250 over a pre-close of
            // 10000 shows "10.25" with a diff of "+0.25".
            nDiff = m_realData.m_nNewPrice - m_realData.m_nPreClose;
            // A zero new price is treated as no trade yet: the strip shows the pre-close in black
            // with no arrow and fixed diff and ratio text.
            if (m_realData.m_nNewPrice == 0) {
                m_txtNewPrice.setText(QcDataHelper.double2String(m_realData.m_nPreClose / 1000.0, 2));
                m_txtNewPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                m_txtNewPrice.setTextColor(Color.BLACK);
                m_txtRiseDiff.setTextColor(Color.BLACK);
                m_txtRiseRatio.setTextColor(Color.BLACK);
                String str = QcDataHelper.integer2String(5, 3, 2);
                m_txtRiseDiff.setText(str);
                m_txtRiseRatio.setText("(" + QcDataHelper.integer2String(5, 3, 2) + "%)");
            } else {
                m_txtNewPrice.setTextColor(QcGraphicHelper.getTextColor(nDiff));
                m_txtNewPrice.setText(QcDataHelper.double2String(m_realData.m_nNewPrice / 1000.0, 2));
                // A zero diff gets the up icon and no plus sign, since only values above zero get
                // the "+".
                if (nDiff < 0) {
                    m_txtNewPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_down, 0, 0, 0);
                } else {
                    m_txtNewPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_up, 0, 0, 0);
                }

                m_txtRiseDiff.setTextColor(QcGraphicHelper.getTextColor(nDiff));
                m_txtRiseRatio.setTextColor(QcGraphicHelper.getTextColor(nDiff));

                String str = QcDataHelper.double2String(nDiff / 1000.0, 2);
                if (nDiff > 0) {
                    str = "+" + str;
                }
                m_txtRiseDiff.setText(str);
                // Ratio in percent, rounded to two decimals as the lists show it: nDiff 500 on
                // preClose 10000 gives "5.00".
                m_txtRiseRatio.setText("(" + QcDataHelper.double2String(nDiff * 100.0 / m_realData.m_nPreClose, 2) + "%)");
            }
        } else if (nDataType == 12) {
            m_finData = (StockFinanceData) data;
        } else if (nDataType == 5) {
            m_hfData = (StockHFMoneyData) data;
        }

        if (m_rLayoutDetail != null) {
            // The merge runs only in K-line mode, only when a quote is cached, and only for K-line
            // (7) or quote (3) updates.
            if (m_realData != null &&
                    getCurStatus() == 3 &&
                    (nDataType == 7 || nDataType == 3)) {
                StockKlineData klineData = null;
                if (data instanceof StockKlineData) {
                    klineData = (StockKlineData) data;
                    kdata = klineData;
                } else if (data instanceof StockRealtimeData) {
                    if (kdata != null)
                        klineData = kdata;
                }

                //用实时行情生成当日K线并合并到K线数据中
                if (klineData != null) {
                    // The quote date must be a numeric yyyyMMdd-style string; a non-numeric value
                    // throws here, and nothing in this method catches it.
                    int today = Integer.valueOf(m_realData.m_strStockDate);
                    // Assumes the K-line list is non-empty; an empty list throws before any bar is
                    // built.
                    StockDayData lastData = klineData.m_ayDayData.get(klineData.m_ayDayData.size() - 1);
                    StockDayData dayData = new StockDayData();
                    dayData.m_nDate = today;
                    dayData.m_nOpenPrice = m_realData.m_nOpenPrice;
                    dayData.m_nClosePrice = m_realData.m_nNewPrice;
                    dayData.m_nHiPrice = m_realData.m_nHiPrice;
                    dayData.m_nLoPrice = m_realData.m_nLoPrice;

                    // Before the first trade, today's bar is flat at the pre-close so it does not
                    // plot a zero price.
                    if (m_realData.m_nNewPrice == 0) {
                        dayData.m_nOpenPrice = m_realData.m_nPreClose;
                        dayData.m_nClosePrice = m_realData.m_nPreClose;
                        dayData.m_nHiPrice = m_realData.m_nPreClose;
                        dayData.m_nLoPrice = m_realData.m_nPreClose;
                    }
                    // Volume and turnover scale by code prefix: BK keeps volume and divides money
                    // by 1000, SH00 and SZ39 keep volume and divide money by 10, and any other
                    // code divides volume by 100, so 123400 becomes 1234, and money by 1000.
                    if (m_siStockInfo.m_strCode.startsWith("SH00")
                            || m_siStockInfo.m_strCode.startsWith("SZ39")
                            || m_siStockInfo.m_strCode.startsWith("BK")) {
                        if (m_siStockInfo.m_strCode.startsWith("BK")) {
                            dayData.m_nVolumn = m_realData.m_nTotalVolumn;//手
                            dayData.m_nMoney = (int) (m_realData.m_fTotalMoney / 1000.0);//万元
                        } else {
                            dayData.m_nVolumn = m_realData.m_nTotalVolumn;//手
                            dayData.m_nMoney = (int) (m_realData.m_fTotalMoney / 10.0);//万元
                        }
                    } else {
                        dayData.m_nVolumn = m_realData.m_nTotalVolumn / 100;//手
                        dayData.m_nMoney = (int) (m_realData.m_fTotalMoney / 1000.0);//万元
                    }
                    // The four flows are taken from the quote's own m_hfData as order minus money,
                    // not from the separately cached m_hfData field.
                    dayData.m_nBigMoney = m_realData.m_hfData.m_nBigOrder - m_realData.m_hfData.m_nBigMoney;
                    dayData.m_nMidMoney = m_realData.m_hfData.m_nMidOrder - m_realData.m_hfData.m_nMidMoney;
                    dayData.m_nOrgMoney = m_realData.m_hfData.m_nOrgOrder - m_realData.m_hfData.m_nOrgMoney;
                    dayData.m_nSmlMoney = m_realData.m_hfData.m_nSmaOrder - m_realData.m_hfData.m_nSmaMoney;

                    // If the last bar is already today, it is replaced. Because klineData is the
                    // cached kdata, each later quote overwrites the same bar instead of appending
                    // another.
                    if (lastData.m_nDate == today) {
                        klineData.m_ayDayData.remove(klineData.m_ayDayData.size() - 1);
                        klineData.addDayData(dayData);
                    }
                    // A new bar is appended only when the quote date equals the device's current
                    // date. A quote still carrying an earlier session's date adds nothing.
                    if (lastData.m_nDate != today) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        int today2 = Integer.valueOf(sdf.format(new Date()));
                        if (today2 == today)
                            klineData.addDayData(dayData);
                    }
                    // The child first receives the merged K-line under the original type, then the
                    // raw data below, so a quote update reaches it twice.
                    m_rLayoutDetail.onUpdateData(klineData, nDataType);
                }
            }
            m_rLayoutDetail.onUpdateData(data, nDataType);
        }
    }

    /**
     * Returns false while no stock is set; for index markets types 2 and 4 are refused, so an
     * index stock asking for type 3 passes and one asking for type 2 does not.
     */
    protected boolean checkContentType(int nNewType) {
        boolean bSet = false;
        if (m_siStockInfo != null) {
            //指数市场不支持类型2和4
            boolean bIndex = QcStructDefiner.QcMarketType.makeIndexMarket(m_siStockInfo.m_nMarket);
            if (!bIndex || nNewType != 2 && nNewType != 4) {
                bSet = true;
            }
        }
        return bSet;
    }

    /**
     * bForce rebuilds even when the type is unchanged. Any exception here, including a failed cast
     * of m_Context, is caught and discarded.
     */
    public void switchStockDetail(int nNewType, boolean bForce) {
        try {
            if (bForce || m_stInfoType != nNewType) {
                if (checkContentType(nNewType)) {
                    // Unregistering must precede the type change because unregisterRefreshTask
                    // checks m_stInfoType to decide whether to drop the trend view's type 2 task.
                    unregisterRefreshTask();
                    m_stInfoType = nNewType;
                    if (m_stInfoType == 1) {
                        MobclickAgent.onEvent((QcStockDetailActivity) m_Context, "minute");
                        if (m_rLayoutTrend == null) {
                            View convertView = m_inflaterLayout.inflate(R.layout.stocktrend_horizon_layout, null);
                            m_rLayoutTrend = (QcHorizonTrendLayout) convertView.findViewById(R.id.relative_trend);
                            m_rLayoutTrend.setSuperLayout(this);
                            m_rLayoutTrend.initializeLayout(convertView);
                        }
                        m_rLayoutTrend.setStockInfo(m_siStockInfo);
                        // Passes the cached quote, possibly null, under type 3 so the strip and the
                        // trend view draw at once.
                        m_rLayoutTrend.onUpdateData(m_realData, 3);
                        m_rLayoutDetail = m_rLayoutTrend;
                    } else if (m_stInfoType == 3) {
                        if (m_rLayoutKline == null) {
                            View convertView = m_inflaterLayout.inflate(R.layout.stockkline_horizon_layout, null);
                            m_rLayoutKline = (QcHorizonKlineLayout) convertView.findViewById(R.id.relative_tech);
                            m_rLayoutKline.setSuperLayout(this);
                            m_rLayoutKline.initializeLayout(convertView);

                            // The configuration reaches the K-line view only when it is first
                            // created; later setConfiguration calls do not update an existing one.
                            m_rLayoutKline.setConfiguration(config);
                        }
                        m_rLayoutKline.setStockInfo(m_siStockInfo);
                        // Hands over the cached finance data, possibly null, under type 12 so the
                        // K-line view can use it at once.
                        m_rLayoutKline.onUpdateData(m_finData, 12);
                        m_rLayoutDetail = m_rLayoutKline;

                    } else {
                        // A type that passes checkContentType but is neither 1 nor 3 leaves here
                        // with tasks unregistered, m_stInfoType changed and the previous child
                        // still attached.
                        return;
                    }

                    // The child is attached before registerRefreshTask runs, because that method
                    // collects the refresh tasks of m_rLayoutDetail.
                    m_rLayoutInfo.removeAllViews();
                    m_rLayoutInfo.addView(m_rLayoutDetail);

                    registerRefreshTask();
                    updateOptionButtons();
                }
            }
        } catch (Exception e) {
        }
    }

    protected void loadOptionButtons() {
        m_btnTrend = (Button) findViewById(R.id.button_trend);
        // The trend button only switches and requests when trend is not already shown.
        m_btnTrend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent((QcStockDetailActivity) m_Context, "minute");
                if (m_stInfoType != 1) {
                    switchStockDetail(1, false);
                    requestData();
                }
            }
        });

        m_btnDayKline = (Button) findViewById(R.id.button_kline);
        // Unlike the trend button, the Day-K button requests data on every click, even when the
        // K-line view is already shown.
        m_btnDayKline.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent((QcStockDetailActivity) m_Context, "dayLine");
                if (m_stInfoType != 3) {
                    switchStockDetail(3, false);
                }
                requestData();
            }
        });
    }

    /**
     * Only the button leading to the other view stays visible; any other status leaves both
     * buttons as they are.
     */
    protected void updateOptionButtons() {
        switch (m_stInfoType) {
            case 1:
                m_btnDayKline.setVisibility(View.VISIBLE);
                m_btnTrend.setVisibility(View.GONE);
                break;
            case 3:
                m_btnDayKline.setVisibility(View.GONE);
                m_btnTrend.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Caches are cleared when the stock changes or m_nRefresh is set, so the next getRequestData
     * asks for finance and quote data again. Both flags are reset afterwards so the same info does
     * not trigger another reset.
     */
    public boolean setStockInfo(QcStockInfo stockInfo) {
        boolean bSet = false;
        if (super.setStockInfo(stockInfo) || stockInfo.m_nRefresh) {
            m_realData = null;
            m_finData = null;
            kdata = null;

            bSet = true;
            // Old tasks are removed before the new code is registered, so the previous stock's
            // quote stops refreshing.
            unregisterRefreshTask();

            m_textTitle.setText(m_siStockInfo.m_strName + m_siStockInfo.m_strCode);

            QcConfigHelper.appendHistoryStock(stockInfo.m_strCode);
            if (m_rLayoutTrend != null) {
                m_rLayoutTrend.setStockInfo(m_siStockInfo);
            }
            if (m_rLayoutKline != null) {
                m_rLayoutKline.setStockInfo(m_siStockInfo);
            }

            stockInfo.m_nChange = false;
            stockInfo.m_nRefresh = false;

            registerRefreshTask();
        }
        return bSet;
    }

    public void onParentChangeContentView() {
        //ignore
    }

    public int getCurStatus() {
        return m_stInfoType;
    }

    /**
     * Stores the status without switching views; anything other than 1 or 3, for example 2 or 0,
     * becomes 1.
     */
    public void setCurStatus(int nStatus) {
        if (nStatus == 0) {
            nStatus = 1;
        } else if (nStatus != 1
                && nStatus != 3) {
            nStatus = 1;
        }
        m_stInfoType = nStatus;
    }

    /**
     * The two lists are parallel, so the type at each index names the request URL at the same
     * index. Finance and quote requests are added only when not cached, followed by whatever the
     * attached child needs.
     */
    public void getRequestData(ArrayList<String> ayRequestURL,
                               ArrayList<Integer> ayRequestType) {

        if (m_finData == null) {
            String strFin = QcRequestHelper
                    .getStockFinaceDataRequest(m_siStockInfo.m_strCode);
            ayRequestURL.add(strFin);
            ayRequestType.add(12);
        }
        if (m_realData == null) {
            String strReal = QcRequestHelper
                    .getStockRealtimeDataRequest(m_siStockInfo.m_strCode);
            ayRequestURL.add(strReal);
            ayRequestType.add(3);
        }

        if (m_rLayoutDetail != null) {
            m_rLayoutDetail.getRequestData(ayRequestURL, ayRequestType);
        }
    }

    /**
     * Needs m_siStockInfo set. The quote refreshes as type 3 with interval 6, and each child task
     * is registered with the same interval.
     */
    @Override
    protected void registerRefreshTask() {
        String strReal = QcRequestHelper
                .getStockRealtimeDataRequest(m_siStockInfo.m_strCode);
        if (null != QcRefreshServer.m_This) {
            QcRefreshServer.m_This.registerNormalTask(strReal, m_Context,
                    3, 6);
        }

        ArrayList<String> ayRequestURL = new ArrayList<String>();
        ArrayList<Integer> ayRequestType = new ArrayList<Integer>();
        if (m_rLayoutDetail != null) {
            m_rLayoutDetail.getRefreshTask(ayRequestURL, ayRequestType);
        }
        int nSecond = 6;
        if (null != QcRefreshServer.m_This) {
            for (int i = 0; i < ayRequestURL.size(); i++) {
                QcRefreshServer.m_This.registerNormalTask(ayRequestURL.get(i),
                        m_Context, ayRequestType.get(i), nSecond);
            }
        }
    }

    /**
     * Tasks are removed by context and type. Type 2 is dropped only while in trend mode, and type
     * 3 is always dropped.
     */
    @Override
    protected void unregisterRefreshTask() {
        if (null != QcRefreshServer.m_This) {
            if (m_stInfoType == 1) {
                QcRefreshServer.m_This.unregisterNormalTask(m_Context,
                        2);
            }
            QcRefreshServer.m_This.unregisterNormalTask(m_Context,
                    3);
        }
    }


    /**
     * Releases both children and the cached quote and finance data. A later switchStockDetail
     * would inflate new children.
     */
    public void release() {
        if (m_rLayoutTrend != null) {
            m_rLayoutTrend.release();
        }
        m_rLayoutTrend = null;

        if (m_rLayoutKline != null) {
            m_rLayoutKline.release();
        }
        m_rLayoutKline = null;

        if (m_realData != null) {
            m_realData.release();
        }
        m_realData = null;

        if (m_finData != null) {
            m_finData.release();
        }
        m_finData = null;
    }

    /**
     * Only stored here; it takes effect when the K-line view is created in switchStockDetail.
     */
    public void setConfiguration(int nOrientation) {
        config = nOrientation;
    }
}
