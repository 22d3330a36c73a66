package norvevia.exch.protocol;

/**
 * 转账记录查询
 */
public class CmdBankQuery extends ListReplyCmd {
	public CmdBankQuery() {
		super(1402);
	}
}
