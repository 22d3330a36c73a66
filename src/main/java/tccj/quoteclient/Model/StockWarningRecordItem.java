/*
 * Holds one warning record's id, range and price, all as strings.
 */
package tccj.quoteclient.Model;

public class StockWarningRecordItem {

	public String id;
	public String range;
	public String price;
}
