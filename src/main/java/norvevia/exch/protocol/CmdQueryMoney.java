package norvevia.exch.protocol;

/**
 * 资金查询
 */
public class CmdQueryMoney extends ListReplyCmd {
	public CmdQueryMoney() {
		super(1101);
	}
}
