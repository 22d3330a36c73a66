package norvevia.exch.protocol;

/**
 * 交割单查询
 */
public class CmdDeliveryOrder extends ListReplyCmd {
	public CmdDeliveryOrder() {
		super(1306);
	}
}
