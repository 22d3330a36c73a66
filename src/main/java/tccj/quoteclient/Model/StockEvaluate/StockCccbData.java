package tccj.quoteclient.Model.StockEvaluate;

// 长春长变数据
public class StockCccbData {
	/**
	 * Trend codes run 1 to 3. Indicator codes start at 2.
	 */
	public int m_dqqs;  //短期趋势 1-看好 2-中性 3-看空 
	public int m_cqqs;  //长期趋势 1-看好 2-中性 3-看空 
	public int m_dqzj;  //短期指标 2-黄金 3-白银 4-石油 5-焦炭 6-棉花 7-白糖 8-有色
	public int m_cqzj;  //长期指标 2-黄金 3-白银 4-石油 5-焦炭 6-棉花 7-白糖 8-有色
	public double m_dxylw;//风险预警  短期 大熊来袭
	public double m_dxzcw;//风险预警  中期 大熊
}
