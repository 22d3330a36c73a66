package norvevia.exch.protocol;

/**
 * 资金调拨记录查询
 */
public class CmdMoneyQueryTransfer extends ListReplyCmd {
	public CmdMoneyQueryTransfer() {
		super(1503);
	}
}
