/*
 * Flat record of a company's financial figures, grouped into share structure, assets, earnings and
 * liabilities, each a double that stays 0.0 until assigned. It holds no arrays, so it keeps
 * BaseData's empty release.
 */
package tccj.quoteclient.Model;

public class StockFinanceData extends BaseData {
		//股本分布,单位（万股）
		public double                      m_dZongguben;            //总股本
		public double                      m_dAStock;               //A 股流通股
		public double                      m_dBStock;               //B 股流通股
		public double                      m_dHStock;               //H 股流通股
		public double                      m_dFarengu;              //发行法人股
		public double                      m_dGuojiagu;             //国家股
		public double                      m_dZhigonggu;            //发行内部职工股
		public double                      m_dFaqirengu;            //发起人股
		public double                      m_dQitaLirun;            //其他利润
		public double                      m_dA2Zhuanpei;           //A2转配股
		public double                      m_dMeiguWeifenpei;       //每股未分配
		
		//资产情况，单位（万元）
		public double                      m_dMeiguGongjijin;       //每股公积金
		public double                      m_dZongZichan;           //总资产
		public double                      m_dWuxingZichan;         //无形资产
		public double                      m_dLiudongZichan;        //流动资产
		public double                      m_dGudingZichan;         //固定资产
		public double                      m_dChangqiTouzi;         //长期投资
		public double                      m_dMeiguJingzichan;      //每股净资产
		public double                      m_dTiaozhengMeiguJingzc; //调整每股净资产
	
		//盈利情况, 单位（万元）、（元）
		public double                      m_dZhuyingShouru;        //主营收入
		public double                      m_dZhuyingLirun;         //主营利润
		public double                      m_dYingyewaiShouzhi;     //营业外收支
		public double                      m_dYingyeLirun;          //营业利润
		public double                      m_dJingziShouyilv;       //净资收益率
		public double                      m_dTouziShouyi;          //投资收益
		public double                      m_dMeiguShouyi;          //每股收益
		public double                      m_dZibenGongjijin;       //资本公积金
		public double                      m_dShuihouLirun;         //税后利润
		public double                      m_dJingLirun;            //净利润
		public double                      m_dShangnianSunyi;       //上年亏损
		
		//负债分析, 单位（万元）、（元）
		public double                      m_dLiudongFuzhai;        //流动负债
		public double                      m_dChangqiFuzhai;        //长期负债
		public double   				   m_dGudongQuanyi;         //股东权益
		public double				       m_dGudongQuanyibi;       //股东权益比（%）	
	
		public double                      m_dLirunZonge;           //利润总额
		public double                      m_dWeifenpeiLirun;       //未分配利润
		public double                      m_dButieShouru;          //补贴收入
		public double                      m_dData1;
		
		public double                      m_dData2;				//季度利润
}
