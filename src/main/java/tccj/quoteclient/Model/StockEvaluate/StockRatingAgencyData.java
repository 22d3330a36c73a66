/*
 * Holds a stock's attention count and rating figures; getRecentAgencyName maps the rating code
 * m_dRecentAgency to text.
 */
package tccj.quoteclient.Model.StockEvaluate;

public class StockRatingAgencyData {
    public int      m_nAttentionCount;//关注人数
    public int      m_dRecentAgency;//机构评级
    public String   m_nRatingAgency;//参与评级机构数

    public String getRecentAgencyName()
    {
        // Returned for 0 or for any code outside 1 to 5.
        String name = "没有评级" ;

        switch (m_dRecentAgency) {
            case 1:
                name = "买入";
                break;
            case 2:
                name = "增持";
                break;
            case 3:
                name = "中性 ";
                break;
            case 4:
                name = "减持";
                break;
            case 5:
                name = "卖出";
                break;
        }
        return name;
    }
}
