package norvevia.exch.protocol;

/**
 * 子账户查询
 */
public class CmdMoneySubAccount extends ListReplyCmd {
	public CmdMoneySubAccount() {
		super(1504);
	}
}
