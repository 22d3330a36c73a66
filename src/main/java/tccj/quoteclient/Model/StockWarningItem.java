/*
 * Holds one price-alert row as four strings; toString joins them with two spaces, and any null
 * field prints as "null".
 */
package tccj.quoteclient.Model;

public class StockWarningItem {

	public String name;
	public String code;
	public String price;
	public String setPrice;
	
	/**
	 *  以 "股票名 代码 最新价格 设定的价格"
	 *  进行拼装
	 */
	@Override
	public String toString()
	{
		StringBuilder sb= new StringBuilder(String.valueOf(name));
		sb.append("  ").append(code).append("  ").append(price).append("  ").append(setPrice);
		return sb.toString();
	}
	
}
