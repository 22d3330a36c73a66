/*
 * Holds one stock's money-flow figures and turns them into display text. getMoneyTrendName maps
 * the MoneyTrend code to a label, and getHoldingsEvalResult compares the first-day and third-day
 * institutional net amounts to describe how holdings are changing. The Double fields are boxed, so
 * they stay null until filled.
 */
package tccj.quoteclient.Model.StockEvaluate;

public class StockMoneyFlowData {
    public int MoneyTrend;//资金流向特征
    public Double FiveMainMoney;//近5日主力资金净额
    public Double ThreeMainMoney;//近3日主力资金净额
    public Double TenMainMoney;//近10日主力资金净额
    public Double TwentyMainMoney;//近20日主力资金净额
    public int MainMoneyDay;//净流入天数
    public int MainMoneyAcount;//当日净流入
    public double oneOrgMoney;//第一天机构资金净额
    public double threeOrgMoney;//第三天机构资金净额

    /**
     * Codes 1 to 7 each map to one label; any other value, including the default 0, falls through
     * to "其他".
     */
    public String getMoneyTrendName()
    {
        String name =  "其他";
        switch (MoneyTrend) {
            case 1:
                name =  "加速流入";
                break;
            case 2:
                name =  "流入减缓";
                break;
            case 3:
                name =  "流出加速";
                break;
            case 4:
                name =  "流出减缓";
                break;
            case 5:
                name =  "稳步流入";
                break;
            case 6:
                name = "稳步流出";
                break;
            case 7:
                name =  "资金反转";
                break;
        }
        return name;
    }
    public String getHoldingsEvalResult()
    {
        String evanlString = "";
        //比较第一天与第三天的机构资金净额，评价主力机构仓位变化
        if(this.oneOrgMoney>this.threeOrgMoney){
            if(this.oneOrgMoney>0){
                evanlString="有所增仓且速度加快";
            }else if(this.oneOrgMoney<0){
                evanlString="有所减仓但速度放缓";
            }else{
                evanlString="停止减仓";
            }
        }else if(this.oneOrgMoney<this.threeOrgMoney){
            if(this.oneOrgMoney>0){
                evanlString="有所增仓但速度有所放缓";
            }else if(this.oneOrgMoney<0){
                evanlString="有所减仓且速度加快";
            }else{
                evanlString="停止增仓";
            }
        }else{
            if(this.oneOrgMoney>0){
                evanlString="增仓速度持平";
            }else if(this.oneOrgMoney<0){
                evanlString="减仓速度持平";
            }else{
                evanlString="并无动向";
            }
        }
        return evanlString;
    }
}
