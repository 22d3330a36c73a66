package norvevia.exch.protocol;

/**
 * 银行余额查询
 */
public class CmdBankBalance extends ListReplyCmd {
	public CmdBankBalance() {
		super(1403);
	}
}
