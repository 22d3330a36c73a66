/*
 * Holds one stock's technical-analysis values and maps its integer status codes to display text.
 * getTechFormName, getTechFormName2 and getTechFormStyle all read m_nTechForm with codes 1 to 4,
 * and the last one builds styled text through QcDataHelper.getFontStyle. The other getters read
 * the monthly flow, turnover and nine-day indicator codes. Unmatched codes give an empty string,
 * except where a getter sets another default.
 */
package tccj.quoteclient.Model.StockEvaluate;

import android.content.Context;
import android.text.SpannableString;

import tccj.quoteclient.QcDataHelper;

public class StockTechnichData {
    public String   m_strDate;//日期
    public int      m_nTechForm;//技术形态
    public String   m_klineFrom;//k线在60日均线，20日均线，10日均线的上方还是下方
    public double   m_nShortPressure;//短期压力线
    public double   m_nShortSupport;//短期支撑线
    public double   m_nMiddlePressure;//中期压力线
    public double   m_nMiddleSupport;//中期支撑线
    public double   m_monthRangeData;//大盘月+/-
    public double   m_yearRangeData;//大盘年+/-
    public double   m_monthRangeDataStock;//具体个股月+/-
    public double   m_yearRangeDataStock;//具体个股年+/-
    public int      m_macdStatus;//macd状态
    public int      m_kdjStatus;//kdj状态
    public int      m_nStockDays;//个股天数
    public int      m_priceVolumeRelationship;//量价关系
    public double m_dKeyPrice;//重点关注价格
    public int      m_nOptionRecomm;//期权推荐
    public int      m_nShortOption;//短线期权
    public int      m_nMiddleOption;//中线期权
    public int      m_nLongOption;//长线期权
    public int      m_nMarketDays;//市场天数
    public int      m_nStockFeature;//个股特征
    public int      m_zjdnZhibiao;//九天赚钱指标
    public int      m_monthTrendFeature;//当前月度资金流向特征
    public int      m_handFeature;//换手率特征

    public String getTechFormName()
    {
        String name = "";
        switch (m_nTechForm) {
            case 1:
                name = "短期处于上升通道中";
                break;
            case 2:
                name = "短期处于下降通道中";
                break;
            case 3:
                name = "强势震荡";
                break;
            case 4:
                name = "弱势震荡";
                break;
        }
        return name;
    }

    /**
     * Uses the same four codes as getTechFormName, with longer text for codes 1 and 2; codes 3 and
     * 4 give identical strings in both getters.
     */
    public String getTechFormName2()
    {
        String name = "";
        switch (m_nTechForm)
        {
            case 1:
                name = "多头上涨，短期处于上升通道中";
                break;
            case 2:
                name = "空头下跌，短期处于下降通道中";
                break;
            case 3:
                name = "强势震荡";
                break;
            case 4:
                name = "弱势震荡";
                break;
        }
        return name;
    }

    /**
     * Returns null for any code outside 1 to 4, so callers must check the result before showing
     * it.
     */
    public SpannableString getTechFormStyle(Context context)
    {
        SpannableString ss = null;
        switch (m_nTechForm) {
            case 1:
                // The trend cases use size 22 and the oscillation cases size 20; every case passes
                // the same font family and the same trailing 1 and 5.
                ss = QcDataHelper.getFontStyle(context, "呈多头上涨趋势", "default-bold", 22, "#CC0033", 1 , 5);
                break;
            case 2:
                ss = QcDataHelper.getFontStyle(context, "呈空头下跌趋势", "default-bold",  22, "#339933", 1, 5); // green
                break;
            case 3:
                ss = QcDataHelper.getFontStyle(context, "呈强势震荡趋势", "default-bold",  20, "#FF0000", 1, 5);
                break;
            case 4:
                ss = QcDataHelper.getFontStyle(context, "呈弱势震荡趋势", "default-bold",  20, "#3366FF", 1, 5);
                break;
        }
        return ss;
    }

    /**
     * Codes 1 to 3 map to activity levels; other values give an empty string.
     */
    public String getMonthTrendFeatureName()
    {
        String  name = "";
        switch (m_monthTrendFeature) {
            case 1:
                name = "非常活跃";
                break;
            case 2:
                name = "正常";
                break;
            case 3:
                name = "低迷";
                break;
        }
        return name;
    }

    /**
     * Turnover-rate codes 1 to 3 map to rising, stable and falling; other values give an empty
     * string.
     */
    public String getHandFeatureName()
    {
        String  name = "";
        switch (m_handFeature) {
            case 1:
                name = "上升";
                break;
            case 2:
                name = "稳定";
                break;
            case 3:
                name = "下降";
                break;
        }
        return name;
    }

    public String getZjdnZhibiaoName()
    {
        // Unlike the other getters, an unmatched code here yields "趋势不明朗" rather than an empty
        // string.
        String  name = "趋势不明朗";
        switch (m_zjdnZhibiao) {
            case 1:
                name = "多头市场";
                break;
            case 2:
                name = "多头且速度放缓";
                break;
            case 3:
                name = "空头市场";
                break;
            case 4:
                name = "空头且趋于反转";
                break;
        }
        return name;
    }
}
