/*
 * Builds a trend screen: a six-cell quote grid above a trend chart view. initializeLayout wires
 * both views. After that, type-3 realtime data fills the grid and feeds the chart, while type-2
 * data goes straight to the chart. setSuperLayout must be called before initializeLayout, because
 * the chart receives the parent layout at that point. Request building is delegated to the chart
 * until release drops it.
 */
package tccj.quoteclient.Layout;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import tccj.quoteclient.Model.QcStockInfo;
import tccj.quoteclient.Model.StockRealtimeData;
import tccj.quoteclient.QcDataHelper;
import tccj.quoteclient.QcGraphicHelper;
import tccj.quoteclient.R;
import tccj.quoteclient.View.QcStockGridView;
import tccj.quoteclient.View.QcStockHorizonTrendView;

public class QcHorizonTrendLayout extends QcBaseRelativeLayout {
    public QcStockHorizonTrendView m_viewStockTrend;                    // 趋势下部分
    public QcStockGridView m_viewStockGrid;                                // 趋势上部分
    private float m_gridWidth = 422;                                    // 水平趋势上部分宽度
    private float m_gridHeight = 32;                                    // 水平趋势上部分高度
    private float m_trendWidth = 422;                                    // 水平趋势下部分宽度
    private float m_trendHeight = 235;                                    // 水平趋势下部分高度
    private QcHorizonDetailLayout superLayout;
    int orientation;

    public QcHorizonTrendLayout(Context context) {
        super(context);
    }

    public QcHorizonTrendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QcHorizonTrendLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSuperLayout(QcHorizonDetailLayout view) {
        superLayout = view;
    }

