/*
 * Holds the stock's and its sector's figures against the broad market over 3, 5, 10 and 20 days,
 * each as a pair of share and relative gain. All fields are boxed Double, so an unset value is
 * null and unboxing it throws NullPointerException.
 */
package tccj.quoteclient.Model.StockEvaluate;

public class StockTradesData {

    public Double   m_nFiveStockOccupy	;//5日改票占大盘占比
    public Double   m_nFiveStockUpMargin;//5日改票相对大盘上涨幅度

    public Double   m_nTenStockOccupy;//10日改票占大盘占比
    public Double   m_nTenStockUpMargin;//10日改票相对大盘上涨幅度

    public Double   m_nTwentyStockOccupy;//20日改票占大盘占比
    public Double   m_nTwentyStockUpMargin;//20日改票相对大盘上涨幅度

    public Double   m_dThreeStockOccupy; //3日改票占大盘占比
    public Double   m_nThreeStockUpMargin;//3日改票相对大盘上涨幅度

    public Double   m_nFivePlateOccupy	;//5日板块占大盘占比
    public Double   m_nFivePlateUpMargin	;//5日板块相对大盘上涨幅度

    public Double   m_nTenPlateOccupy	;//10日板块占大盘占比
    public Double   m_nTenPlateUpMargin	;//10日板块相对大盘上涨幅度

    public Double   m_nTwentyPlateOccupy	;//20日板块占大盘占比
    public Double   m_nTwentyPlateUpMargin	;//20日板块相对大盘上涨幅度

    public Double   m_nThreePlateOccupy	;//3日板块占大盘占比
    public Double   m_nThreePlateUpMargin;//3日板块相对大盘上涨幅度
}