    @Override
    public void initializeLayout(View convertView) {
        m_vConvertView = convertView;
        Configuration cf = m_vConvertView.getResources().getConfiguration(); //获取系统的Configuration对象
        orientation = cf.orientation;
        if (m_vConvertView != null) {
            // Any exception during setup is printed and swallowed, which can leave the views only
            // partly configured.
            try {
                // 初始化水平趋势下部分画布
                m_viewStockTrend = (QcStockHorizonTrendView) m_vConvertView.findViewById(R.id.view_trend);
                m_viewStockTrend.setWidthAndHeight(m_trendWidth, m_trendHeight);
                // superLayout is passed as it stands now, so it has to be set first.
                m_viewStockTrend.setStockLayout(superLayout);

                // 初始化水平趋势上部分表格
                m_viewStockGrid = (QcStockGridView) m_vConvertView.findViewById(R.id.view_stockinfo);
                m_viewStockGrid.setWidthAndHeight(m_gridWidth, m_gridHeight, false, true);

                m_viewStockGrid.setRowHeight(16);
                m_viewStockGrid.setTextSize(12);
                // The column order (average, open, high, low, turnover, amplitude) must match
                // indices 0 to 5 used in onUpdateData.
                m_viewStockGrid.setColNum(6);
                m_viewStockGrid.addNewCell("均", "-", Color.BLACK, Color.BLACK, false);
                m_viewStockGrid.addNewCell("开", "-", Color.BLACK, Color.RED, false);
                m_viewStockGrid.addNewCell("高", "-", Color.BLACK, Color.RED, false);
                m_viewStockGrid.addNewCell("低", "-", Color.BLACK, Color.rgb(84, 145, 95), false);
                m_viewStockGrid.addNewCell("换", "-", Color.BLACK, Color.BLACK, false);
                m_viewStockGrid.addNewCell("振", "-", Color.BLACK, Color.BLACK, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpdateData(Object obj, int nType) {
        if (obj != null) {
            try {
                switch (nType) {
                    case 3:
                        // Prices are in thousandths and each gets +5 before being formatted with 2
                        // of 3 decimals, so 12345 is passed as 12350.
                        StockRealtimeData data = (StockRealtimeData) obj;
                        String[] strValues = new String[6];
                        int[] nClrs = new int[6];
                        //开
                        strValues[1] = QcDataHelper.integer2String((data.m_nOpenPrice + 5),
                                3, 2);
                        nClrs[1] = QcGraphicHelper.getTextColor(data.m_nOpenPrice,
                                data.m_nPreClose);
                        //高
                        strValues[2] = QcDataHelper.integer2String((data.m_nHiPrice + 5),
                                3, 2);
                        nClrs[2] = QcGraphicHelper.getTextColor(data.m_nHiPrice,
                                data.m_nPreClose);
                        //低
                        strValues[3] = QcDataHelper.integer2String((data.m_nLoPrice + 5),
                                3, 2);
                        nClrs[3] = QcGraphicHelper.getTextColor(data.m_nLoPrice,
                                data.m_nPreClose);
                        // Turnover shows "--" for codes starting with BK, SH00 or SZ39.
                        if (data != null && !m_siStockInfo.m_strCode.startsWith("BK") && !m_siStockInfo.m_strCode.startsWith("SH00") && !m_siStockInfo.m_strCode.startsWith("SZ39"))
                            strValues[4] = QcDataHelper.double2String(data.m_fExhand, 2) + "%";
                        else
                            strValues[4] = "--";

                        nClrs[4] = Color.BLACK;
                        //振
                        float factor = data.m_nHiPrice - data.m_nLoPrice;
                        // Amplitude is scaled like the prices: high 10500, low 10000, previous
                        // close 10000 gives 500 × 100000 / 10000 = 5000, which is 5% in
                        // thousandths.
                        factor = (factor * 100000.0f) / data.m_nPreClose;

                        String swing = QcDataHelper.integer2String((int) factor + 5, 3, 2) + "%";
                        strValues[5] = swing;
                        nClrs[5] = Color.BLACK;
                        double hands = 0d;
                        double totalMoeny = 0d;
                        String value = "";
                        // Volume, in units of 1e8, is taken only for codes not starting with SH00,
                        // SZ39 or BK; otherwise it stays 0.
                        if (!m_siStockInfo.m_strCode.startsWith("SH00") && !m_siStockInfo.m_strCode.startsWith("SZ39") && !m_siStockInfo.m_strCode.startsWith("BK")) {
                            //总量
                            hands = data.m_nTotalVolumn / 1.0E8d;
                        }
                        // For codes not starting with SH00 or SZ39, the amount is labelled 万 below
                        // 1e8 and 亿 from 1e8 up, and both branches set totalMoeny the same way.
                        // The other codes divide by 1,000,000 and leave totalMoeny at 0.
                        if (!m_siStockInfo.m_strCode.startsWith("SH00") && !m_siStockInfo.m_strCode.startsWith("SZ39")) {
                            // 总额
                            if (data.m_fTotalMoney < 1.0E8D) {
                                totalMoeny = data.m_fTotalMoney / 1.0E8D;
                                value = QcDataHelper.double2String(data.m_fTotalMoney / 10000.0D, 2) + "万";
                            } else {
                                totalMoeny = data.m_fTotalMoney / 1.0E8D;
                                value = QcDataHelper.double2String(data.m_fTotalMoney / 1.0E8D, 2) + "亿";
                            }
                        } else {
                            // 总额
                            value = QcDataHelper.double2String(data.m_fTotalMoney / 1000000.0D, 2) + "亿";
                        }
                        // Average is amount over volume, and the 1e8 factors cancel: amount 1.2e9
                        // and volume 1e8 give 12.00. It is coloured after scaling back by 1000 to
                        // match the previous close. A zero amount or volume gives "--".
                        if (totalMoeny != 0.0D && hands != 0.0D) {
                            double average = totalMoeny / hands;
                            String temp = QcDataHelper.double2String(average, 2);
                            strValues[0] = temp;
                            nClrs[0] = QcGraphicHelper.getTextColor(average * 1000.0d,
                                    data.m_nPreClose);
                        } else {
                            strValues[0] = "--";
                            nClrs[0] = Color.BLACK;
                        }

                        m_viewStockGrid.setCellValues(strValues, nClrs);
                        //设置量比和总金额
                        m_viewStockTrend.setVolumnratioAndGross(data.m_fVolumnRatio, value);
                        m_viewStockTrend.onUpdateData(obj, nType);
                        break;
                    case 2:
                        // Type 2 bypasses the grid and goes only to the chart.
                        m_viewStockTrend.onUpdateData(obj, nType);
                        break;
                }
            } catch (Exception e) {
                // Errors, such as a null chart or stock info, are printed and the update is
                // dropped.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getRequestData(ArrayList<String> ayRequestURL,
                               ArrayList<Integer> ayRequestType) {
        if (null != ayRequestURL && null != ayRequestType) {
            if (null != m_viewStockTrend) {
                m_viewStockTrend.getRequestData(ayRequestURL, ayRequestType);
            }
        }
    }

    @Override
    public boolean setStockInfo(QcStockInfo siStockInfo) {
        boolean bStatus = false;
        // The chart gets the stock only when the base class accepts it.
        if (super.setStockInfo(siStockInfo)) {
            if (m_viewStockTrend != null) {
                m_viewStockTrend.setStockInfo(siStockInfo);
            }
            bStatus = true;
        }
        return bStatus;
    }

    public void getRefreshTask(ArrayList<String> ayRequest, ArrayList<Integer> ayRequestType) {
        // Same delegation as getRequestData.
        if (null != ayRequest && null != ayRequestType) {
            if (null != m_viewStockTrend) {
                m_viewStockTrend.getRequestData(ayRequest, ayRequestType);
            }
        }
    }

    public void release() {
        // Later delegating calls see a null chart and do nothing.
        if (m_viewStockTrend != null) {
            m_viewStockTrend.release();
        }
        m_viewStockTrend = null;
    }
}
